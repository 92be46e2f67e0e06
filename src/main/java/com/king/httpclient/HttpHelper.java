/*
 * HttpURLConnection wrapper: open sets the method, 10 s connect and 20 s read timeouts, and
 * enables output only for POST. Each public call writes its body, then read drains the reply as
 * UTF-8 and disconnects. postOBJJson sends the map as one JSON object; multipartPost writes text
 * fields, then files, then the closing boundary.
 */
package com.king.httpclient;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP calls that return the response body as UTF-8 text; a network failure throws
 * IOException.
 */
public class HttpHelper {
    private static final String CHARSET = "UTF-8";
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;

    private HttpHelper() {
    }

    public static String get(String url) throws IOException {
        return read(open(url, "GET"));
    }

    /** Posts the params as one JSON object. */
    public static String postOBJJson(String url, HashMap<String, Object> params) throws IOException {
        HttpURLConnection conn = open(url, "POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=" + CHARSET);
        // Encoded as UTF-8 bytes to match the charset named in the Content-Type header.
        byte[] body = new JSONObject(params).toString().getBytes(CHARSET);
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
        return read(conn);
    }

    /** Posts the text fields and the files as a multipart/form-data body. */
    public static String multipartPost(String url, HashMap<String, String> params,
                                       HashMap<String, File> fileParams) throws IOException {
        // The boundary is "----" plus the current milliseconds; each part opens with "--" and the
        // boundary, and the body ends with "--", the boundary and "--".
        String boundary = "----" + System.currentTimeMillis();
        HttpURLConnection conn = open(url, "POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each text field is one part: boundary line, Content-Disposition with the field
                // name, a blank line, then the value and CRLF.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                        + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(CHARSET));
            }
        }
        if (fileParams != null) {
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                        + entry.getKey() + "\"; filename=\"" + entry.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
                // Files are streamed through copy in 4 KB chunks instead of being loaded whole;
                // the CRLF after each ends the part before the next boundary.
                InputStream in = new FileInputStream(entry.getValue());
                copy(in, out);
                in.close();
                out.write("\r\n".getBytes(CHARSET));
            }
        }
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        out.close();
        return read(conn);
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        // setDoOutput(true) is needed before getOutputStream; GET leaves it off.
        conn.setDoOutput("POST".equals(method));
        return conn;
    }

    private static String read(HttpURLConnection conn) throws IOException {
        try {
            // For a 4xx or 5xx status getInputStream throws IOException, so callers get an
            // exception instead of the error body.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(in, body);
            in.close();
            return body.toString(CHARSET);
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at end of stream and may fill less than the buffer, so only n bytes are
        // written each time.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
