package memspec;

/**
 * Target of CompositionalMemoryAnalysisTest: a recursive method whose list is returned through a
 * caller that also keeps an object of its own.
 */
public class Rec {

    static Rec kept;

    static Rec last;

    Rec next;

    public static void main(String[] args) {
        kept = keepAndBuild(args.length);
    }

    static Rec keepAndBuild(int n) {
        last = new Rec();
        return build(n);
    }

    static Rec build(int n) {
        if (n == 0) {
            return null;
        }
        Rec rec = new Rec();
        rec.next = build(n - 1);
        return rec;
    }
}
