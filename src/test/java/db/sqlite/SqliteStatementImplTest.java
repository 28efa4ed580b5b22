/*
 * Runs inserts, an update and a delete through SqliteStatementImpl on an in-memory SQLite database
 * under Robolectric. Each statement starts as a PooledRecord that holds SQL text plus bound
 * values; run compiles the record's key, replays its bindings into the wrapped statement, returns
 * the record to its pool, then executes. The results are checked by reading the table back with
 * raw queries.
 */
package db.sqlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.pool.PooledRecord;

@RunWith(RobolectricTestRunner.class)
public class SqliteStatementImplTest {

    /**
     * The statement is closed by try-with-resources; the record is recycled only after replay,
     * since its values are needed until then. insert returns the new row id, otherwise the number
     * of changed rows.
     */
    private static long run(SQLiteDatabase db, PooledRecord record, boolean insert) {
        try (SqliteStatementImpl statement = new SqliteStatementImpl(db.compileStatement(record.key()))) {
            record.replay(statement);
            record.recycle();
            return insert ? statement.executeInsert() : statement.executeUpdateDelete();
        }
    }

    private static PooledRecord insert(String name, long level, double score, byte[] data) {
        // 5 is the number of placeholders in the SQL; bind indices are 1-based as in SQLite.
        PooledRecord record = PooledRecord.obtain("INSERT INTO t(name, level, score, data, note) VALUES (?, ?, ?, ?, ?)", 5);
        record.bindString(1, name);
        record.bindLong(2, level);
        record.bindDouble(3, score);
        record.bindBlob(4, data);
        record.bindNull(5);
        return record;
    }

    @Test
    public void recordReplayedIntoStatementInsertsUpdatesAndDeletes() {
        // A null path gives an in-memory database that disappears when closed.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t(id INTEGER PRIMARY KEY, name TEXT, level INTEGER, score REAL, data BLOB, note TEXT)");

        // With INTEGER PRIMARY KEY on an empty table, the first two inserts get row ids 1 and 2.
        assertEquals(1, run(db, insert("ann", 3, 1.5, new byte[] {7, 8}), true));
        assertEquals(2, run(db, insert("bob", 4, 2.5, new byte[] {9}), true));
        try (Cursor c = db.rawQuery("SELECT name, level, score, data, note FROM t WHERE id = ?", new String[] {"1"})) {
            assertTrue(c.moveToFirst());
            assertEquals("ann", c.getString(0));
            assertEquals(3, c.getLong(1));
            assertEquals(1.5, c.getDouble(2), 0);
            assertArrayEquals(new byte[] {7, 8}, c.getBlob(3));
            assertTrue(c.isNull(4));
        }

        PooledRecord update = PooledRecord.obtain("UPDATE t SET level = ? WHERE score > ?", 2);
        update.bindLong(1, 10);
        update.bindDouble(2, 1.0);
        // Both scores, 1.5 and 2.5, exceed 1.0, so two rows change.
        assertEquals(2, run(db, update, false));

        PooledRecord delete = PooledRecord.obtain("DELETE FROM t WHERE name = ?", 1);
        delete.bindString(1, "bob");
        assertEquals(1, run(db, delete, false));
        try (Cursor c = db.rawQuery("SELECT level FROM t", null)) {
            // Only the first row is left, with its level updated to 10.
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals(10, c.getLong(0));
        }
        db.close();
    }
}
