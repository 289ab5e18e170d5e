/*
 * Resolves an IP address to a place name by querying Sina's IP lookup service over HTTP. The
 * reply's first {...} object is read as a map, and its province, city and district are joined with
 * commas. Blank parts are skipped. When every part is blank, or the request or parsing fails, the
 * failure is logged and the input IP is returned instead.
 */
package com.common.util;

import com.common.http.HttpClient;
import com.common.http.HttpException;
import com.common.http.Response;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * sina IP转地址工具
 */
public abstract class IpUtils {
	
	private static final  Logger log = LoggerFactory.getLogger(IpUtils.class);
	
	public static String getAddress(String ip){
		HttpClient client = new HttpClient();
		Response response=null;
		try {
			// The IP is appended to the query string as given.
			response = client.get("http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=js&ip="+ip);
			String responseString=response.getResponseAsString();
			// Takes the text from the first "{" through the first "}", so a reply like "var r =
			// {...};" yields just the JSON object.
			Map<String,String> map = new ObjectMapper().readValue(responseString.substring(responseString.indexOf("{"),responseString.indexOf("}")+1), Map.class);
			StringBuffer sb=new StringBuffer(); 
			if(StringUtils.isNotBlank(map.get("province"))){
				sb.append(map.get("province"));
			}
			if(StringUtils.isNotBlank(map.get("city"))){
				// A comma is added only after an earlier part, e.g. province "A" and city "B" give
				// "A,B", and city "B" alone gives "B".
				sb.append(sb.length() == 0 ? "" : ",").append(map.get("city"));
			}
			if(StringUtils.isNotBlank(map.get("district"))){
				sb.append(sb.length() == 0 ? "" : ",").append(map.get("district"));
			}
			// All three blank gives an empty buffer, so the IP itself is returned.
			return StringUtils.isBlank(sb.toString()) ? ip :sb.toString();
		} catch (HttpException e) {
			log.warn("根据IP获取地址失败  IP:"+ip,e);
		} catch (JsonParseException e) {
			// response is already set here, since parsing happens only after get returned.
			log.warn("根据IP获取地址失败  Map 转换失败:"+response.getResponseAsString(),e);
		} catch (JsonMappingException e) {
			log.warn("根据IP获取地址失败  Map 转换失败:"+response.getResponseAsString(),e);
		} catch (IOException | StringIndexOutOfBoundsException e) {
			// The substring fails on a body with no "{...}", e.g. "-3" or an empty reply.
			log.warn("根据IP获取地址失败  Map 转换失败:"+response.getResponseAsString(),e);
		}
		// Reached only after one of the caught exceptions.
		return ip;
	}
	public static void main(String[] args) {
		// Manual check against a documentation-range address.
		System.out.print(getAddress("203.0.113.235"));
	}
	
	
}
