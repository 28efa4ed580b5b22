/*
 * Declares typed binding by position, with close redeclared so that it throws no checked
 * IOException.
 */
package db;

import java.io.Closeable;

/**
 * Takes a statement's arguments by SQL-style 1-based index, each with its own type.
 */
public interface SqlBinder extends Closeable {
    /**
     * Index 1 is the statement's first placeholder.
     */
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);

    /**
     * Releases what the binder holds; no further binds should be made.
     */
    @Override
    void close();
}
