/*
 * Builds an Apache DefaultHttpClient from the superclass's params and routes its requests through
 * the JVM's default ProxySelector. The superclass's request methods hand each reply to
 * createKukeHttpResponse, which reads the whole body as UTF-8 text. Reading always ends with
 * fireConnecting(false), even when it fails.
 */
package com.milara.http;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

/**
 * The concrete client: an HttpClient that honours the JVM's proxy settings (http.proxyHost,
 * http.proxyPort) as HttpURLConnection does. A reply is read whole, then the client leaves the
 * in-connection state.
 */
public class DefaultKukeHttpClient extends AbstractHttpClient {

	private final HttpClient httpClient;

	public DefaultKukeHttpClient(int connectionTimeout, int socketTimeout) {
		super(connectionTimeout, socketTimeout);
		DefaultHttpClient client = new DefaultHttpClient(params);
		// The route planner asks ProxySelector.getDefault() for each request, so proxy properties
		// set before a call take effect.
		client.setRoutePlanner(new ProxySelectorRoutePlanner(
				client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		httpClient = client;
	}

	@Override
	public HttpClient getHttpClient() {
		return httpClient;
	}

	@Override
	protected KukeHttpResponse createKukeHttpResponse(HttpResponse response) {
		try {
			// A reply with no entity gets an empty body, not null.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			return new KukeHttpResponse(response.getStatusLine().getStatusCode(), body);
		} catch (IOException e) {
			// A failed read keeps the status code but gives a null body. SoapClient then returns
			// null for a 2xx reply.
			return new KukeHttpResponse(response.getStatusLine().getStatusCode(), null);
		} finally {
			// In finally, so the not-connecting state is reported on both the success and failure
			// paths.
			fireConnecting(false);
		}
	}
}
