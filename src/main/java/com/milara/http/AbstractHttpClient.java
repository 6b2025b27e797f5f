/*
 * Builds HTTP requests on Apache HttpClient and runs them through one shared execute path. The
 * executeX overloads route to executeSimpleMethod, which puts params in the query string, or to
 * executeMultMethod, which puts params or a raw string in the request body. execute adds headers,
 * runs the request on the client from getHttpClient(), using the cookie context from setCookies if
 * one was set, and passes the raw response to the subclass's createKukeHttpResponse. An
 * AtomicBoolean records whether a request is in flight, and fireConnecting tells the registered
 * listener only when that flag actually changes.
 */
package com.milara.http;

import com.milara.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public abstract class AbstractHttpClient implements KukeHttpClient {
	private static final String tag = Log.getTag(AbstractHttpClient.class);
	
	/**
	 * Filled in by the constructor with timeouts, redirect and cookie settings;
	 * setConnectionTimeout and setSoTimeout below change the client's own params, not this object.
	 */
	protected HttpParams params;
	/**
	 * Set to true just before a request runs; execute resets it only when no response came back,
	 * so after a successful call it stays true until someone calls fireConnecting(false).
	 */
	protected final AtomicBoolean mInConnection = new AtomicBoolean(false);
	
	private KukeHttpConnectionListener mHttpConnectionListener;
	

	/**
	 * These codes only select a request class in the switch statements below, so they just need to
	 * be distinct.
	 */
	private static final int METHOD_OPTIONS = 0;
	private static final int METHOD_GET = 1;
	private static final int METHOD_HEAD = 2;
	private static final int METHOD_DELETE = 3;
	private static final int METHOD_TRACE = 4;
	private static final int METHOD_PUT = 5;
	private static final int METHOD_POST = 6;

	private static final String DEFAULT_ENCODE = "UTF-8";
	
	
	/**
	 * Both timeouts are in milliseconds; redirects are followed automatically and cookies use the
	 * browser-compatible policy.
	 */
	public AbstractHttpClient(int connectionTimeout, int socketTimeout) {
		this.params = new BasicHttpParams();
		
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
        HttpClientParams.setRedirecting(params, true);
        HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);
	}

	@Override
	public boolean inConnection() {
		return mInConnection.get();
	}
	
	/**
	 * Shuts down the connection manager of the client returned by getHttpClient().
	 */
	public void close() {
		getHttpClient().getConnectionManager().shutdown();
	}
	
	/**
	 * Returns the subclass's wrapper of the response; IOExceptions from building or sending the
	 * request are logged with the URI and rethrown.
	 */
	protected KukeHttpResponse execute(final HttpRequestBase httpRequestBase, Map<String, String> headers) throws IOException {
		KukeHttpResponse result = null;
		HttpResponse httpResponse = null;
		URI uri = httpRequestBase.getURI();
		String host = uri.getHost();
		int port = uri.getPort();
		String domain = uri.getScheme() + "://" + host;
		if(port > 0) domain += ":" + port;
		
		if(Log.DEBUG.get()) {
			Log.d(tag, httpRequestBase.getMethod() + " >>> " + uri);
		}
		
		try {
			// addHeader appends, so a header already on the request gets a second value rather
			// than being replaced.
			if(null != headers) {
				for(Entry<String, String> h : headers.entrySet()) {
					httpRequestBase.addHeader(h.getKey(), h.getValue());
				}
			}
			HttpClient httpClient = getHttpClient();
			// This IOException goes through the catch below, so a missing client is logged and
			// rethrown like a network failure.
			if(null == httpClient) {
				throw new IOException("httpClient is NULL! " + uri);
			}
			
			// The flag is raised before the call so the listener sees it during the network wait;
			// the finally block lowers it only when execute threw and left no response.
			fireConnecting(true);
			// localContext stays null until setCookies is called, and from then on every request
			// shares it.
			if (localContext == null) {
				httpResponse = httpClient.execute(httpRequestBase);
			} else {
				httpResponse = httpClient.execute(httpRequestBase, localContext);
			}
		} catch (IOException ex) {
			Log.e(tag, "Connect failed: " + uri);
			throw ex;
		} finally {
			if(null == httpResponse) {
				fireConnecting(false);
			}
		}
		
		if(null != httpResponse) {
			result = createKukeHttpResponse(httpResponse);
		}
		
		return result;
	}

	/**
	 * 构建请求URL
	 * <p>
	 * 使用URLEncoder对参数进行编码.
	 * </p>
	 * @param baseUrl 原始URL
	 * @param params 参数
	 * @return
	 */
	private String composeUrl(String baseUrl, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(baseUrl);
		if (null != params && !params.isEmpty()) {
			// 判断原始URL是否已经带有参数
			if (baseUrl.contains("?")) {
				sb.append("&");
			} else {
				sb.append("?");
			}
			
			// False until the first pair is written, so "&" goes only between pairs and never
			// right after the "?" or "&" added above.
			boolean first = false;
			for (Entry<String, String> entry : params.entrySet()) {
				try {
					String key = entry.getKey();
					String value = URLEncoder.encode(entry.getValue(), DEFAULT_ENCODE);
					
					if (first) {
						sb.append("&");
					} else {
						first = true;
					}
					sb.append(key).append("=").append(value);
				} catch (UnsupportedEncodingException e) {
					Log.e(tag, "", e);
				}
			}
		}
		return sb.toString();
	}
	
	/* multiparts methods */
	private KukeHttpResponse executeMultMethod(String url, Map<String, String> params, Map<String, String> headers, int methodType) throws IOException {
		// With null params composeUrl returns the URL unchanged; the params go in the body
		// instead.
		String newURL = composeUrl(url, null);
		HttpRequestBase httpRequestBase = null;
		switch (methodType) {
		
		case METHOD_POST:
			httpRequestBase = new HttpPost(newURL);
			break;
		case METHOD_PUT:
			httpRequestBase = new HttpPut(newURL);
			break;
		// Any code other than PUT gives a POST, so the cast to HttpEntityEnclosingRequestBase
		// below holds for every branch.
		default:
			httpRequestBase = new HttpPost(newURL);
			break;
		}
		
		if(params != null && !params.isEmpty()) {
			// Sent as a form-encoded body, e.g. {a: "1", b: "x y"} becomes "a=1&b=x+y"; in debug
			// mode each key and value is also logged.
			List<NameValuePair> qparams = new ArrayList<NameValuePair>();
			for(Entry<String, String> entry : params.entrySet()){
				String key = entry.getKey();
				String value = entry.getValue();
				qparams.add(new BasicNameValuePair(key, value));
				if(Log.DEBUG.get()) {
					Log.d(tag,  key + " = " + value);
				}
			}
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(qparams, DEFAULT_ENCODE);
			((HttpEntityEnclosingRequestBase) httpRequestBase).setEntity(entity);
		}
		
		return execute(httpRequestBase, headers);
	}
	
	/**
	 * post or put
	 *
	 * @param url
	 * @param stringBody
	 * @param headers
	 * @param methodType
	 * @return
	 * @throws IOException
	 */
	private KukeHttpResponse executeMultMethod(String url, String stringBody, Map<String, String> headers, int methodType) throws IOException {
		String newURL = composeUrl(url, null);
		HttpRequestBase httpRequestBase = null;
		switch (methodType) {

			case METHOD_POST:
				httpRequestBase = new HttpPost(newURL);
				break;
			case METHOD_PUT:
				httpRequestBase = new HttpPut(newURL);
				break;
			default:
				httpRequestBase = new HttpPost(newURL);
				break;
		}

		// A null body sends the request with no entity; otherwise the string is sent as-is,
		// encoded as UTF-8.
		if(stringBody != null) {
			StringEntity entity = new StringEntity(stringBody,DEFAULT_ENCODE);
			((HttpEntityEnclosingRequestBase) httpRequestBase).setEntity(entity);
		}

		return execute(httpRequestBase, headers);
	}
	
	/* simple methods */
	private KukeHttpResponse executeSimpleMethod(String url, Map<String, String> params, Map<String, String> headers, int methodType) throws IOException {
		// Params are encoded into the query string here; none of these request types gets a body.
		String newURL = composeUrl(url, params);
		HttpRequestBase httpRequestBase = null;
		if (Log.DEBUG.get()) {
			Log.d(tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>request :" + newURL);
		}
		switch (methodType) {
			case METHOD_GET:
				httpRequestBase = new HttpGet(newURL);
				break;
			case METHOD_OPTIONS:
				httpRequestBase = new HttpOptions(newURL);
				break;
			case METHOD_HEAD:
				httpRequestBase = new HttpHead(newURL);
				break;
			case METHOD_DELETE:
				httpRequestBase = new HttpDelete(newURL);
				break;
			case METHOD_TRACE:
				httpRequestBase = new HttpTrace(newURL);
				break;
			case METHOD_PUT:
				httpRequestBase = new HttpPut(newURL);
				break;
			// Unknown codes, including METHOD_POST, fall back to GET.
			default:
				httpRequestBase = new HttpGet(newURL);
				break;
		}

		return execute(httpRequestBase, headers);
	}

	/**
	 * Holds the cookie store installed by setCookies.
	 */
	private HttpContext localContext;

	/**
	 * Each call replaces the whole store, so cookies from an earlier call are dropped; a null list
	 * throws NullPointerException in the loop.
	 */
	public void setCookies(List<Cookie> cookies) {
		CookieStore cookieStore = new BasicCookieStore();
		for (Cookie c : cookies)
			cookieStore.addCookie(c);
		if (localContext == null)
			localContext = new BasicHttpContext();
		localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	
	/* implements methods */
	@Override
	public KukeHttpResponse executeGet(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
		return executeSimpleMethod(url, params, headers, METHOD_GET);
	}

	@Override
	public KukeHttpResponse executeGet(String url, Map<String, String> params) throws IOException {
		return executeSimpleMethod(url, params, null, METHOD_GET);
	}

	@Override
	public KukeHttpResponse executeGet(String url) throws IOException {
		return executeSimpleMethod(url, null, null, METHOD_GET);
	}

	@Override
	public KukeHttpResponse executeDelete(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
		return executeSimpleMethod(url, params, headers, METHOD_DELETE);
	}

	@Override
	public KukeHttpResponse executeDelete(String url, Map<String, String> params) throws IOException {
		return executeSimpleMethod(url, params, null, METHOD_DELETE);
	}

	@Override
	public KukeHttpResponse executeDelete(String url) throws IOException {
		return executeSimpleMethod(url, null, null, METHOD_DELETE);
	}

	@Override
	public KukeHttpResponse executeOptions(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
		return executeSimpleMethod(url, params, headers, METHOD_OPTIONS);
	}

	@Override
	public KukeHttpResponse executeOptions(String url, Map<String, String> params) throws IOException {
		return executeSimpleMethod(url, params, null, METHOD_OPTIONS);
	}

	@Override
	public KukeHttpResponse executeOptions(String url) throws IOException {
		return executeSimpleMethod(url, null, null, METHOD_OPTIONS);
	}

	@Override
	public KukeHttpResponse executeTrace(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
		return executeSimpleMethod(url, params, headers, METHOD_TRACE);
	}

	@Override
	public KukeHttpResponse executeTrace(String url, Map<String, String> params) throws IOException {
		return executeSimpleMethod(url, params, null, METHOD_TRACE);
	}

	@Override
	public KukeHttpResponse executeTrace(String url) throws IOException {
		return executeSimpleMethod(url, null, null, METHOD_TRACE);
	}

	@Override
	public KukeHttpResponse executePost(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
		return executeMultMethod(url, params, headers, METHOD_POST);
	}

	@Override
	public KukeHttpResponse executePost(String url, String stringBody, Map<String, String> headers) throws IOException {
		return executeMultMethod(url, stringBody, headers, METHOD_POST);
	}

	@Override
	public KukeHttpResponse executePost(String url, Map<String, String> params) throws IOException {
		return executeMultMethod(url, params, null, METHOD_POST);
	}

	@Override
	public KukeHttpResponse executePost(String url) throws IOException {
		// The cast is needed because a bare null matches both the Map and the String overloads.
		return executeMultMethod(url, (Map<String, String>) null, null, METHOD_POST);
	}

	@Override
	public KukeHttpResponse executePut(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
		// PUT goes through executeSimpleMethod, so its params travel in the query string and the
		// request has no body.
		return executeSimpleMethod(url, params, headers, METHOD_PUT);
	}

	@Override
	public KukeHttpResponse executePut(String url, Map<String, String> params) throws IOException {
		return executeSimpleMethod(url, params, null, METHOD_PUT);
	}

	@Override
	public KukeHttpResponse executePut(String url) throws IOException {
		return executeSimpleMethod(url, null, null, METHOD_PUT);
	}

	@Override
	public void setConnectionTimeout(int timeout) {
		// Writes to the params of the client returned by getHttpClient(), so the new value applies
		// to requests sent after this call.
		HttpConnectionParams.setConnectionTimeout(
				getHttpClient().getParams(), timeout);
	}
	
	@Override
	public void setSoTimeout(int timeout) {
		HttpConnectionParams.setSoTimeout(
				getHttpClient().getParams(), timeout);

	}

	/* listeners methods */
	private synchronized KukeHttpConnectionListener getHttpConnectionListener() {
		// Synchronized to pair with the block in setHttpConnectionListener, so fireConnecting on
		// another thread reads the latest listener.
		return mHttpConnectionListener;
	}
	
	@Override
	public void setHttpConnectionListener(KukeHttpConnectionListener httpConnectionListener) {
		synchronized (this) {
			mHttpConnectionListener = httpConnectionListener;
		}
		// The new listener is told the current state at once, outside the lock, so it does not
		// wait for the next change.
		if(null != httpConnectionListener) {
			httpConnectionListener.onHttpConnecting(mInConnection.get());
		}
	}
	
	public void fireConnecting(boolean inConnecting) {
		// compareAndSet(!x, x) succeeds only when the flag really flips: calling
		// fireConnecting(true) twice flips false to true and notifies once, then fails the second
		// time and sends no callback.
		boolean changed = mInConnection.compareAndSet(!inConnecting, inConnecting);
		if(changed) {
			KukeHttpConnectionListener l = getHttpConnectionListener();
			if(null != l) {
				// The callback runs on whatever thread called fireConnecting, usually the one
				// running execute.
				l.onHttpConnecting(inConnecting);
			}
		}
	}
	
	/**
	 * Called by execute only with a non-null response; the subclass decides how the raw response
	 * is wrapped.
	 */
	protected abstract KukeHttpResponse createKukeHttpResponse(HttpResponse response);

}
