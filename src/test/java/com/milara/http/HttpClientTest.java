package com.milara.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: the HTTP client, against a server that answers with what it was sent. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

	private HttpServer server;
	private String base;
	private final KukeHttpClient client = new DefaultKukeHttpClient(5000, 5000);

	@Before
	public void echo() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String reply = ex.getRequestMethod() + " " + ex.getRequestURI() + " x=" + ex.getRequestHeaders().getFirst("X-Kuke")
					+ " cookie=" + ex.getRequestHeaders().getFirst("Cookie") + " body="
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/box";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> map(String... pairs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void simpleMethodsSendTheParamsInTheQueryWithTheHeaders() throws Exception {
		Map<String, String> headers = map("X-Kuke", "1");
		assertEquals("GET /box?a=1&b=%E4%B8%AD+%26 x=1 cookie=null body=",
				client.executeGet(base, map("a", "1", "b", "中 &"), headers).getBody());
		assertEquals("DELETE /box?k=v&a=1 x=1 cookie=null body=", client.executeDelete(base + "?k=v", map("a", "1"), headers).getBody());
		assertEquals("OPTIONS /box x=1 cookie=null body=", client.executeOptions(base, map(), headers).getBody());
		assertEquals("TRACE /box x=1 cookie=null body=", client.executeTrace(base, map(), headers).getBody());
		assertEquals("PUT /box?a=1 x=1 cookie=null body=", client.executePut(base, map("a", "1"), headers).getBody());
	}

	@Test
	public void postSendsAFormOrAStringBody() throws Exception {
		assertEquals("POST /box x=null cookie=null body=a=1&b=%E4%B8%AD", client.executePost(base, map("a", "1", "b", "中")).getBody());
		assertEquals("POST /box x=1 cookie=null body={\"a\":1}", client.executePost(base, "{\"a\":1}", map("X-Kuke", "1")).getBody());
		assertEquals("POST /box x=null cookie=null body=", client.executePost(base).getBody());
	}

	@Test
	public void cookiesGoWithEveryLaterRequest() throws Exception {
		BasicClientCookie cookie = new BasicClientCookie("sid", "42");
		cookie.setDomain("127.0.0.1");
		cookie.setPath("/");
		((AbstractHttpClient) client).setCookies(Collections.singletonList(cookie));
		assertTrue(client.executeGet(base).getBody().contains("cookie=sid=42"));
	}

	@Test
	public void theListenerHearsEachConnectingChangeOnce() throws Exception {
		final List<Boolean> heard = new ArrayList<Boolean>();
		client.setHttpConnectionListener(new KukeHttpConnectionListener() {
			@Override
			public void onHttpConnecting(boolean inConnecting) {
				heard.add(inConnecting);
			}
		});
		client.executeGet(base);
		assertEquals(List.of(false, true, false), heard);
		assertFalse(client.inConnection());
		server.stop(0);
		try {
			client.executeGet(base);
		} catch (java.io.IOException expected) {
			// refused: the client leaves the connecting state all the same
		}
		assertEquals(List.of(false, true, false, true, false), heard);
	}
}
