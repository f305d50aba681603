/*
 * Iterates a RingBuffer from its head slot, wrapping around the backing array, and stops after as
 * many elements as the buffer's size when the iterator was built.
 */
package app.collections2;

public final class RingBufferIterator extends AbstractIterator {
    public final RingBuffer buffer;
    public int remaining;
    public int index;

    public RingBufferIterator(RingBuffer buffer) {
        this.buffer = buffer;
        this.remaining = buffer.size;
        this.index = buffer.head;
    }

    @Override
    public final void computeNext() {
        int remaining = this.remaining;
        if (remaining == 0) {
            this.state = 2;
            return;
        }
        RingBuffer buffer = this.buffer;
        Object[] elements = buffer.elements;
        int index = this.index;
        this.value = elements[index];
        this.state = 1;
        // Wraps to slot 0 after the last slot: with capacity 4 and head 3, reads go to slots 3, 0,
        // 1, 2.
        this.index = (index + 1) % buffer.capacity;
        this.remaining = remaining - 1;
    }
}
