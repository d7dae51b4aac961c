package com.http.client;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the small blocking HTTP client library the billing code uses (not served). It posts a form to
 * baseUrl + path on HttpURLConnection, so the JVM's standard http.proxyHost/http.proxyPort settings apply, and
 * gives back the answer's body, or null when no answer came.
 */
public class HttpClient {

	private final String baseUrl;
	private int timeout;

	public HttpClient(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setTimeout(int millis) {
		this.timeout = millis;
	}

	public HttpResponse post(String path, RequestParams params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(params.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			connection.disconnect();
			return new HttpResponse(body.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}
}
