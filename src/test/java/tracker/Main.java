package tracker;

/**
 * Target of the resource tracker test: a loop allocation, an object stored into a static field,
 * a returned object, a two-dimensional array and a System.exit branch.
 */
public class Main {

    static Object kept;

    public static void main(String[] args) {
        int[][] grid = new int[2][3];
        store();
        Object made = make();
        loop(4);
        if (args.length > 0) {
            System.exit(0);
        }
    }

    static void loop(int n) {
        for (int i = 0; i < n; i++) {
            Object o = new Object();
        }
    }

    static void store() {
        kept = new Object();
    }

    static Object make() {
        return new Object();
    }
}
