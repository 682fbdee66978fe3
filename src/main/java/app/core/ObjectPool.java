/*
 * Keeps up to 20 spare items. obtain reuses a queued item or calls createItem, and recycle drops
 * the item once 20 are held.
 */
package app.core;

import java.util.ArrayDeque;

abstract class ObjectPool<T extends ActionListener> {
    private final ArrayDeque <T> items;

    ObjectPool() {
        int state = QueueUtils.state;
        items = new ArrayDeque<>(20);
    }

    abstract T createItem();

    final T obtain() {
        T item = items.poll();
        return item == null ? createItem() : item;
    }

    public final void recycle(T item) {
        if (items.size() < 20) {
            items.offer(item);
        }
    }
}
