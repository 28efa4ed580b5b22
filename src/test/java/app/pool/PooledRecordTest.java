/*
 * Checks PooledRecord, a reusable holder of SQL binds under a string key. Binds are stored by
 * index and replayed in index order to any SqlBinder. Recycled records go into a static pool keyed
 * by capacity, obtain takes the smallest one that fits, and the pool trims itself once it grows
 * past fifteen.
 */
package app.pool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import db.SqlBinder;

public class PooledRecordTest {

    /** Writes down each bind it is given, in order. */
    static final class Recorder implements SqlBinder {
        /**
         * One entry per bind as "index:kind value", so both order and values are checked in one
         * comparison.
         */
        final List<String> calls = new ArrayList<>();
        byte[] blob;

        @Override public void bindNull(int index) { calls.add(index + ":null"); }
        @Override public void bindLong(int index, long value) { calls.add(index + ":long " + value); }
        @Override public void bindDouble(int index, double value) { calls.add(index + ":double " + value); }
        @Override public void bindString(int index, String value) { calls.add(index + ":string " + value); }
        @Override public void bindBlob(int index, byte[] value) { calls.add(index + ":blob"); blob = value; }
        @Override public void close() {}
    }

    @Before
    public void emptyPool() {
        // The pool is static and outlives each test, so it is emptied first, under its own lock.
        synchronized (PooledRecord.pool) {
            PooledRecord.pool.clear();
        }
    }

    @Test
    public void recordReplaysItsBindsInIndexOrder() {
        PooledRecord record = PooledRecord.obtain("sql", 5);
        byte[] blob = {1, 2};
        record.bindString(3, "x");
        record.bindBlob(5, blob);
        record.bindNull(1);
        record.bindDouble(4, 0.5);
        record.bindLong(2, 42);
        // A second bind to index 3 replaces the first, so only "y" is replayed.
        record.bindString(3, "y");
        Recorder recorder = new Recorder();
        record.replay(recorder);
        assertEquals("sql", record.key());
        assertEquals(Arrays.asList("1:null", "2:long 42", "3:string y", "4:double 0.5", "5:blob"), recorder.calls);
        // The array itself reaches the binder, not a copy.
        assertSame(blob, recorder.blob);
    }

    @Test
    public void replayStopsAtCountAndSkipsUnboundSlots() {
        PooledRecord big = PooledRecord.obtain("a", 4);
        big.recycle();
        // The recycled capacity-4 record serves a count of 3 and takes on the new key.
        PooledRecord reused = PooledRecord.obtain("b", 3);
        assertSame(big, reused);
        assertEquals("b", reused.key());
        reused.bindLong(1, 1);
        reused.bindLong(3, 3);
        reused.bindLong(4, 4);
        Recorder recorder = new Recorder();
        // Only indexes 1 to 3 are replayed: 2 was never bound and is skipped, and 4 lies past the
        // count.
        reused.replay(recorder);
        assertEquals(Arrays.asList("1:long 1", "3:long 3"), recorder.calls);
    }

    @Test
    public void obtainTakesSmallestPooledRecordWithRoomOrMakesOne() {
        PooledRecord two = PooledRecord.obtain("k", 2);
        PooledRecord five = PooledRecord.obtain("k", 5);
        PooledRecord eight = PooledRecord.obtain("k", 8);
        eight.recycle();
        two.recycle();
        five.recycle();
        // The pool holds 2, 5 and 8: a count of 3 takes 5, the smallest that fits, then 8; with
        // only 2 left, a fresh record of capacity 3 is made.
        assertSame(five, PooledRecord.obtain("k", 3));
        assertSame(eight, PooledRecord.obtain("k", 3));
        PooledRecord fresh = PooledRecord.obtain("k", 3);
        assertNotSame(two, fresh);
        assertEquals(3, fresh.capacity);
        assertSame(two, PooledRecord.obtain("k", 0));
        assertEquals(0, PooledRecord.pool.size());
        PooledRecord first = PooledRecord.obtain("k", 2);
        PooledRecord second = PooledRecord.obtain("k", 2);
        first.recycle();
        second.recycle();
        // Two records of the same capacity share one pool key, and the one recycled last is kept.
        assertEquals(1, PooledRecord.pool.size());
        assertSame(second, PooledRecord.obtain("k", 2));
    }

    @Test
    public void recyclePastFifteenTrimsLargestDownToTen() {
        for (int capacity = 1; capacity <= 15; capacity++) PooledRecord.obtain("k", capacity).recycle();
        assertEquals(15, PooledRecord.pool.size());
        PooledRecord.obtain("k", 16).recycle();
        // The sixteenth recycle drops the largest capacities, 11 to 16, and leaves ten keys in
        // ascending order.
        assertArrayEquals(new Integer[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10},
                PooledRecord.pool.keySet().toArray(new Integer[0]));
    }
}
