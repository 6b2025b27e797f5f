/*
 * An immutable pair of status code and body text, built once per reply.
 */
package com.milara.http;

/**
 * A reply that has been read whole: its status code and its body as text.
 */
public class KukeHttpResponse {

	private final int statusCode;
	/**
	 * Empty when the reply had no entity; null when reading it failed.
	 */
	private final String body;

	public KukeHttpResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		return body;
	}
}
