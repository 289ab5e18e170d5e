<@override baseView="base.ftl" overrideName="content">
<#if message??><p>${message?html}</p></#if>
<#if baseVo?? && baseVo.hasError()>
<ul class="errors"><#list baseVo.allErrors as error><li>${error.code}: ${error.message?html}</li></#list></ul>
</#if>
<form method="post" action="addNews.do"><input name="title"> <button>Add</button></form>

<@finder>select count(*) from News</@finder><@query primitive=true name="count"/>
<p>Count: ${count}</p>

<h2>All news</h2>
<@finder>select * from News order by id</@finder><@query name="list"/>
<ul><#list list as news><li>${news.id}: ${news.title?html}</li></#list></ul>

<@finder>select * from News order by id desc</@finder><@query page=true rows=5 name="pagination"/>
<h2>Page ${pagination.pageNo} (5 a page, newest first)</h2>
<ul><#list pagination.list as news><li><a href="news.htm?id=${news.id?c}">${news.id}: ${news.title?html}</a></li></#list></ul>
<#if pagination.pageNo * 5 < pagination.totalCount><a href="news.htm?pageNo=${pagination.pageNo + 1}">Next page</a></#if>

<#if id??>
<@query table="News" id=id isNull=true name="one"/>
<h2>News ${id?html}</h2>
<p>${(one.title?html)!"No such news."}</p>
</#if>
</@override>
