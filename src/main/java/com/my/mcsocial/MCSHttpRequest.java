package com.my.mcsocial;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls; run them off the UI thread. The answer's body is returned also for an
 * error status, since the APIs describe their errors in it.
 */
class MCSHttpRequest {
    private static final int TIMEOUT = 30000;

    static String get(final String url) {
        return unchecked("GET", url);
    }

    /** Posts without a body (the parameters are in the url); failures as in get. */
    static String post(final String url) {
        return unchecked("POST", url);
    }

    /** Throws a RuntimeException wrapping the IOException when the request fails. */
    private static String unchecked(final String method, final String url) {
        try {
            return request(method, url, null, null);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Posts a form-encoded body, with an Authorization header when it is not null. */
    static String post(final String url, final String body, final String authorization) throws IOException {
        return request("POST", url, body, authorization);
    }

    private static String request(final String method, final String url, final String body,
                                  final String authorization) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (authorization != null)
                connection.setRequestProperty("Authorization", authorization);

            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                final OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }

            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null)
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);

            try {
                final ByteArrayOutputStream result = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1)
                    result.write(buffer, 0, count);
                return result.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
