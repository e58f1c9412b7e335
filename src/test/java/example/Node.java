/*
 * Analysis target: link stores into the instance field next, register into the static field last.
 */
package example;

public class Node {

    static Node last;

    Node next;

    static void link(Node from, Node to) {
        from.next = to;
    }

    static void register(Node node) {
        last = node;
    }
}
