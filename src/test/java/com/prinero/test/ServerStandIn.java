package com.prinero.test;

import org.junit.rules.ExternalResource;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The server the app talks to, as a plain stand-in: okhttp's MockWebServer over HTTPS on
 * 127.0.0.1:443. The build points the app's host names here (hosts file) and makes the test JVM
 * trust its certificate; what it answers is the test's input.
 */
public class ServerStandIn extends ExternalResource {
    private final MockWebServer server = new MockWebServer();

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
        server.start(InetAddress.getByName("127.0.0.1"), 443);
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    public void enqueue(MockResponse response) {
        server.enqueue(response);
    }

    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest(10, TimeUnit.SECONDS);
    }
}
