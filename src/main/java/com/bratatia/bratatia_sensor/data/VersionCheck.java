package com.bratatia.bratatia_sensor.data;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the latest app version from a text file on the server.
 */
public class VersionCheck {
    private final String mURL;

    public VersionCheck(String url) {
        mURL = url;
    }

    /** The file's text, trimmed, or null when it can't be read. */
    public String versionRead() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mURL).openConnection();
            String text = RequestHttpURLConnection.read(connection);
            return text == null ? null : text.trim();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
