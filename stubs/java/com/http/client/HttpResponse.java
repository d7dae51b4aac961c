package com.http.client;

/**
 * Stand-in for the HTTP client library's answer (not served): the body text.
 */
public class HttpResponse {

	private final String body;

	HttpResponse(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}
}
