package db.sqlite;

import android.database.sqlite.SQLiteStatement;

import t0.f_2;

class SqliteStatementImpl extends SqliteProgramBinder implements f_2 {
	private final SQLiteStatement statement;

	SqliteStatementImpl(SQLiteStatement statement) {
		super(statement);
		this.statement = statement;
	}

	@Override public long B0() {
		// Returns the new row ID, or -1 if the insert failed.
		return this.statement.executeInsert();
	}

	@Override public int C() {
		// Returns the number of rows changed.
		return this.statement.executeUpdateDelete();
	}
}
