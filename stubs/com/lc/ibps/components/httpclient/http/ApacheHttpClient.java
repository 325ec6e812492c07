package com.lc.ibps.components.httpclient.http;

import com.lc.ibps.base.core.util.JacksonUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * 平台 HTTP 客户端的替身（stand-in），交给 Apache HttpClient：
 * NameValuePair 列表按表单提交，其他请求体按 JSON 提交；返回应答文本。
 */
public class ApacheHttpClient {

	@SuppressWarnings("unchecked")
	public static String doPost(String url, Object body, Object unused1, Object unused2, Map<String, String> headers) {
		HttpPost post = new HttpPost(url);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			if (header.getValue() != null) {
				post.setHeader(header.getKey(), header.getValue());
			}
		}
		if (body instanceof List && (((List<?>) body).isEmpty() || ((List<?>) body).get(0) instanceof NameValuePair)) {
			post.setEntity(new UrlEncodedFormEntity((List<NameValuePair>) body, java.nio.charset.StandardCharsets.UTF_8));
		} else {
			String json = body instanceof String ? (String) body : JacksonUtil.toJsonString(body);
			post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
		}
		try (CloseableHttpClient client = HttpClients.createDefault(); CloseableHttpResponse response = client.execute(post)) {
			return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 请求头构造器
	 */
	public static class HeaderBuilder {
		private final Map<String, String> headers = new LinkedHashMap<String, String>();

		public static HeaderBuilder create() {
			return new HeaderBuilder();
		}

		public static HeaderBuilder create(Map<String, String> headers) {
			HeaderBuilder builder = new HeaderBuilder();
			if (headers != null) {
				builder.headers.putAll(headers);
			}
			return builder;
		}

		public HeaderBuilder a(String key, String value) {
			headers.put(key, value);
			return this;
		}

		public Map<String, String> build() {
			return headers;
		}
	}
}
