package db;

/**
 * A statement's arguments held apart from any statement, so they can be bound later.
 */
public interface SqlRecord {
    /**
     * The SQL text the arguments belong to.
     */
    String key();

    /**
     * Binds the held arguments, in index order, into the given binder.
     */
    void replay(SqlBinder binder);
}
