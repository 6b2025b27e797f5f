/*
 * Declares the request operations a client offers: one group per HTTP verb, plus the underlying
 * Apache HttpClient, timeout setters and a connection listener. Each verb comes in forms with
 * params and headers, with params only, and with the URL alone. POST has one more form that sends
 * a raw string body. Every request returns a reply already read whole and declares IOException.
 */
package com.milara.http;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.HttpClient;

/**
 * The requests that AbstractHttpClient carries out, and the HttpClient it runs them on.
 */
public interface KukeHttpClient {
	/**
	 * Gives direct access to the Apache client, for work the methods below do not cover.
	 */
	HttpClient getHttpClient();

	/**
	 * Reports whether a request is currently in progress.
	 */
	boolean inConnection();

	/**
	 * The three GET forms differ only in whether params and headers are given.
	 */
	KukeHttpResponse executeGet(String url, Map<String, String> params, Map<String, String> headers) throws IOException;

	KukeHttpResponse executeGet(String url, Map<String, String> params) throws IOException;

	KukeHttpResponse executeGet(String url) throws IOException;

	KukeHttpResponse executeDelete(String url, Map<String, String> params, Map<String, String> headers) throws IOException;

	KukeHttpResponse executeDelete(String url, Map<String, String> params) throws IOException;

	KukeHttpResponse executeDelete(String url) throws IOException;

	KukeHttpResponse executeOptions(String url, Map<String, String> params, Map<String, String> headers) throws IOException;

	KukeHttpResponse executeOptions(String url, Map<String, String> params) throws IOException;

	KukeHttpResponse executeOptions(String url) throws IOException;

	KukeHttpResponse executeTrace(String url, Map<String, String> params, Map<String, String> headers) throws IOException;

	KukeHttpResponse executeTrace(String url, Map<String, String> params) throws IOException;

	KukeHttpResponse executeTrace(String url) throws IOException;

	/**
	 * Form params and headers; the overload below sends a prepared string body instead of params.
	 */
	KukeHttpResponse executePost(String url, Map<String, String> params, Map<String, String> headers) throws IOException;

	KukeHttpResponse executePost(String url, String stringBody, Map<String, String> headers) throws IOException;

	KukeHttpResponse executePost(String url, Map<String, String> params) throws IOException;

	KukeHttpResponse executePost(String url) throws IOException;

	KukeHttpResponse executePut(String url, Map<String, String> params, Map<String, String> headers) throws IOException;

	KukeHttpResponse executePut(String url, Map<String, String> params) throws IOException;

	KukeHttpResponse executePut(String url) throws IOException;

	/**
	 * Limit for setting up a connection.
	 */
	void setConnectionTimeout(int timeout);

	/**
	 * Limit on waiting for data once connected.
	 */
	void setSoTimeout(int timeout);

	/**
	 * The listener receives true and false as a client enters and leaves a connection.
	 */
	void setHttpConnectionListener(KukeHttpConnectionListener httpConnectionListener);
}
