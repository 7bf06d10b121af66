/*
 * Call init first to bind a loopback socket on a free port and give that port to the player, then
 * start to run the accept loop on a thread named "StreamProxy". Every accepted connection is
 * handed to a new thread, and relay reads the request line, opens the url embedded in the path,
 * and writes back a rebuilt status line, content type, length and body. stop clears isRunning and
 * closes the server socket, which ends the accept loop. Active relays end after their next chunk.
 */
package com.talredex.Mirivex.Radio.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;

import timber.log.Timber;

/**
 * Local HTTP relay for old media players that cannot open a stream themselves: AudioPlayer asks
 * for http://127.0.0.1:&lt;port&gt;/&lt;stream url&gt;; the proxy fetches &lt;stream url&gt; and passes the
 * status line, content type and body through. One request at a time, each on its own thread.
 */
public class StreamProxy implements Runnable {

    private ServerSocket socket;
    private Thread thread;
    /**
     * Volatile so the accept loop and the relay threads see the value that stop writes.
     */
    private volatile boolean isRunning;
    private int port;

    public void init() {
        try {
            socket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            // accept times out every 5000 ms, so the loop checks isRunning again even when no
            // request arrives.
            socket.setSoTimeout(5000);
            // If binding failed, port stays 0 and socket stays null, which start then rejects.
            port = socket.getLocalPort();
        } catch (IOException e) {
            Timber.d(e, "Error initializing stream proxy");
        }
    }

    public int getPort() {
        return port;
    }

    public void start() {
        if (socket == null) {
            throw new IllegalStateException("Cannot start proxy; it has not been initialized.");
        }
        isRunning = true;
        thread = new Thread(this, "StreamProxy");
        thread.start();
    }

    public void stop() {
        isRunning = false;
        if (thread != null) {
            // Interrupting does not unblock accept, but closing the socket does: accept throws,
            // and the loop sees isRunning false and exits.
            thread.interrupt();
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Timber.d(e);
        }
    }

    @Override
    public void run() {
        while (isRunning) {
            try {
                // Blocks until a connection arrives or the 5 s timeout fires.
                final Socket client = socket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        relay(client);
                    }
                }).start();
            } catch (java.net.SocketTimeoutException e) {
                // wait for the next request
            } catch (IOException e) {
                // Errors are logged only while running, so the exception caused by stop closing
                // the socket stays silent.
                if (isRunning) {
                    Timber.d(e, "Error accepting stream request");
                }
            }
        }
    }

    private void relay(Socket client) {
        HttpURLConnection connection = null;
        try {
            // Only the first line of the request is read; the client's other headers are never
            // forwarded.
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()), 8192);
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            // "GET /http://host/stream HTTP/1.1": the stream url is the path without its slash
            String[] parts = requestLine.split(" ");
            // The path must hold at least one character after its slash; "GET / HTTP/1.1" gives
            // "/" and the connection is closed without any response.
            if (parts.length < 2 || parts[1].length() < 2) {
                return;
            }
            String target = parts[1].substring(1);
            connection = (HttpURLConnection) new URL(target).openConnection();
            // getResponseCode sends the request and waits for the status; HttpURLConnection
            // follows redirects by default.
            int status = connection.getResponseCode();
            OutputStream out = client.getOutputStream();
            StringBuilder head = new StringBuilder();
            // The status line is always written as HTTP/1.1 with the upstream code and message,
            // for example "HTTP/1.1 200 OK"; a null message becomes empty.
            head.append("HTTP/1.1 ").append(status).append(' ')
                    .append(connection.getResponseMessage() == null ? "" : connection.getResponseMessage()).append("\r\n");
            if (connection.getContentType() != null) {
                head.append("Content-Type: ").append(connection.getContentType()).append("\r\n");
            }
            // A live stream usually reports -1, so the header is left out and the body runs until
            // the connection closes.
            if (connection.getContentLength() >= 0) {
                head.append("Content-Length: ").append(connection.getContentLength()).append("\r\n");
            }
            // The blank line ends the header block, and "Connection: close" tells the player that
            // the body ends when the socket closes.
            head.append("Connection: close\r\n\r\n");
            // ISO-8859-1 maps every header character up to 255 to a single byte.
            out.write(head.toString().getBytes("ISO-8859-1"));
            // For status 400 and above, getInputStream throws, so the error body is taken instead;
            // it may be null, and then only the headers are sent.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                byte[] buffer = new byte[16384];
                int read;
                // The stream is copied in 16 KB chunks; isRunning is checked before each read, so
                // stop ends even an endless stream after the current read returns.
                while (isRunning && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
            }
            out.flush();
        } catch (SocketException e) {
            // the player closed the connection
        } catch (IOException e) {
            Timber.d(e, "Error relaying stream");
        } finally {
            // Runs on every path, including the early returns, so both the upstream connection and
            // the client socket are always closed.
            if (connection != null) {
                connection.disconnect();
            }
            try {
                client.close();
            } catch (IOException e) {
                Timber.d(e);
            }
        }
    }
}
