package elrelin.analysis.tribes;

import java.util.HashMap;
import java.util.Map;

import soot.Body;
import soot.jimple.toolkits.annotation.logic.Loop;

/**
 * Soot's loop finder, with the loops of the last transformed body as a map from each loop header
 * to the list of that loop's statements.
 */
public class LoopFinder extends soot.jimple.toolkits.annotation.logic.LoopFinder {

    private HashMap loops = new HashMap();

    @Override
    protected void internalTransform(Body b, String phaseName, Map<String, String> options) {
        loops = new HashMap();
        for (Loop loop : getLoops(b)) {
            loops.put(loop.getHead(), loop.getLoopStatements());
        }
    }

    public HashMap loops() {
        return loops;
    }
}
