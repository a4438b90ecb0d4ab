package com.prinero.test;

import org.junit.rules.ExternalResource;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The server the app talks to, as a plain stand-in: okhttp's MockWebServer over HTTPS on port 443
 * of a loopback address (127.0.0.1 unless the build sets another). The build points the app's host
 * names there (hosts file) and makes the test JVM trust its certificate; what it answers is the
 * test's input, by request path.
 */
public class ServerStandIn extends ExternalResource {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /** Requests that arrived while a take waited for another path. */
    private final List<RecordedRequest> waiting = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("server.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        server.useHttps(context.getSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().split("\\?")[0];
                MockResponse answer = answers.get(path);
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName(System.getProperty("server.ip", "127.0.0.1")), 443);
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    /** Answers every request to this path with the envelope {code, msg, data}. */
    public void on(String path, int code, String msg, String dataJson) {
        answers.put(path, new MockResponse().setBody(
                "{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":" + dataJson + "}"));
    }

    /** Answers every request to this path with success (code 0) and the given data. */
    public void ok(String path, String dataJson) {
        on(path, 0, "success", dataJson);
    }

    /** The next request to this path; requests to other paths stay for their own take. Fails after 10 s. */
    public RecordedRequest take(String path) throws InterruptedException {
        RecordedRequest request = next(path, 10_000);
        if (request == null) {
            throw new AssertionError("no request to " + path);
        }
        return request;
    }

    /** Whether a request to this path arrives within a second. */
    public boolean received(String path) throws InterruptedException {
        return next(path, 1_000) != null;
    }

    private synchronized RecordedRequest next(String path, long millis) throws InterruptedException {
        for (RecordedRequest request : waiting) {
            if (request.getPath().split("\\?")[0].equals(path)) {
                waiting.remove(request);
                return request;
            }
        }
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            RecordedRequest request = server.takeRequest(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (request != null && request.getPath().split("\\?")[0].equals(path)) {
                return request;
            }
            if (request != null) {
                waiting.add(request);
            }
        }
        return null;
    }
}
