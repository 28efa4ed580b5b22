/*
 * Records bind arguments by 1-based index into typed parallel arrays, so replay can apply them to
 * another SqlBinder later. Instances are reused through a static pool keyed by capacity: obtain
 * takes the smallest pooled record big enough or allocates one, and recycle returns it. Every pool
 * access holds the pool's lock.
 */
package app.pool;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import db.SqlBinder;
import db.SqlRecord;

public class PooledRecord implements SqlRecord, SqlBinder {
    final int capacity;
    private final int[] types;
    final long[] longs;
    final double[] doubles;
    final String[] strings;
    final byte[][] blobs;
    private volatile String key;
    static final TreeMap<Integer, PooledRecord> pool = new TreeMap<>();
    int count;

    private PooledRecord(int capacity) {
        this.capacity = capacity;
        // Sized capacity + 1 because indices start at 1; slot 0 is unused.
        this.types = new int[capacity + 1];
        this.longs = new long[capacity + 1];
        this.doubles = new double[capacity + 1];
        this.strings = new String[capacity + 1];
        this.blobs = new byte[capacity + 1][];
    }

    public static PooledRecord obtain(String key, int argCount) {
        synchronized (pool) {
            // Example: with records of capacity 3 and 8 pooled, argCount 5 takes the 8; count
            // becomes 5, so replay reads slots 1 to 5.
            Map.Entry<Integer, PooledRecord> ceilingEntry = pool.ceilingEntry(argCount);
            if (ceilingEntry != null) {
                pool.remove(ceilingEntry.getKey());
                PooledRecord value = ceilingEntry.getValue();
                // init resets only key and count; each slot keeps the type and value it last held,
                // even from an earlier use.
                value.init(key, argCount);
                return value;
            }
        }

        PooledRecord pooledRecord = new PooledRecord(argCount);
        pooledRecord.init(key, argCount);
        return pooledRecord;
    }

    // Once the pool holds more than 15 records, drops the largest ones down to 10.
    private static void trimPool() {
        // Example: 16 entries gives 6 removals from the largest capacity down, leaving 10.
        if (pool.size() > 15) {
            int remaining = pool.size() - 10;
            Iterator<Integer> iterator = pool.descendingKeySet().iterator();
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    return;
                }
                iterator.next();
                iterator.remove();
                remaining = next;
            }
        }
    }

    @Override 
    public void bindBlob(int index, byte[] value) {
        // Type codes are 1 null, 2 long, 3 double, 4 string and 5 blob, and replay reads them
        // back; any other code is skipped.
        this.types[index] = 5;
        this.blobs[index] = value;
    }

    @Override 
    public void bindDouble(int index, double value) {
        this.types[index] = 3;
        this.doubles[index] = value;
    }

    @Override 
    public void bindLong(int index, long value) {
        this.types[index] = 2;
        this.longs[index] = value;
    }

    @Override 
    public void bindNull(int index) {
        this.types[index] = 1;
    }

    @Override 
    public void bindString(int index, String value) {
        this.types[index] = 4;
        this.strings[index] = value;
    }

    @Override 
    public void close() {
    }

    void init(String key, int argCount) {
        this.key = key;
        this.count = argCount;
    }

    @Override 
    public String key() {
        return this.key;
    }

    public void recycle() {
        synchronized (pool) {
            // Keyed by capacity, so a record put with a capacity already present replaces the
            // earlier one.
            pool.put(this.capacity, this);
            trimPool();
        }
    }

    @Override 
    public void replay(SqlBinder binder) {
        for (int i = 1; i <= this.count; i++) {
            int type = this.types[i];
            if (type == 1) {
                binder.bindNull(i);
            } else if (type == 2) {
                binder.bindLong(i, this.longs[i]);
            } else if (type == 3) {
                binder.bindDouble(i, this.doubles[i]);
            } else if (type == 4) {
                binder.bindString(i, this.strings[i]);
            } else if (type == 5) {
                binder.bindBlob(i, this.blobs[i]);
            }
        }
    }
}
