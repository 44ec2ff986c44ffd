/*
 * Blocks the calling thread for a whole request. postRequest URL-encodes the values, writes them
 * and hands the connection to read, which VersionCheck also uses. Any failure comes back as null
 * instead of an exception.
 */
package com.bratatia.bratatia_sensor.data;

import android.content.ContentValues;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP for the older screens' PHP backend.
 */
public class RequestHttpURLConnection {

    /** Posts the values as a form; returns the reply body, or null when the request fails. */
    public String postRequest(String url, ContentValues values) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            if (values != null) {
                // Each key and value is URL-encoded as UTF-8 and the pairs are joined with '&',
                // e.g. key b with value x y becomes b=x+y.
                for (Map.Entry<String, Object> entry : values.valueSet()) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return read(connection);
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, after read has used up the body.
            if (connection != null) connection.disconnect();
        }
    }

    /** The body of a reply with status 200, or null. */
    static String read(HttpURLConnection connection) throws java.io.IOException {
        // Any status other than 200, even another 2xx, gives null and the body is never read.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) body.write(buffer, 0, count);
        in.close();
        return body.toString("UTF-8");
    }
}
