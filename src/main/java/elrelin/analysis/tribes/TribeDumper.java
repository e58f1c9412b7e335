/*
 * Prints, for each family of a method, an indented tree. Each node shows the family, its
 * allocation statements (flagged when marked looped), and then, for each linking statement, the
 * tribes it links to, printed recursively two columns deeper. Looped call sites are framed by
 * lines of '>' and '<' characters, and the closing line notes whether the subtree printed
 * allocation sites. A tribe that reappears on its own path is reported as recursion instead of
 * expanded, and a separate cycle-safe search checks it for reachable allocations. Output goes to
 * the Soot output stream or is appended to a named file.
 */
package elrelin.analysis.tribes;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import elrelin.analysis.AbstractMethodAnalysis;
import elrelin.analysis.IMethodAnalysis;
import elrelin.analysis.pointerinterference.families.Family;
import elrelin.analysis.pointerinterference.families.FamilyManager;
import elrelin.analysis.pointerinterference.families.IFamilyMember;
import elrelin.analysis.pointerinterference.families.LocalFamilyMember;
import elrelin.util.JimpleUtil;

import soot.G;
import soot.Local;
import soot.SootMethod;
import soot.Value;
import soot.jimple.AnyNewExpr;
import soot.jimple.AssignStmt;
import soot.jimple.Stmt;

public class TribeDumper extends AbstractMethodAnalysis implements IMethodAnalysis
{
    private PrintStream out;

    public TribeDumper()
    {
        out = G.v().out;
    }

    public TribeDumper(String filename)
    {
        // The file is opened in append mode, so repeated runs add to it; any failure to open it
        // becomes a RuntimeException carrying only the file name.
        try {
            FileOutputStream fos = new FileOutputStream(filename, true);
            out = new PrintStream(fos);
        } catch (Exception e) {
            throw new RuntimeException("Cound not create file: " + filename);
        }
    }

    @Override
    public void analyze(SootMethod method)
    {
        out.println();

        List familylist = FamilyManager.v().getFamilies(method);

        for (Iterator famIt = familylist.iterator(); famIt.hasNext(); ) {
            Family family = (Family)famIt.next();
            // Each top-level tree starts at indent 2, so its root line gets no "| " prefix (2/2-1
            // = 0) and only the "+-" marker.
            printTribe(Tribe.getTribe(family), 2, null);
            out.println(""); 
        }
    }
    
    /**
     * Closes whichever stream was chosen at construction.
     */
    public void shutdown()
    {
        out.close();
    }
    
