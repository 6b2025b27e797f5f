/*
 * Sends the app's requests through one shared client configured with the NetworkConstant timeouts.
 * It returns only the body of a 2xx reply and throws IOException for any other status or for no
 * reply. Because the shared client follows the JVM proxy settings, those settings decide where
 * every request actually goes.
 */
package com.milara.soap;

import com.elmenia.GlobalConstant.NetworkConstant;
import com.milara.http.DefaultKukeHttpClient;
import com.milara.http.KukeHttpClient;
import com.milara.http.KukeHttpResponse;

import java.io.IOException;
import java.util.Map;

/**
 * Sends the app's requests to the backend and returns the reply's body.
 */
public class SoapClient {

	/**
	 * Static and shared, so every request in the process uses the same client and timeouts.
	 */
	private static final KukeHttpClient client = new DefaultKukeHttpClient(
			NetworkConstant.DEFAULT_CONNECT_TIMEOUT, NetworkConstant.DEFAULT_SOCKET_TIMEOUT);

	/** GET, the params in the query. */
	public static String execute(String url, Map<String, String> params) throws IOException {
		return bodyOf(client.executeGet(url, params));
	}

	/** POST, the params as a form. */
	public static String executePost(String url, Map<String, String> params) throws IOException {
		return bodyOf(client.executePost(url, params));
	}

	private static String bodyOf(KukeHttpResponse response) throws IOException {
		// Integer division keeps only the status class: 200 and 204 pass, while 304, 404 and 500
		// give 3, 4 and 5 and throw.
		if (response == null || response.getStatusCode() / 100 != 2) {
			throw new IOException("HTTP " + (response == null ? "no reply" : response.getStatusCode()));
		}
		return response.getBody();
	}
}
