package offsets;

/** Target of BytecodeOffsetTest: one method with two allocations and two calls. */
public class Twice {

    public static void main(String[] args) {
        Twice[] pair = new Twice[2];
        pair[0] = new Twice();
        pair[1] = pair[0].same();
        pair[0] = make();
    }

    static Twice make() {
        return null;
    }

    Twice same() {
        return this;
    }
}
