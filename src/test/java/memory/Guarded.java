package memory;

/**
 * Target of SpecSkeletonTest: an exception allocation ahead of the allocations the memory analysis
 * counts.
 */
public class Guarded {

    public static void main(String[] args) {
        fill(args.length);
    }

    static Object[] fill(int n) {
        if (n < 0) {
            throw new IllegalArgumentException();
        }
        Object[] items = new Object[n];
        for (int i = 0; i < n; i++) {
            items[i] = new Guarded();
        }
        return items;
    }
}
