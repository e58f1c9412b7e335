/*
 * Keeps exactly one Tribe per Family in a static map and lets each tribe record, for every linking
 * statement, the set of tribes that statement connects it to. getTribe is the only way to obtain
 * an instance, so the same Family always yields the same Tribe and links added by different
 * callers accumulate on it. A separate static set remembers statements judged to be inside a loop.
 * Neither static collection is cleared in this code, so both persist across every analyzed method.
 */
package elrelin.analysis.tribes;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import elrelin.analysis.pointerinterference.families.Family;

import soot.jimple.Stmt;

public class Tribe
{
    /**
     * Registry from each Family to its single Tribe, filled lazily by getTribe.
     */
    private static HashMap familyToTribe = new HashMap();

    private Family baseFamily;
    /**
     * Maps each linking Stmt to a Set of target Tribes; one statement can link to several tribes,
     * for example one per returned local of a callee.
     */
    private HashMap linkedTribes;

    private static HashSet looped = new HashSet();

    private Tribe(Family f)
    {
        baseFamily = f;
        linkedTribes = new HashMap();
    }

    public static Tribe getTribe(Family f)
    {
        if (familyToTribe.containsKey(f))
            return (Tribe)familyToTribe.get(f);
        
        Tribe t = new Tribe(f);
        familyToTribe.put(f, t);
        return t;
    }

    public Family getBaseFamily()
    {
        return baseFamily;
    }

    /**
     * Creates the target set on the first link for s; repeated links to the same tribe collapse
     * because the targets are a HashSet.
     */
    public void link(Stmt s, Tribe t)
    {
        if (linkedTribes.containsKey(s)) {
            Set targets = (Set)linkedTribes.get(s);
            targets.add(t);
        } else {
            Set targets = new HashSet();
            targets.add(t);
            linkedTribes.put(s, targets);
        }
    }

    /**
     * Entries pair a Stmt with its Set of Tribes; the wrapper blocks adding or removing entries,
     * but the target sets reached through each entry are the tribe's own.
     */
    public Set getLinks()
    {
        return Collections.unmodifiableSet(linkedTribes.entrySet());
    }
    
    /*
     * Records that the given statement (a call site or an allocation site) is inside a loop.
     */
    public static void markAsLooped(Stmt s)
    {
        looped.add(s);
    }
    
    public static boolean isInALoop(Stmt s)
    {
        return looped.contains(s);
    }
    
    @Override
    public String toString()
    {
        return "Tribe rooted at " + baseFamily;
    }

    /**
     * Merges targets across all linking statements, so a family reached through several statements
     * appears once.
     */
    public Set getLinkedFamilies()
    {
        Set linkedFamilies = new HashSet();

        for (Iterator i = linkedTribes.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry ee = (Map.Entry)i.next();
            for (Iterator j = ((Set)ee.getValue()).iterator(); j.hasNext(); ) {
                Family linkedFamily = ((Tribe)j.next()).getBaseFamily();
                linkedFamilies.add(linkedFamily);
            }
        }
        return linkedFamilies;
    }

    /**
     * A live key view: later calls to link show through it.
     */
    public Set getLinkStatements()
    {
        return linkedTribes.keySet();
    }

    /**
     * A statement never passed to link has no entry, so the null set makes the loop throw
     * NullPointerException.
     */
    public Set getLinkedFamilies(Stmt link)
    {
        Set linkedFamilies = new HashSet();

        for (Iterator j = ((Set)linkedTribes.get(link)).iterator(); j.hasNext(); ) {
            Family linkedFamily = ((Tribe)j.next()).getBaseFamily();
            linkedFamilies.add(linkedFamily);
        }
        return linkedFamilies;
    }
    
    /**
     * Returns null for a statement with no links.
     */
    public Set getLinkedTribes(Stmt link)
    {
        return (Set)linkedTribes.get(link);
    }
}
