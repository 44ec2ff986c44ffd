/*
 * Declares the Room data access contract for SensorData records: insert one, delete one, and read
 * every stored row.
 */
package com.bratatia.bratatia_sensor.local_db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SensorDataDao {

    @Insert
    void insert(SensorData sensorData);

    @Delete
    void delete(SensorData sensorData);

    @Query("SELECT * FROM Local_DataBase_Table_SensorData_1")
    List<SensorData> getAll();
}
