/*
 * Groups values under keys in a circular doubly linked list of nodes around a sentinel head, with
 * a HashMap from key to node for direct lookup. take moves a key's node to the front, put appends
 * new keys at the back, and evictOldest takes values from the back, so the back holds the least
 * recently requested groups.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GroupedLinkedMap<K extends PoolableKey, V> {
    /**
     * Sentinel with no key: head.next is the front, head.prev the back, and an empty list links to
     * itself.
     */
    private final Node<K, V> head = new Node<>();
    private final Map<K, Node<K, V>> keyToNode = new HashMap<>();

    private static class Node<K, V> {
        Node<K, V> next;
        Node<K, V> prev;
        private final K key;
        private List<V> values;

        public Node() {
            this(null);
        }

        public Node(K k) {
            this.prev = this;
            this.next = this;
            this.key = k;
        }

        public void addValue(V v) {
            if (this.values == null) {
                this.values = new ArrayList<>();
            }
            this.values.add(v);
        }

        /**
         * Removes the last added value, so each group hands values out last-in first-out; null
         * when empty.
         */
        public V removeValue() {
            int size = size();
            if (size > 0) {
                return this.values.remove(size - 1);
            }
            return null;
        }

        public int size() {
            List<V> list = this.values;
            if (list != null) {
                return list.size();
            }
            return 0;
        }
    }

    private void insertAtHead(Node<K, V> node) {
        unlink(node);
        node.prev = this.head;
        node.next = this.head.next;
        link(node);
    }

    private void insertAtTail(Node<K, V> node) {
        unlink(node);
        node.prev = this.head.prev;
        node.next = this.head;
        link(node);
    }

    private static <K, V> void unlink(Node<K, V> node) {
        Node<K, V> node2 = node.prev;
        node2.next = node.next;
        node.next.prev = node2;
    }

    public V take(K k) {
        Node<K, V> node = this.keyToNode.get(k);
        if (node == null) {
            node = new Node<>(k);
            this.keyToNode.put(k, node);
        } else {
            // The map already holds an equal key instance, so this incoming duplicate is recycled.
            k.recycle();
        }
        // A miss still creates an empty node at the front, so take returns null but marks the key
        // as recent.
        insertAtHead(node);
        return node.removeValue();
    }

    public void put(K k, V v) {
        Node<K, V> node = this.keyToNode.get(k);
        if (node == null) {
            node = new Node<>(k);
            insertAtTail(node);
            this.keyToNode.put(k, node);
        } else {
            k.recycle();
        }
        node.addValue(v);
    }

    public V evictOldest() {
        // Empty groups found on the way are unlinked, dropped from the map and their keys
        // recycled; e.g. back groups A with 0 values then B with 2 unlink A and return B's last
        // value.
        for (Node<K, V> node = this.head.prev; !node.equals(this.head); node = node.prev) {
            V vRemoveValue = node.removeValue();
            if (vRemoveValue != null) {
                return vRemoveValue;
            }
            unlink(node);
            this.keyToNode.remove(node.key);
            node.key.recycle();
        }
        return null;
    }

    private static <K, V> void link(Node<K, V> node) {
        node.next.prev = node;
        node.prev.next = node;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GroupedLinkedMap( ");
        Node<K, V> node = this.head.next;
        boolean z = false;
        while (!node.equals(this.head)) {
            z = true;
            sb.append('{');
            sb.append((Object) node.key);
            sb.append(':');
            sb.append(node.size());
            sb.append("}, ");
            node = node.next;
        }
        if (z) {
            sb.delete(sb.length() - 2, sb.length());
        }
        sb.append(" )");
        return sb.toString();
    }
}
