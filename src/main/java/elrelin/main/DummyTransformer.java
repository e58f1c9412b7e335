/*
 * Debug body transformer that prints each statement of a body. For each reference-typed local it
 * then prints the declaring method, found two ways: a direct scene scan and a lookup through a
 * static local-to-method cache. Both scans visit classes resolved to at least BODIES and methods
 * that already have an active body. The cache is shared by all bodies this singleton processes.
 */
package elrelin.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import soot.Body;
import soot.BodyTransformer;
import soot.G;
import soot.Local;
import soot.RefLikeType;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.jimple.Stmt;
import soot.util.Chain;

class DummyTransformer extends BodyTransformer {


    /**
     * Eager singleton; the private constructor forces callers to go through v().
     */
    static private DummyTransformer instance = new DummyTransformer();

    private DummyTransformer() {
    }

    public static DummyTransformer v() {
        return instance;
    }

    protected void internalTransform(final Body body, final String phaseName, final Map options) {
        G.v().out.println("================================================================================");
        G.v().out.println("DummyTransformer: " + body.getMethod());

        {//instruction dump
            final Chain units = body.getUnits();
            final Iterator unitIt = units.iterator();
            while (unitIt.hasNext()) {
                final Stmt stmt = (Stmt) unitIt.next();
                G.v().out.println(stmt);
            }
        }
        {// local analysis
            final Chain locals = body.getLocals();
            final Iterator localIt = locals.iterator();
            while (localIt.hasNext()) {
                final Local local = (Local) localIt.next();

                G.v().out.println("====" + local);
                // Only reference-like locals are looked up; primitive locals print just their
                // header line.
                if (local.getType() instanceof RefLikeType) {
                    G.v().out.println(local + " --> " + getMethodForLocal(local));

                    G.v().out.println(local + " --> " + getCachedMethodForLocal(local));
                }
            }
        }


    }

    /**
     * this method return the count of time a given local appear in the scene.
     *
     * @param local the local in question
     * @return the count time this local appear
     */
    @SuppressWarnings("unchecked")
    static int getMethodCountForLocal(final Local local) {
        int result = 0;
        final Iterator classIt = Scene.v().getClasses().iterator();
        while (classIt.hasNext()) {
            final SootClass sootclass = (SootClass) classIt.next();
            // Classes below BODIES resolution have no bodies to inspect, so they are skipped
            // rather than resolved.
            if (sootclass.resolvingLevel() < SootClass.BODIES)
                continue;

            final Iterator methodIt = sootclass.getMethods().iterator();
            while (methodIt.hasNext()) {
                final SootMethod method = (SootMethod) methodIt.next();
                if (!method.hasActiveBody())
                    continue;
                final Iterator localIt = method.getActiveBody().getLocals().iterator();
                while (localIt.hasNext()) {
                    final Local candidate = (Local) localIt.next();
                    // Matches with equals and sums the matches over every loaded body, unlike
                    // getMethodForLocal, which compares by identity.
                    if (local.equals(candidate)) {
                        result += 1;
                    }
                }
            }
        }

        // With no match it throws instead of returning 0, so any returned count is at least 1.
        if (result > 0)
            return result;
        throw new RuntimeException("No local named \"" + local + "\" found in the scene !");
    }


    /**
     * Returns the first method, in scene class order then method order, whose active body holds
     * this exact Local object. If no body does, it throws a RuntimeException.
     */
    @SuppressWarnings("unchecked")
    static SootMethod getMethodForLocal(final Local local) {
        final Iterator classIt = Scene.v().getClasses().iterator();
        while (classIt.hasNext()) {
            final SootClass sootclass = (SootClass) classIt.next();
            if (sootclass.resolvingLevel() < SootClass.BODIES)
                continue;

            final Iterator methodIt = sootclass.getMethods().iterator();
            while (methodIt.hasNext()) {
                final SootMethod method = (SootMethod) methodIt.next();
                if (!method.hasActiveBody())
                    continue;
                final Iterator localIt = method.getActiveBody().getLocals().iterator();
                while (localIt.hasNext()) {
                    final Local candidate = (Local) localIt.next();
                    if (local == candidate) {
                        return method;
                    }
                }
            }
        }
        throw new RuntimeException("No local named \"" + local + "\" found in the scene !");
    }

