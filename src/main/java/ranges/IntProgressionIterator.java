package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

/**
 * Iterates start, start+step, ... up to the last element finalElement, which is included.
 */
public final class IntProgressionIterator extends IntIterator {
    // last element of the progression
    private final int finalElement;
    // whether elements remain
    private boolean hasNext;
    private final int step;
    private int next;

    public IntProgressionIterator(final int start, final int end, final int step) {
        this.step = step;
        this.finalElement = end;
        boolean remaining;
        if (step > 0) {
            remaining = start <= end;
        } else {
            remaining = end <= start;
        }

        int next;
        hasNext = remaining;
        // An empty progression parks next on end, so the first nextInt() hits the end check and throws
        // NoSuchElementException.
        if (!remaining) {
            next = end;
        } else {
            next = start;
        }
        this.next = next;
    }

    @Override
    public int nextInt() {
        final int value = this.next;
        // Stopping on finalElement never steps past the last element, so next cannot overflow.
        if (value == this.finalElement) {
            if (!this.hasNext) throw new NoSuchElementException();
             else {
                this.hasNext = false;
            }
        } else this.next = value + this.step;
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }
}
