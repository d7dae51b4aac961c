package com.http.client;

import java.net.URLEncoder;

/**
 * Stand-in for the HTTP client library's form parameters (not served): name/value pairs, sent URL-encoded.
 */
public class RequestParams {

	private final StringBuilder form = new StringBuilder();

	public RequestParams add(String name, String value) {
		try {
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	@Override
	public String toString() {
		return form.toString();
	}
}
