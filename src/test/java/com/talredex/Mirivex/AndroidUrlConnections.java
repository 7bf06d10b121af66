package com.talredex.Mirivex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Test host: Android's HttpURLConnection sends a GET without a body whatever streaming mode the caller set; the JDK's
 * asks for the request body of any connection in streaming mode, and fails a GET ("cannot write to a URLConnection if
 * doOutput=false"). The Facebook SDK sets chunked streaming on each of its Graph requests, so the test JVM's https
 * handler gives the Graph host (graph.*) a connection that turns streaming on only for a body it writes; every other
 * address gets the JDK's own connection. A test whose job asks the Graph API installs it.
 */
public final class AndroidUrlConnections {
    private AndroidUrlConnections() {
    }

    /** Installs the https handler, once a JVM (a second call, from another sandbox, finds it installed). */
    public static void install() throws MalformedURLException {
        URL jdkHttps = new URL("https://localhost/"); // keeps the JDK's handler
        URLStreamHandler handler = new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                HttpURLConnection jdk = (HttpURLConnection) new URL(jdkHttps, u.toExternalForm()).openConnection();
                return u.getHost().startsWith("graph.") ? new BodyOnlyStreaming(jdk) : jdk;
            }
        };
        try {
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? handler : null);
        } catch (Error installed) {
            // installed in this JVM already
        }
    }

    /** The JDK's connection, its streaming mode set when the caller writes a body. */
    private static final class BodyOnlyStreaming extends HttpURLConnection {
        private final HttpURLConnection jdk;
        private int chunk = -1;

        BodyOnlyStreaming(HttpURLConnection jdk) {
            super(jdk.getURL());
            this.jdk = jdk;
        }

        @Override
        public void setChunkedStreamingMode(int chunkLength) {
            chunk = chunkLength;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            if (chunk >= 0) {
                jdk.setChunkedStreamingMode(chunk);
            }
            return jdk.getOutputStream();
        }

        @Override
        public void setRequestMethod(String method) throws ProtocolException {
            jdk.setRequestMethod(method);
        }

        @Override
        public String getRequestMethod() {
            return jdk.getRequestMethod();
        }

        @Override
        public void setRequestProperty(String key, String value) {
            jdk.setRequestProperty(key, value);
        }

        @Override
        public String getRequestProperty(String key) {
            return jdk.getRequestProperty(key);
        }

        @Override
        public void setDoOutput(boolean doOutput) {
            jdk.setDoOutput(doOutput);
        }

        @Override
        public void setConnectTimeout(int timeout) {
            jdk.setConnectTimeout(timeout);
        }

        @Override
        public void setReadTimeout(int timeout) {
            jdk.setReadTimeout(timeout);
        }

        @Override
        public void setInstanceFollowRedirects(boolean followRedirects) {
            jdk.setInstanceFollowRedirects(followRedirects);
        }

        @Override
        public void connect() throws IOException {
            jdk.connect();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return jdk.getInputStream();
        }

        @Override
        public InputStream getErrorStream() {
            return jdk.getErrorStream();
        }

        @Override
        public int getResponseCode() throws IOException {
            return jdk.getResponseCode();
        }

        @Override
        public String getHeaderField(String name) {
            return jdk.getHeaderField(name);
        }

        @Override
        public void disconnect() {
            jdk.disconnect();
        }

        @Override
        public boolean usingProxy() {
            return jdk.usingProxy();
        }
    }
}
