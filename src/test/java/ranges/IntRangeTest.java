/*
 * Pins the IntRange, IntProgressionIterator and Ranges helpers of the ranges package to fixed
 * values: bounds, equality and hashing including empty ranges, iteration both ways up to
 * Integer.MAX_VALUE, and the coerce and downTo helpers.
 */
package ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.ranges.IntProgression;
import org.junit.Test;

public class IntRangeTest {

    /**
     * Collects every value hasNext admits, then asks once more; an iterator that yields a further
     * value instead of throwing NoSuchElementException fails the test.
     */
    private static List<Integer> drain(IntProgressionIterator it) {
        List<Integer> values = new ArrayList<>();
        while (it.hasNext()) values.add(it.nextInt());
        try {
            it.nextInt();
            fail("expected NoSuchElementException past the end");
        } catch (NoSuchElementException expected) {
        }
        return values;
    }

    @Test
    public void rangeHoldsItsBounds() {
        IntRange range = new IntRange(2, 5);
        assertFalse(range.isEmpty());
        assertTrue(range.contains(2) && range.contains(5));
        assertFalse(range.contains(1) || range.contains(6));
        assertEquals("2..5", range.toString());
    }

    @Test
    public void equalityAndHashCode() {
        assertEquals(new IntRange(2, 5), new IntRange(2, 5));
        // The hash is 31 times first plus last: for 2..5 that is 62 + 5 = 67.
        assertEquals(31 * 2 + 5, new IntRange(2, 5).hashCode());
        assertNotEquals(new IntRange(2, 5), new IntRange(2, 6));
        assertNotEquals(new IntRange(2, 5), new IntRange(3, 5));
        // Kotlin's own IntRange with the same bounds is another class and must not count as equal.
        assertNotEquals(new IntRange(2, 5), new kotlin.ranges.IntRange(2, 5));
        IntRange empty = new IntRange(5, 3);
        assertTrue(empty.isEmpty());
        assertFalse(empty.contains(4) || empty.contains(5) || empty.contains(3));
        // Any two empty ranges are equal whatever their bounds, and both hash to -1, while 3..3
        // holds one value and so is not empty.
        assertEquals(new IntRange(1, 0), empty);
        assertEquals(-1, empty.hashCode());
        assertEquals(new IntRange(1, 0).hashCode(), empty.hashCode());
        assertNotEquals(new IntRange(3, 3), empty);
        assertEquals("5..3", empty.toString());
    }

    @Test
    public void iteratorYieldsFirstToLastByStepThenThrows() {
        assertEquals(Arrays.asList(1, 4, 7), drain(new IntProgressionIterator(1, 7, 3)));
        assertEquals(Arrays.asList(5, 3, 1), drain(new IntProgressionIterator(5, 1, -2)));
        assertEquals(Arrays.asList(4), drain(new IntProgressionIterator(4, 4, 1)));
        // Stopping at Integer.MAX_VALUE shows that the iterator ends after the last value instead
        // of stepping on and wrapping to Integer.MIN_VALUE.
        assertEquals(Arrays.asList(Integer.MAX_VALUE - 1, Integer.MAX_VALUE),
                drain(new IntProgressionIterator(Integer.MAX_VALUE - 1, Integer.MAX_VALUE, 1)));
        // A first value past the last in the step's direction yields nothing, whether counting up
        // or down.
        assertEquals(Arrays.asList(), drain(new IntProgressionIterator(1, 0, 1)));
        assertEquals(Arrays.asList(), drain(new IntProgressionIterator(0, 1, -1)));
    }

    @Test
    public void largerSmallerAndDownTo() {
        assertEquals(7, Ranges.coerceAtLeast(3, 7));
        assertEquals(7, Ranges.coerceAtLeast(7, 3));
        assertEquals(3, Ranges.coerceAtMost(3, 7));
        assertEquals(3, Ranges.coerceAtMost(7, 3));
        // downTo(5, 2) runs from 5 to 2 with step -1, while downTo(2, 5) has nothing to count down
        // and is empty.
        IntProgression down = Ranges.downTo(5, 2);
        assertEquals(5, down.getFirst());
        assertEquals(2, down.getLast());
        assertEquals(-1, down.getStep());
        assertEquals(Arrays.asList(5, 4, 3, 2),
                drain(new IntProgressionIterator(down.getFirst(), down.getLast(), down.getStep())));
        assertTrue(Ranges.downTo(2, 5).isEmpty());
    }
}
