package com.mg.dspsc.utils;

import java.util.LinkedList;

/**
 * First-in first-out queue of pending markers (the pause markers of a text being synthesized).
 */
public class ControlQueue {
    private final LinkedList<Object> items = new LinkedList<>();

    public boolean QueueEmpty() {
        return items.isEmpty();
    }

    public void enQueue(Object item) {
        items.addLast(item);
    }

    public int QueueLength() {
        return items.size();
    }

    /**
     * The oldest item, left in the queue; null when the queue is empty.
     */
    public Object QueuePeek() {
        return items.peekFirst();
    }

    /**
     * Removes and returns the oldest item; null when the queue is empty.
     */
    public Object deQueue() {
        return items.pollFirst();
    }
}
