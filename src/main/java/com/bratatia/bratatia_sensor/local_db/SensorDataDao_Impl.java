/*
 * Implements the SensorData data access contract over a RoomDatabase, turning each call into SQL
 * on the Local_DataBase_Table_SensorData_1 table. The constructor prepares one insert adapter and
 * one delete adapter that bind an entity's id and parsing fields to prepared statements. insert
 * and delete each run their adapter inside a transaction of their own, while getAll runs a plain
 * query and maps each cursor row back into a new SensorData.
 */
package com.bratatia.bratatia_sensor.local_db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SensorDataDao_Impl implements SensorDataDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter<SensorData> insertionAdapterOfSensorData;

    private final EntityDeletionOrUpdateAdapter<SensorData> deletionAdapterOfSensorData;

    public SensorDataDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfSensorData = new EntityInsertionAdapter<SensorData>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so an entity whose id is still 0 is written
                // without an explicit key; OR ABORT makes a key conflict throw, which skips
                // setTransactionSuccessful and rolls the insert back.
                return "INSERT OR ABORT INTO `Local_DataBase_Table_SensorData_1` (`id`,`parsing`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SensorData value) {
                stmt.bindLong(1, value.id);
                if (value.parsing == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.parsing);
                }
            }
        };
        this.deletionAdapterOfSensorData = new EntityDeletionOrUpdateAdapter<SensorData>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched on id alone, so the parsing value of the passed entity plays no
                // part; an id with no row deletes nothing.
                return "DELETE FROM `Local_DataBase_Table_SensorData_1` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SensorData value) {
                stmt.bindLong(1, value.id);
            }
        };
    }

    @Override
    public void insert(SensorData sensorData) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfSensorData.insert(sensorData);
            // Only reached when the adapter call did not throw; endTransaction in the finally
            // block commits if this ran and rolls back otherwise.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void delete(SensorData sensorData) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.deletionAdapterOfSensorData.handle(sensorData);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<SensorData> getAll() {
        final String _sql = "SELECT * FROM Local_DataBase_Table_SensorData_1";
        // Acquires a pooled statement with zero bind arguments; the finally block releases it back
        // to the pool after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfParsing = CursorUtil.getColumnIndexOrThrow(_cursor, "parsing");
            // Sized from the row count; an empty table yields an empty list, never null.
            final List<SensorData> _result = new ArrayList<SensorData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SensorData _item;
                _item = new SensorData();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfParsing)) {
                    _item.parsing = null;
                } else {
                    _item.parsing = _cursor.getString(_cursorIndexOfParsing);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
