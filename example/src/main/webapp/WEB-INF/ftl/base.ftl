<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>News</title></head>
<body>
<@override overrideName="content">No content.</@override>
</body>
</html>
