/*
 * Sends one form POST per update through RequestHttpURLConnection to the URL given to the
 * constructor. Call setTypeCheck first, because post adds its value to every form, and it stays
 * set for later calls on the same instance. Each public method only pairs field names with its
 * arguments and returns the trimmed reply.
 */
package com.bratatia.bratatia_sensor.data;

import android.content.ContentValues;

/**
 * The older screens' one PHP endpoint: every call posts typeCheck (which update to run) with its
 * values and returns the reply ("1" done, "-1" refused), or null when the server can't be reached.
 */
public class DB_Access {
    private final String mURL;
    /**
     * Never reset after a call, so each update uses whichever typeCheck was set last.
     */
    private String mTypeCheck;

    public DB_Access(String url) {
        mURL = url;
    }

    public void setTypeCheck(String typeCheck) {
        mTypeCheck = typeCheck;
    }

    /**
     * Arguments alternate key and value. The i + 1 bound skips a trailing key with no value, e.g.
     * five strings give two pairs.
     */
    private String post(String... keysAndValues) {
        ContentValues values = new ContentValues();
        values.put("typeCheck", mTypeCheck);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        String result = new RequestHttpURLConnection().postRequest(mURL, values);
        // Trimming lets callers compare the reply with "1" or "-1" even when the server adds a
        // newline or spaces.
        return result == null ? null : result.trim();
    }

    public String versionUpdate(String appVersion, String phoneNumber) {
        return post("appVersion", appVersion, "rPhoneNumer", phoneNumber);
    }

    public String runStatusUpdate(String runStatus, String phoneNumber) {
        return post("runStatus", runStatus, "rPhoneNumer", phoneNumber);
    }

    public String macAddressUpdate(String macAddress, String phoneNumber) {
        return post("rSensorMac", macAddress, "rPhoneNumer", phoneNumber);
    }

    public String updateTotalDistance(String phoneNumber, String totalMovingDistance) {
        return post("rPhoneNumer", phoneNumber, "totalMovingDistance", totalMovingDistance);
    }

    /**
     * Every argument is sent as given. A null is kept by ContentValues, and String.valueOf in
     * postRequest turns it into the text null.
     */
    public String sensorDataInsert_And_RunDateUpdate_And_LastLocationUpdate(String phoneNumber, String senDate, String senTime,
            String senType, String senAccX, String senAccY, String senAccZ, String senGyrX, String senGyrY, String senGyrZ,
            String senAngX, String senAngY, String senAngZ, String senTemp, String gpsLatitude, String gpsLongitude,
            String gpsAltitude, String gpsSpeed, String movingDistance, String dateLog, String senDateTime) {
        return post("rPhoneNumer", phoneNumber, "senDate", senDate, "senTime", senTime, "senType", senType,
                "senAccX", senAccX, "senAccY", senAccY, "senAccZ", senAccZ, "senGyrX", senGyrX, "senGyrY", senGyrY,
                "senGyrZ", senGyrZ, "senAngX", senAngX, "senAngY", senAngY, "senAngZ", senAngZ, "senTemp", senTemp,
                "gpsLatitude", gpsLatitude, "gpsLongitude", gpsLongitude, "gpsAltitude", gpsAltitude,
                "gpsSpeed", gpsSpeed, "movingDistance", movingDistance, "dateLog", dateLog, "senDateTime", senDateTime);
    }
}