    /**
     * Static cache from local to declaring method. It persists across calls and bodies, is never
     * cleared, and keys on the locals' equals and hashCode.
     */
    private static HashMap localToMethodMap = new HashMap();

    /**
     * Answers from the cache when it can. On a miss it scans every not-yet-scanned method of each
     * body-resolved class, caches all of that method's locals, and then answers from the cache or
     * throws.
     */
    @SuppressWarnings("unchecked")
    static SootMethod getCachedMethodForLocal(final Local local) {
        G.v().out.println("getCachedMethodForLocal: searching for: " + local);
        // Looking in the cache for the local
        if (localToMethodMap.containsKey(local)) {
            return (SootMethod) localToMethodMap.get(local);
        }

        G.v().out.println("hashMap.size(): " + localToMethodMap.size() + " : " + localToMethodMap);
        // Walks a copy of the entries and compares keys with equals; finding the local here after
        // containsKey missed throws a RuntimeException.
        final List buglist = new ArrayList(localToMethodMap.entrySet());
        G.v().out.println("entrySet.size(): " + localToMethodMap.entrySet().size());
        final Iterator listIt = buglist.iterator();
        while (listIt.hasNext()) {
            final Map.Entry entry = (Map.Entry) listIt.next();
            final Local entryLocal = (Local) entry.getKey();
            if (entryLocal.equals(local)) {
                throw new RuntimeException("Champagne !");
            }
        }


        // looping on whole app, and caching all locale/method pairs
        final Iterator classIt = Scene.v().getClasses().iterator();
        while (classIt.hasNext()) {
            final SootClass sootclass = (SootClass) classIt.next();

            if (sootclass.resolvingLevel() < SootClass.BODIES)
                continue;

            G.v().out.println("getMethodForLocal: looking at class " + sootclass);

            final Iterator methodIt = sootclass.getMethods().iterator();
            while (methodIt.hasNext()) {
                final SootMethod method = (SootMethod) methodIt.next();
                // A method counts as scanned once it appears as a value, found by a linear
                // containsValue walk. A method with no locals is never recorded, so it is
                // revisited each time but adds nothing.
                if (localToMethodMap.containsValue(method)) {
                    G.v().out.println("getMethodForLocal: already scanned: " + method);
                    continue;
                }

                if (!method.hasActiveBody())
                    continue;

                final Iterator localIt = method.getActiveBody().getLocals().iterator();
                while (localIt.hasNext()) {
                    final Local candidate = (Local) localIt.next();
                    // Equal locals from different bodies overwrite each other, so the last method
                    // scanned wins.
                    localToMethodMap.put(candidate, method);

                    G.v().out.println("added in cache map:" + candidate + " -> " + method);

                    // Checks each put at once and throws if the key cannot be found again.
                    if (!localToMethodMap.containsKey(candidate)) {
                        throw new RuntimeException("error in filling cache map with local: " + candidate);
                    } else {
                        G.v().out.println("correctly added :" + candidate);
                    }

                    if (candidate.equals(local)) {
                        G.v().out.println("FOUND !");
                    }
                }
            }
        }


        // The uncached identity search runs first and throws if no body holds the local, before
        // the cache is consulted a final time.
        final SootMethod oraclem = getMethodForLocal(local);
        if (localToMethodMap.containsValue(oraclem)) {
            G.v().out.println("Oracle :" + local + " ==> " + oraclem);
        } else {
            G.v().out.println("Oracle :" + local + " ==> not found");
        }

        // Looking in the cache for the local
        if (localToMethodMap.containsKey(local)) {
            return (SootMethod) localToMethodMap.get(local);
        } else {
            G.v().out.println("hashMap " + localToMethodMap.size() + " : " + localToMethodMap);
            throw new RuntimeException("No local named \"" + local + "\" found in the scene !");
        }
    }
}
