/*
 * Small hash map keyed by Type object identity rather than equals. The bucket comes from the
 * identity hash masked by nBuckets - 1, and each bucket is a singly linked chain with new nodes
 * pushed on its head. put returns true only when it replaced an existing key's value.
 */
package app.reflect;

import java.lang.reflect.Type;

public class IdentityTypeMap<V> {
    private final Node<V>[] buckets;
    private final int mask;

    public IdentityTypeMap(int nBuckets) {
        // nBuckets must be a power of two for the mask to reach every bucket; with 16 buckets the
        // mask is 15, and identity hash 37 lands in bucket 5.
        this.mask = nBuckets - 1;
        this.buckets = new Node[nBuckets];
    }

    public final V get(Type type) {
        int id = System.identityHashCode(type);
        int bucketId = id & mask;

        for (Node<V> entry = buckets[bucketId]; entry != null; entry = entry.next) {
            if (type == entry.key) {
                return entry.value;
            }
        }

        return null;
    }

    public boolean put(Type type, V value) {
        int id = System.identityHashCode(type);
        int bucket = id & mask;
        for (Node<V> entry = buckets[bucket]; entry != null; entry = entry.next) {
            if (type == entry.key) {

                entry.value = value;
                return true;
            }
        }

        Node<V> entry = new Node(type, value, id, buckets[bucket]);
        buckets[bucket] = entry;
        return false;
    }

    protected static final class Node<V> {
        public final Type key;
        public V value;
        public final Node<V> next;

        public Node(Type key, V value, int id, Node<V> next) {
            super();
            this.key = key;
            this.value = value;
            this.next = next;
        }
    }
}
