/*
 * Checks that MultiPart.SendMultipartRequest turns a URL-encoded field string and a file into a
 * multipart/form-data request, and that it returns the server's reply or the string "error". An
 * embedded HttpServer on a free port stores each request's Content-Type header and decoded body,
 * then replies with fixed JSON and the status held in `status`. The tests then parse the boundary
 * out of the header and look for each part in the body. setUp must run before each test so that
 * `url` points at the live port, and tearDown stops the server.
 */
package com.mirivex.groupchat.fileupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The multipart body of an upload: the form fields, then the file part.
 */
public class MultiPartTest {

    /**
     * Gives each test its own directory for the files it uploads, and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * The handler writes these two references on the server's thread, and the test reads them on
     * its own thread after the call returns.
     */
    private final AtomicReference<String> contentType = new AtomicReference<>();
    private final AtomicReference<String> body = new AtomicReference<>();
    /**
     * Volatile so that the handler thread sees the 500 the error test sets before its second
     * request; otherwise it stays 200.
     */
    private volatile int status = 200;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The context "/" matches every path, so the handler sees requests whatever path and query
        // `url` carries.
        server.createContext("/", exchange -> {
            contentType.set(exchange.getRequestHeaders().getFirst("Content-Type"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the whole body in 4096-byte chunks until read returns -1.
            try (InputStream in = exchange.getRequestBody()) {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    out.write(b, 0, n);
                }
            }
            body.set(out.toString("UTF-8"));
            byte[] reply = "{\"rc\":0,\"msid\":\"55\"}".getBytes(StandardCharsets.UTF_8);
            // The declared length equals the reply's byte count, so the client receives the
            // complete JSON.
            exchange.sendResponseHeaders(status, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/groups/v1/group_messages_create_feed?a=1";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void photoUploadSendsFieldsAndPhotoPart() throws Exception {
        File photo = folder.newFile("beach.jpg");
        Files.write(photo.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));

        // The test expects each value to arrive decoded, so "Hello%20there" must appear in the
        // body as "Hello there".
        String response = MultiPart.SendMultipartRequest(url, "gid=12&ms=Hello%20there&islph=1&token=T", photo.getPath(), "Photo");

        assertEquals("{\"rc\":0,\"msid\":\"55\"}", response);
        // Takes everything after "boundary=" (9 characters); for example, "multipart/form-data;
        // boundary=XYZ" gives "XYZ".
        String boundary = contentType.get().substring(contentType.get().indexOf("boundary=") + 9);
        assertTrue(contentType.get().startsWith("multipart/form-data"));
        String sent = body.get();
        // Each field part is "--" plus the boundary, CRLF, its Content-Disposition line, a blank
        // line, the value and CRLF.
        assertTrue(sent, sent.contains("--" + boundary + "\r\nContent-Disposition: form-data; name=\"gid\"\r\n\r\n12\r\n"));
        assertTrue(sent, sent.contains("name=\"ms\"\r\n\r\nHello there\r\n"));
        assertTrue(sent, sent.contains("name=\"islph\"\r\n\r\n1\r\n"));
        assertTrue(sent, sent.contains("name=\"token\"\r\n\r\nT\r\n"));
        // With no MIME type argument the file part is expected as image/jpeg, and the body must
        // end with the closing delimiter "--boundary--" and CRLF.
        assertTrue(sent, sent.contains("Content-Disposition: form-data; name=\"Photo\"; filename=\"beach.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\nJPEGDATA\r\n--" + boundary + "--\r\n"));
    }

    @Test
    public void fileUploadUsesAttPartWithItsMimeType() throws Exception {
        File doc = folder.newFile("notes.pdf");
        Files.write(doc.toPath(), "PDF".getBytes(StandardCharsets.UTF_8));

        // The fifth argument becomes the file part's Content-Type.
        MultiPart.SendMultipartRequest(url, "mat=file", doc.getPath(), "att", "application/pdf");

        assertTrue(body.get(), body.get().contains("name=\"att\"; filename=\"notes.pdf\"\r\nContent-Type: application/pdf\r\n\r\nPDF\r\n"));
    }

    @Test
    public void serverErrorOrMissingFileGivesError() throws Exception {
        // A path to a file that does not exist must give "error" rather than an exception.
        assertEquals("error", MultiPart.SendMultipartRequest(url, "gid=1", new File(folder.getRoot(), "gone.jpg").getPath(), "Photo"));
        // The handler still sends valid JSON with the 500, so only the status can cause the
        // "error" result here.
        status = 500;
        File photo = folder.newFile("a.jpg");
        assertEquals("error", MultiPart.SendMultipartRequest(url, "gid=1", photo.getPath(), "Photo"));
    }
}
