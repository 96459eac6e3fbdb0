/*
 * Runs HttpClient against a local JDK HttpServer on a free loopback port. Its /echo handler sends
 * back what it received, so each test can check the method, query string, header and body the
 * client sent. GET puts the parameters on the URL. A client given content sends POST with a JSON
 * body built from parameters and content. Other tests cover error codes, absent headers and
 * rebuilding a body from servlet request attributes.
 */
package com.fr.general.http;

import com.fr.json.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import javax.servlet.http.HttpServletRequest;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class HttpClientTest {

    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // answers "METHOD query|X-Token header|body"
        server.createContext("/echo", (HttpExchange ex) -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            com.fr.general.IOUtils.copyBinaryTo(ex.getRequestBody(), body);
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + "|"
                    + ex.getRequestHeaders().getFirst("X-Token") + "|" + body.toString("UTF-8")).getBytes("UTF-8");
            ex.getResponseHeaders().add("X-Reply", "yes");
            // The reply length must be sent before the body and equal its byte count.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getPutsParametersOnUrlAndAppliesHeader() throws Exception {
        // "b c" is form-encoded as "b+c" and appended to the existing query after "&".
        HttpClient client = new HttpClient(base + "/echo?x=1", Collections.singletonMap("a", "b c"));
        client.asGet();
        // The header is given as a JSON object mapping name to value.
        client.setHeader("{\"X-Token\":\"t1\"}");
        assertEquals(200, client.getResponseCode());
        assertEquals("yes", client.getHeaderField("X-Reply"));
        // A GET carries no body, so the text after the last bar is empty.
        assertEquals("GET x=1&a=b+c|t1|", new String(client.getResponseBytes(), "UTF-8"));
        client.release();
    }

    @Test
    public void postSendsJsonOfParametersAndContent() throws Exception {
        HttpClient client = new HttpClient(base + "/echo", Collections.singletonMap("k", "v"));
        // No method is chosen here; setting content alone makes the request a POST.
        client.setContent("h\u00e9".getBytes("UTF-8"));
        String[] reply = client.getResponseText().split("\\|");
        // The charset is added as a __CHARSET__ parameter, in the query as well as the body.
        assertEquals("POST k=v&__CHARSET__=UTF-8", reply[0]);
        // No X-Token was set, so getFirst gives null and the echo prints "null".
        assertEquals("null", reply[1]);
        JSONObject body = new JSONObject(reply[2]);
        assertEquals("v", body.getString("k"));
        assertEquals("h\u00e9", body.getString("__CONTENT__"));
        assertEquals("UTF-8", body.getString("__CHARSET__"));
    }

    @Test
    public void notFoundGivesNullStreamAndCodeAsText() {
        // A 404 gives a null stream, and the text is the code itself; with nothing listening on
        // port 1 the text is "-1".
        assertNull(new HttpClient(base + "/missing").getResponseStream());
        assertEquals("404", new HttpClient(base + "/missing").getResponseText());
        assertEquals("-1", new HttpClient("http://127.0.0.1:1/none").getResponseText());
    }

    @Test
    public void absentHeaderHasNoValues() {
        assertFalse(new HttpClient(base + "/echo").getHeaderFieldIterator("X-None").hasNext());
    }

    @Test
    public void getInputStreamRebuildsBodyFromAttributes() throws Exception {
        Map<String, Object> attrs = new HashMap<String, Object>();
        // Without a __CONTENT__ attribute there is no body to rebuild.
        assertNull(HttpClient.getInputStream(request(attrs)));
        attrs.put("__CONTENT__", "\u4e2d");
        // The charset attribute picks the encoding, so the text comes back as GBK bytes.
        attrs.put(HttpClient.CHARSET, "GBK");
        InputStream in = HttpClient.getInputStream(request(attrs));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        com.fr.general.IOUtils.copyBinaryTo(in, out);
        assertArrayEquals("\u4e2d".getBytes("GBK"), out.toByteArray());
    }

    private static HttpServletRequest request(Map<String, Object> attrs) {
        // The proxy answers getAttribute from the map and any other method with null.
        return (HttpServletRequest) Proxy.newProxyInstance(HttpClientTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class},
                (p, m, args) -> "getAttribute".equals(m.getName()) ? attrs.get(args[0]) : null);
    }
}
