/*
 * Adapts an Android SQLiteProgram to the SqlBinder interface by passing each bind and close call
 * straight through to the wrapped program. Parameter indexes follow SQLite's 1-based numbering,
 * and close releases the program.
 */
package db.sqlite;

import android.database.sqlite.SQLiteProgram;

import db.SqlBinder;

class SqliteProgramBinder implements SqlBinder {
    private final SQLiteProgram program;

    SqliteProgramBinder(SQLiteProgram program) {
        this.program = program;
    }

    @Override public void bindString(int index, String value) {
        this.program.bindString(index, value);
    }

    @Override public void bindNull(int index) {
        this.program.bindNull(index);
    }

    @Override public void bindDouble(int index, double value) {
        this.program.bindDouble(index, value);
    }

    @Override public void close() {
        this.program.close();
    }

    @Override public void bindLong(int index, long value) {
        this.program.bindLong(index, value);
    }

    @Override public void bindBlob(int index, byte[] value) {
        this.program.bindBlob(index, value);
    }
}
