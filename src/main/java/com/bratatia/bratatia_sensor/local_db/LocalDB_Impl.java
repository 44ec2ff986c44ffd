/*
 * Supplies Room with LocalDB's open helper, invalidation tracker, table clearing and DAO. On first
 * open, createOpenHelper creates the readings table and Room's master table. On every open it
 * stores the database in mDatabase, and sensorDataDao hands out one shared SensorDataDao_Impl
 * bound to this database.
 */
package com.bratatia.bratatia_sensor.local_db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * Written by hand in the form Room's compiler gives, like SensorDataDao_Impl; Room finds it by
 * name from LocalDB.
 */
@SuppressWarnings("unchecked")
public final class LocalDB_Impl extends LocalDB {
    private static final String TABLE = "Local_DataBase_Table_SensorData_1";
    /**
     * Written into room_master_table when the tables are created, and passed to RoomOpenHelper as
     * both the identity and the legacy hash, which it checks against the stored value when it
     * opens an existing file.
     */
    private static final String IDENTITY_HASH = "6c1b8f4e2a9d4f0b8e3c7a5d1f2e9b40";

    private volatile SensorDataDao _sensorDataDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The columns match SensorData's stored fields, id and parsing. Its @Ignore fields
                // get no column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `" + TABLE + "` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parsing` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room reads the identity hash from the row with id 42, so that key must stay as
                // it is.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `" + TABLE + "`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Storing the database and starting the invalidation tracker lets RoomDatabase run
                // queries on it and notify observers of TABLE.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks only TABLE, with no shadow tables or views.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), TABLE);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `" + TABLE + "`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the delete commits, a full WAL checkpoint and then VACUUM shrink the file.
            // VACUUM is skipped inside an outer transaction because SQLite refuses it there.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SensorDataDao sensorDataDao() {
        // Double-checked locking on the volatile field. The unsynchronized read is the fast path,
        // and the second check under the lock stops two threads from each creating a DAO.
        if (_sensorDataDao != null) {
            return _sensorDataDao;
        }
        synchronized (this) {
            if (_sensorDataDao == null) {
                _sensorDataDao = new SensorDataDao_Impl(this);
            }
            return _sensorDataDao;
        }
    }
}
