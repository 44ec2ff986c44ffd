package com.bratatia.bratatia_sensor.local_db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Readings that could not be sent to the server wait here until they are sent again. One
 * instance per process; queries must run off the main thread.
 */
@Database(entities = {SensorData.class}, version = 1, exportSchema = false)
public abstract class LocalDB extends RoomDatabase {
    private static LocalDB INSTANCE;

    public abstract SensorDataDao sensorDataDao();

    public static synchronized LocalDB getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), LocalDB.class, "Local_DataBase_SensorData").build();
        }
        return INSTANCE;
    }
}