    /**
     * Returns whether t or any tribe printed beneath it has an allocation site; context is the
     * chain of tribes on the current path and is null at the root.
     */
    private boolean printTribe(Tribe t, int indent, ArrayList context)
    {
        boolean hasAllocationSite = false;
        
        if (context == null) {
            context = new ArrayList();
        }
        
        //Detect recursion.
        if (context.contains(t)) {
            // A tribe already on the path closes a cycle, so it is reported rather than expanded,
            // which keeps printing finite; at indent 6 the prefix is (6-1)/2 = 2 bars.
            for (int i = 0; i < (indent - 1) / 2; i ++) {
                out.print("| ");
            }
                        
            out.print("+-");
            out.println("Recursion leading to tribe: " + t.getBaseFamily());
            // Any allocation in the cycle is only reported in text; the method returns false
            // either way, so it does not set the caller's flag.
            if (hasAllocationSite(t, null)) {
                for (int i = 0; i < indent / 2; i ++) {
                    out.print("| ");
                }
                
                out.println("RECURSION CONTAINING ALLOCATION SITE");
                return false;
            }
            return false;
        }
        // The path is copied rather than extended in place, so sibling branches do not see each
        // other's tribes; a tribe may appear in several branches, and only a repeat on the same
        // path is cut.
        ArrayList context2 = (ArrayList)context.clone();
        context2.add(t);
        
    	Family family = t.getBaseFamily();

    	// At indent 4 this prints one "| " and then "+-" before the family name.
    	for (int i = 0; i < indent / 2 - 1; i ++) {
            out.print("| ");
    	}
    	
    	if (indent > 0) {
            out.print("+-");
    	}
    	out.println(family);
    	//Local pointed to by the family
    	
    	for (Iterator fmIt = family.iterator(); fmIt.hasNext(); ) {
            IFamilyMember fm = (IFamilyMember)fmIt.next();
            //Allocation site for the family
            
            if (fm instanceof LocalFamilyMember) {
                Local l = ((LocalFamilyMember)fm).getLocal();
                List definitions = JimpleUtil.getAssignmentsOfLocal(l);
                for (Iterator defIt = definitions.iterator(); defIt.hasNext(); ) {
                    Stmt def = (Stmt)defIt.next();
                    Value rhs = ((AssignStmt)def).getRightOp();
                    if (rhs instanceof AnyNewExpr) {
                        int bo = JimpleUtil.getBytecodeOffsetForStatement(def);
                        for (int i = 0; i < indent / 2; i ++) {
                            out.print("| ");
                        }
                        out.print("|-");
                        // The looped mark is set earlier by TribeAnalysis through
                        // Tribe.markAsLooped.
                        if (Tribe.isInALoop(def)) {
                            out.print("LOOP ALLOCATION SITE: ");
                        }
                        out.println(def + ", BO:" + bo);
                        
                        hasAllocationSite = true;
                    }
                }
            }
        }
    	
    	for (Iterator lIt = t.getLinks().iterator(); lIt.hasNext(); ) {
            Map.Entry link = (Map.Entry)lIt.next();
            
            Stmt callstmt = (Stmt)link.getKey();
            
            // The marker width grows with depth; at indent 2 this prints "|>>>>LOOP".
            if (Tribe.isInALoop(callstmt)) {
                for (int i = 0; i < indent / 2; i ++) {
                    out.print("| ");
                }
                out.print("|");
                for (int i = 0; i < indent + 2; i ++) {
                    out.print(">");
                }
                
                out.println("LOOP");
            }
            
            Set targets = (Set)link.getValue();
            for (Iterator tIt = targets.iterator(); tIt.hasNext(); ) {
                Tribe aTribe = (Tribe)tIt.next();
                boolean subTribeHasAllocationSite = printTribe(aTribe, indent + 2, context2);
                
                if (Tribe.isInALoop(callstmt)) {
                    for (int i = 0; i < indent / 2; i ++) {
                        out.print("| ");
                    }
                    out.print("|");
                    for (int i = 0; i < indent + 2; i ++) {
                        out.print("<");
                    }
                    out.println("LOOP" + (subTribeHasAllocationSite ? " ALLOCATION SITES" : ""));
                }
                // Allocation sites found anywhere in the subtree propagate up to every ancestor's
                // result.
                hasAllocationSite |= subTribeHasAllocationSite;
            }
    	}
    	return hasAllocationSite;
    }
    
    /**
     * Depth-first search for an allocation statement in t's family or in any tribe reachable
     * through links; seen holds the tribes on the current path and is copied per call, so cycles
     * are cut but a tribe reached by two paths can be searched twice.
     */
    private boolean hasAllocationSite(Tribe t, HashSet seen)
    {
        if (seen == null) {
            seen = new HashSet();
        }
        HashSet seen2 = (HashSet)seen.clone();
        seen2.add(t);
        
        Family family = t.getBaseFamily();
                            
        for (Iterator fmIt = family.iterator(); fmIt.hasNext(); ) {
            IFamilyMember fm = (IFamilyMember)fmIt.next();
            if (fm instanceof LocalFamilyMember) {
                Local l = ((LocalFamilyMember)fm).getLocal();
                List definitions = JimpleUtil.getAssignmentsOfLocal(l);
                for (Iterator defIt = definitions.iterator(); defIt.hasNext(); ) {
                    Stmt def = (Stmt)defIt.next();
                    Value rhs = ((AssignStmt)def).getRightOp();
                    if (rhs instanceof AnyNewExpr) {
                        // Returns on the first allocation found in this family, before any links
                        // are followed.
                        return true;
                    }
                }
            }
        }
        boolean subTribeHasAllocationSite = false;
        for (Iterator lIt = t.getLinks().iterator(); lIt.hasNext(); ) {
            Map.Entry link = (Map.Entry)lIt.next();
            
            Set targets = (Set)link.getValue();
            for (Iterator tIt = targets.iterator(); tIt.hasNext(); ) {
                Tribe aTribe = (Tribe)tIt.next();
                if (!seen2.contains(aTribe)) {
                    subTribeHasAllocationSite |= hasAllocationSite(aTribe, seen2);
                }
            }
    	}
    	return subTribeHasAllocationSite;
    }
}
