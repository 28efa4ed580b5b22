/*
 * Adds execution to the binder for a SQLiteStatement: executeInsert returns the new row ID or -1,
 * and executeUpdateDelete returns the number of rows changed.
 */
package db.sqlite;

import android.database.sqlite.SQLiteStatement;

import db.SqlStatement;

class SqliteStatementImpl extends SqliteProgramBinder implements SqlStatement {
	private final SQLiteStatement statement;

	SqliteStatementImpl(SQLiteStatement statement) {
		super(statement);
		this.statement = statement;
	}

	@Override public long executeInsert() {
		return this.statement.executeInsert();
	}

	@Override public int executeUpdateDelete() {
		return this.statement.executeUpdateDelete();
	}
}
