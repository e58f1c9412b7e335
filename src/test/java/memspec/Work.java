package memspec;

/**
 * Target of CompositionalMemoryAnalysisTest: a loop bounded by a parameter whose allocations do not
 * escape, called with a constant.
 */
public class Work {

    public static void main(String[] args) {
        System.out.println(work(10));
    }

    static int work(int n) {
        int sum = 0;
        for (int i = 0; i < n; i++) {
            Work work = new Work();
            sum += work.hashCode();
        }
        return sum;
    }
}
