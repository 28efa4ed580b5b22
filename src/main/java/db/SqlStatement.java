package db;

/**
 * A compiled statement that can be bound and then run as an insert, update or delete.
 */
public interface SqlStatement extends SqlBinder {
    /**
     * Returns the new row ID, or -1 if the insert failed.
     */
    long executeInsert();

    /**
     * Returns the number of rows changed.
     */
    int executeUpdateDelete();
}
