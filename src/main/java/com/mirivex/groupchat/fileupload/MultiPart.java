/*
 * Uploads one file plus form fields as a multipart/form-data POST over HttpURLConnection, writing
 * the body by hand between boundary lines. The four-argument overload fixes the mime type to
 * image/jpeg and delegates to the five-argument one. That method does all the work and reports
 * every failure as the string "error" rather than throwing.
 */
package com.mirivex.groupchat.fileupload;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import timber.log.Timber;

/**
 * Sends a file with form fields as one multipart/form-data POST.
 */
public class MultiPart {

    /**
     * The same value must appear in the Content-Type header and before each part. The body ends
     * with this value followed by "--".
     */
    private static final String BOUNDARY = "----MirivexGroupUpload7d4a6d158c9";
    /**
     * Multipart framing requires CRLF, not the platform line separator.
     */
    private static final String LINE_END = "\r\n";

    /**
     * Posts params ("k=v&k=v") as form fields and the file at filePath as the part partName
     * ("Photo" for images) of type image/jpeg. Returns the reply body, or "error".
     */
    public static String SendMultipartRequest(String url, String params, String filePath, String partName) {
        return SendMultipartRequest(url, params, filePath, partName, "image/jpeg");
    }

    /**
     * As above, with the file's mime type given (part "att" for attached files).
     */
    public static String SendMultipartRequest(String url, String params, String filePath, String partName,
                                              String mimeType) {
        // Declared outside the try so finally can disconnect it after any failure.
        HttpURLConnection connection = null;
        try {
            File file = new File(filePath);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // A null or empty params string sends the file part alone.
            if (params != null && !params.isEmpty()) {
                for (String pair : params.split("&")) {
                    // Each pair splits at its first '=' only, so values may contain '='. A pair
                    // without '=' becomes an empty field; for example "a=1&b" gives a="1" and
                    // b="".
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    out.writeBytes("--" + BOUNDARY + LINE_END);
                    out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
                    out.writeBytes(LINE_END);
                    // Plus signs become %2B first so URLDecoder keeps them literal instead of
                    // turning them into spaces; for example "x%20y+z" is sent as "x y+z" in UTF-8.
                    out.write(URLDecoder.decode(value.replace("+", "%2B"), "UTF-8").getBytes("UTF-8"));
                    out.writeBytes(LINE_END);
                }
            }
            out.writeBytes("--" + BOUNDARY + LINE_END);
            // writeBytes keeps only the low byte of each char, so field names and the file name
            // arrive intact only when they are ASCII.
            out.writeBytes("Content-Disposition: form-data; name=\"" + partName + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
            out.writeBytes("Content-Type: " + (mimeType == null ? "application/octet-stream" : mimeType) + LINE_END);
            out.writeBytes(LINE_END);
            // The file is streamed in 8 KB chunks rather than loaded whole, and it is closed even
            // if a write throws.
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            out.writeBytes(LINE_END);
            out.writeBytes("--" + BOUNDARY + "--" + LINE_END);
            out.flush();
            out.close();

            // Any status other than 200, including other 2xx codes, counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Timber.d("upload failed: HTTP %s", connection.getResponseCode());
                return "error";
            }
            StringBuilder response = new StringBuilder();
            // Lines are appended without separators, so line breaks in the reply are dropped.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            }
            return response.toString();
        } catch (Exception e) {
            Timber.d(e, "upload failed");
            return "error";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
