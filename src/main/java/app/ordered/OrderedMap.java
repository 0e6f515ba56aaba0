package app.ordered;

import java.util.HashMap;

public final class OrderedMap<K, V> extends BaseCache<K, V> {

    public final HashMap<K, Node<K, V>> index = new HashMap<>();

    @Override
    public Node<K, V> get(K key) {
        return index.get(key);
    }

    // Keeps an existing value and returns it; otherwise appends a new entry and returns null.
    public V put(K key, V value) {
        Node<K, V> existing = get(key);
        if (existing != null) {
            return existing.value;
        }
        Node<K, V> newNode = new Node<>(key, value);
        // Register in both map and linked list
        size++;
        Node<K, V> last = tail;
        if (last == null) {
            head = newNode;
            tail = newNode;
        } else {
            last.next = newNode;
            newNode.previous = last;
            tail = newNode;
        }
        index.put(key, newNode);
        return null;
    }

    /**
     * The key is dropped from the index too; otherwise put would still find the old node and keep
     * its value.
     */
    @Override
    public V remove(K key) {
        V value = super.remove(key);
        index.remove(key);
        return value;
    }
}
