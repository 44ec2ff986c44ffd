/*
 * Room entity for the buffered-readings table, with two stored columns, id and parsing. Every
 * other field is @Ignore and exists only while the object is in memory. Their getters and setters
 * serve screens that build a reading field by field, and getAllData prints them all on one line.
 */
package com.bratatia.bratatia_sensor.local_db;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One reading that the server did not take: parsing holds the JSON body of POST user/sensor.
 * The other fields are the older screen's (DataActivity2) form of a reading; they live only in
 * memory and are not stored in the table.
 */
@Entity(tableName = "Local_DataBase_Table_SensorData_1")
public class SensorData {
    /**
     * Stays 0 on a new object, so Room assigns the next id on insert. AUTOINCREMENT in the table
     * keeps ids from being reused after rows are deleted.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    /**
     * Public so Room can read and write it directly. It may be null, since the column is TEXT
     * without NOT NULL.
     */
    public String parsing;

    @Ignore private String senID, senDate, senTime, senType, senAccX, senAccY, senAccZ, senGyrX, senGyrY, senGyrZ;
    @Ignore private String senAngX, senAngY, senAngZ, senTemp, gpsLatitude, gpsLongitude, gpsAltitude, gpsSpeed;
    @Ignore private String movingDistance, datelog;
    /**
     * False on a new object and never restored from the database.
     */
    @Ignore private boolean checkInsert;

    public String getParsing() {
        return parsing;
    }

    public void setParsing(String parsing) {
        this.parsing = parsing;
    }

    /**
     * Joins id and every ignored field with single spaces, leaving out parsing. Null fields print
     * as null, so a new object gives 0, then twenty null words, then false.
     */
    public String getAllData() {
        return id + " " + senID + " " + senDate + " " + senTime + " " + senType + " " + senAccX + " " + senAccY + " " + senAccZ
                + " " + senGyrX + " " + senGyrY + " " + senGyrZ + " " + senAngX + " " + senAngY + " " + senAngZ + " " + senTemp
                + " " + gpsLatitude + " " + gpsLongitude + " " + gpsAltitude + " " + gpsSpeed + " " + movingDistance + " " + datelog
                + " " + checkInsert;
    }

    /**
     * senID, senType and senTemp have setters only, so their values can be read back only through
     * getAllData.
     */
    public void setSenID(String senID) { this.senID = senID; }
    public String getSenDate() { return senDate; }
    public void setSenDate(String senDate) { this.senDate = senDate; }
    public String getSenTime() { return senTime; }
    public void setSenTime(String senTime) { this.senTime = senTime; }
    public void setSenType(String senType) { this.senType = senType; }
    public String getSenAccX() { return senAccX; }
    public void setSenAccX(String senAccX) { this.senAccX = senAccX; }
    public String getSenAccY() { return senAccY; }
    public void setSenAccY(String senAccY) { this.senAccY = senAccY; }
    public String getSenAccZ() { return senAccZ; }
    public void setSenAccZ(String senAccZ) { this.senAccZ = senAccZ; }
    public String getSenGyrX() { return senGyrX; }
    public void setSenGyrX(String senGyrX) { this.senGyrX = senGyrX; }
    public String getSenGyrY() { return senGyrY; }
    public void setSenGyrY(String senGyrY) { this.senGyrY = senGyrY; }
    public String getSenGyrZ() { return senGyrZ; }
    public void setSenGyrZ(String senGyrZ) { this.senGyrZ = senGyrZ; }
    public String getSenAngX() { return senAngX; }
    public void setSenAngX(String senAngX) { this.senAngX = senAngX; }
    public String getSenAngY() { return senAngY; }
    public void setSenAngY(String senAngY) { this.senAngY = senAngY; }
    public String getSenAngZ() { return senAngZ; }
    public void setSenAngZ(String senAngZ) { this.senAngZ = senAngZ; }
    public void setSenTemp(String senTemp) { this.senTemp = senTemp; }
    public String getGpsLatitude() { return gpsLatitude; }
    public void setGpsLatitude(String gpsLatitude) { this.gpsLatitude = gpsLatitude; }
    public String getGpsLongitude() { return gpsLongitude; }
    public void setGpsLongitude(String gpsLongitude) { this.gpsLongitude = gpsLongitude; }
    public String getGpsAltitude() { return gpsAltitude; }
    public void setGpsAltitude(String gpsAltitude) { this.gpsAltitude = gpsAltitude; }
    public String getGpsSpeed() { return gpsSpeed; }
    public void setGpsSpeed(String gpsSpeed) { this.gpsSpeed = gpsSpeed; }
    public String getMovingDistance() { return movingDistance; }
    public void setMovingDistance(String movingDistance) { this.movingDistance = movingDistance; }
    public String getDatelog() { return datelog; }
    public void setDatelog(String datelog) { this.datelog = datelog; }
    public boolean getCheckInsert() { return checkInsert; }
    public void setCheckInsert(boolean checkInsert) { this.checkInsert = checkInsert; }
}
