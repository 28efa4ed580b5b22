package db.sqlite;

import android.database.sqlite.SQLiteProgram;

import t0.d_2;

/**
 * Forwards each bind to SQLiteProgram, whose parameter indexes start at 1.
 */
class SqliteProgramBinder implements d_2 {
    private final SQLiteProgram program;

    SqliteProgramBinder(SQLiteProgram program) {
        this.program = program;
    }

    @Override public void A(int index, String value) {
        this.program.bindString(index, value);
    }

    @Override public void H(int index) {
        this.program.bindNull(index);
    }

    @Override public void N(int index, double value) {
        this.program.bindDouble(index, value);
    }

    /**
     * Closes the wrapped program, after which no further binds should be made.
     */
    @Override public void close() {
        this.program.close();
    }

    @Override public void h0(int index, long value) {
        this.program.bindLong(index, value);
    }

    @Override public void s0(int index, byte[] value) {
        this.program.bindBlob(index, value);
    }
}
