package escape;

/**
 * Target of RAMainTest: an exception caught and stored in a field, a method nothing calls, and
 * cells linked from main to a pair that a callee builds (six times, each with its own sites).
 */
public class Main {

    Main next;

    Throwable error;

    public static void main(String[] args) {
        Main box = new Main();
        try {
            fail();
        } catch (IllegalStateException caught) {
            box.error = caught;
        }
        Main t1 = new Main();
        t1.next = pair1();
        Main t2 = new Main();
        t2.next = pair2();
        Main t3 = new Main();
        t3.next = pair3();
        Main t4 = new Main();
        t4.next = pair4();
        Main t5 = new Main();
        t5.next = pair5();
        Main t6 = new Main();
        t6.next = pair6();
    }

    static void fail() {
        throw new IllegalStateException();
    }

    static void unused() {
    }

    static Main pair1() {
        Main m = new Main();
        m.next = new Main();
        return m;
    }

    static Main pair2() {
        Main m = new Main();
        m.next = new Main();
        return m;
    }

    static Main pair3() {
        Main m = new Main();
        m.next = new Main();
        return m;
    }

    static Main pair4() {
        Main m = new Main();
        m.next = new Main();
        return m;
    }

    static Main pair5() {
        Main m = new Main();
        m.next = new Main();
        return m;
    }

    static Main pair6() {
        Main m = new Main();
        m.next = new Main();
        return m;
    }
}
