package stubs.server;

/*
 * Part of the server stand-in (see StandInServer): reads a multipart/form-data request body (the app's uploads:
 * photos, files, videos). Text parts become request parameters by name; each file part is kept (its field name,
 * file name, type and bytes) in the request's files and saved for the run under /uploads/<n>_<file name>, where
 * the stand-in serves it back, so the group API can answer with the uploaded files' URLs.
 */

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Multipart {

    /** One file part: its form field, file name, content type, bytes and the path it is served under. */
    record Upload(String field, String filename, String type, byte[] data, String path) {
    }

    /** The files saved in this run, by served path (/uploads/...). */
    private static final Map<String, Upload> SAVED = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private Multipart() {
    }

    /** The boundary of a multipart/form-data content type, or null for other types. */
    static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            return null;
        }
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                return p.substring(9).replace("\"", "");
            }
        }
        return null;
    }

    /** Reads the body's parts: text parts into params (a repeated name keeps its last value), file parts saved. */
    static List<Upload> read(byte[] body, String boundary, Map<String, String> params) {
        List<Upload> files = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLine(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd >= 0 && headersEnd < next) {
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                    end -= 2; // the line end before the delimiter belongs to it
                }
                part(new String(body, start, headersEnd - start, StandardCharsets.UTF_8),
                        java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(end, headersEnd + 4)),
                        params, files);
            }
            at = next;
        }
        return files;
    }

    private static void part(String headers, byte[] content, Map<String, String> params, List<Upload> files) {
        String name = null;
        String filename = null;
        String type = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                filename = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (filename == null) {
            params.put(name, new String(content, StandardCharsets.UTF_8));
            return;
        }
        Upload u = save(name, filename, type, content);
        files.add(u);
        params.put(name, filename);
    }

    /** Saves a file for the run under /uploads/<n>_<file name>, where the stand-in serves it. */
    static Upload save(String field, String filename, String type, byte[] data) {
        String path = "/uploads/" + NEXT.getAndIncrement() + "_" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
        Upload u = new Upload(field, filename, type, data, path);
        SAVED.put(path, u);
        return u;
    }

    /** A saved file by its served path, or null. */
    static Upload saved(String path) {
        return SAVED.get(path);
    }

    static void clear() {
        SAVED.clear();
    }

    /** The value of name="..." in a Content-Disposition line (not matching inside another attribute's name). */
    private static String attribute(String line, String attr) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(attr + "=")) {
                String v = p.substring(attr.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int skipLine(byte[] b, int from) {
        for (int i = from; i + 1 < b.length; i++) {
            if (b[i] == '\r' && b[i + 1] == '\n') {
                return i + 2;
            }
        }
        return b.length;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
