package app.ordered;

/**
 * A linked map kept in insertion order (the SafeIterableMap form): entries are nodes linked from
 * head to tail. get walks the links; OrderedMap adds a hash index on top.
 */
public class BaseCache<K, V> {
    public Node<K, V> head;
    public Node<K, V> tail;
    public int size;

    public static class Node<K, V> {
        public final K key;
        public final V value;
        public Node<K, V> next;
        public Node<K, V> previous;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }

    public Node<K, V> get(K key) {
        Node<K, V> node = head;
        while (node != null && !node.key.equals(key)) {
            node = node.next;
        }
        return node;
    }

    /** Unlinks the key's node and returns its value, or null when the key is absent. */
    public V remove(K key) {
        Node<K, V> node = get(key);
        if (node == null) {
            return null;
        }
        size--;
        if (node.previous != null) {
            node.previous.next = node.next;
        } else {
            head = node.next;
        }
        if (node.next != null) {
            node.next.previous = node.previous;
        } else {
            tail = node.previous;
        }
        node.next = null;
        node.previous = null;
        return node.value;
    }
}
