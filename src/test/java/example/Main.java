package example;

/**
 * The example target of the README and the tests: a loop bounded by a parameter that allocates
 * and returns what it allocated, a loop that allocates and calls through an interface with two
 * implementations, instance and static field stores.
 */
public class Main {

    public static void main(String[] args) {
        Node list = chain(10);
        Shape shape = args.length > 0 ? new Square(2) : new Circle(1);
        int total = 0;
        for (int i = 0; i < 3; i++) {
            Shape square = new Square(i);
            total += square.area() + shape.area();
        }
        Node.link(list, new Node());
        Node.register(list);
        System.out.println(total);
    }

    static Node chain(int n) {
        Node first = null;
        for (int i = 0; i < n; i++) {
            Node node = new Node();
            node.next = first;
            first = node;
        }
        return first;
    }
}
