/*
 * Walks the call graph from the main method of the main class and writes a text trace and a sorted
 * list of memory regions. Each region is named by a method name and the bytecode offset of a new
 * or call statement. analyze starts the walk. escapingRegions recurses into callees reached
 * through calls that take a family's local as argument, calls whose result defines a local, and
 * static calls. Each level either records a region in the shared regions set or returns it to its
 * caller, which prefixes its own method name and call offset. setOptions must run before analyze.
 */
package elrelin.analysis.pointerinterference;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import elrelin.analysis.IMethodAnalysis;
import elrelin.analysis.pointerinterference.families.Family;
import elrelin.analysis.pointerinterference.families.FamilyManager;
import elrelin.analysis.pointerinterference.families.IFamilyMember;
import elrelin.analysis.pointerinterference.families.LocalFamilyMember;
import elrelin.analysis.pointerinterference.families.ParamFamilyMember;
import elrelin.analysis.tribes.Tribe;
import elrelin.util.CallGraphUtilities;
import elrelin.util.JimpleUtil;

import soot.G;
import soot.Local;
import soot.Scene;
import soot.SootMethod;
import soot.Value;
import soot.jimple.AnyNewExpr;
import soot.jimple.AssignStmt;
import soot.jimple.InvokeExpr;
import soot.jimple.InvokeStmt;
import soot.jimple.StaticInvokeExpr;
import soot.jimple.Stmt;

public class RegionDumper implements IMethodAnalysis {

    /**
     * Trace sink, opened in append mode, so runs into the same file pile up after one another.
     */
    PrintStream out;

    /**
     * Names, not signatures, of methods whose families have been processed, so overloads share one
     * entry; only used to stop region (4) from being recorded twice for the same name.
     */
    List visitedMethods;
    
    /**
     * Regions collected over the whole run, as strings like "main.4" or, for regions reached
     * through calls, "main.10.foo.7": each call level adds its caller's name and call offset in
     * front.
     */
    Set regions;

    /**
     * Methods being walked on the current call path, so a recursive call is not walked again.
     */
    Set walking;

    /**
     * Only the presence of the "verbose" key is read; since analyze dereferences this map,
     * setOptions must be called first.
     */
    Map options;

    @Override
    public void setOptions(Map options) {
        this.options = options;
    }

    /**
     * Any failure to open the file is rethrown as a RuntimeException that carries only the file
     * name.
     */
    public RegionDumper(String filename) {
        try {
            FileOutputStream fos = new FileOutputStream(filename, true);
            out = new PrintStream(fos);
            out.println(" - regiondump - starting");
            visitedMethods = new ArrayList();
            regions = new HashSet();
            walking = new HashSet();
        } catch (Exception e) {
            throw new RuntimeException("Cound not create file: " + filename);
        }
    }

    @Override
    public void analyze(SootMethod method) {
        
        
        // Verbose tracing goes to Soot's global output stream, not to the dump file.
        if (options.get("verbose") != null){ 
            G.v().out.println("Dumping method " + method.getSignature()); 
        }
        
        String starting_method = "main";

        // The walk starts only at a method named main in the Scene's main class; every other
        // method passed in is ignored, and the callees are reached through the recursion.
        if (!method.getName().equals(starting_method))
            return;
        if (!Scene.v().getMainClass().equals(method.getDeclaringClass()))
            return;

        out.println(" - regiondump - At " + method.getName());

        // Indent 2 with returned false and no caller member: main has no caller, so anything it
        // returns is simply reported as found.
        List rootEscape = escapingRegions(method, 2, false, null, null);
        for (Iterator it = rootEscape.iterator(); it.hasNext();) {
            String region = (String) it.next();
            out.println("-> region found (1) " + region);
            regions.add(region);
        }
        out.println("\nRegions: \n");
        // The HashSet has no order, so it is copied and sorted by String natural order; the list
        // also holds regions added by any earlier analyze call.
        ArrayList l = new ArrayList(regions);
        Collections.sort(l);
        for(Iterator it = l.iterator(); it.hasNext();){
            String region = (String) it.next();
            out.println("  " + region);
        }
    }

    /**
     * Devolve a lista das regiões de memória que escapam do método
     */
    private List escapingRegions(SootMethod method, int indent, boolean returned,
            IFamilyMember callerLocal, Stmt callStatement) {

        // indent is the trace indentation and grows by 2 per call level. returned is true only
        // when the caller assigns this method's result, with callerLocal as the caller member
        // receiving it. The returned list holds regions leaving this method, for the caller to
        // prefix; regions that stay are added directly to regions.
        List escape = new ArrayList();
        
        // One space per indent level; each recursion adds 2, so the trace shows the call depth.
        String spaces = new String();
        for(int i = 0; i < indent; i++)
            spaces = spaces + " ";
        
        // Non-application, abstract or native methods and library packages produce no regions and
        // no trace, nor does a call back into a method already being walked.
        if (!Scene.v().getApplicationClasses().contains(method.getDeclaringClass()))
            return escape;
        // The class filters and the walking check all come before walking.add, so an early return
        // never leaves a method marked as being walked.
        if (!method.isConcrete())
            return escape;
        if (method.getDeclaringClass().getName().matches("java\\.lang\\.Thread"))
            return escape;
        if (method.getDeclaringClass().getName().matches("java\\.lang\\.ClassLoader"))
            return escape;
        if (method.getDeclaringClass().getName().matches("java\\.lang\\.Class"))
            return escape;
        if (method.getDeclaringClass().getName().matches("java\\..*"))
            return escape;
        if (method.getDeclaringClass().getName().matches("sun\\..*"))
            return escape;
        if (method.getDeclaringClass().getName().matches("com\\.sun\\..*"))
            return escape;
        // add returns false when the method is already on the current call path, which cuts direct
        // and indirect recursion with no regions.
        if (!walking.add(method))
            return escape;

        out.println(spaces + "- regiondump - MUA: " + method.getName());

        List families = FamilyManager.v().getFamilies(method);

        for (Iterator famIt = families.iterator(); famIt.hasNext();) {
            // Candidate regions from new sites of this family; whether they go to regions or to
            // escape is decided after all members are seen.
            List possibleRegions = new ArrayList();
            boolean relevantFamily = false;
            boolean printedRET = false;
            // First pass decides whether the family escapes; a later returned local overwrites
            // what an earlier one set.
            boolean familyEscapes = false;
            Family family = (Family) famIt.next();
            for (Iterator fmIt = family.iterator(); fmIt.hasNext();) {
                IFamilyMember fm = (IFamilyMember) fmIt.next();
                if (fm instanceof LocalFamilyMember) {
                    Local l = ((LocalFamilyMember) fm).getLocal();
                    if (CallGraphUtilities.isReturned(l)){
                        //retorna e verifica se está ligada a sua familia
                        if(returned){ 
                            // The caller's member is looked up in its current family and that
                            // family's tribe; the two families count as linked when any target set
                            // in the caller tribe's links contains this family's tribe.
                            Family callerLocal_fam = FamilyManager.v().getCurrentFamilyFor(callerLocal);
                            Tribe callerLocal_tribe = Tribe.getTribe(callerLocal_fam);
                            Tribe this_tribe = Tribe.getTribe(family);
                            boolean linked = false;
                            for (Iterator lIt = callerLocal_tribe.getLinks().iterator(); lIt.hasNext();) {
                                Map.Entry link = (Map.Entry) lIt.next();
                                Stmt callstmt = (Stmt)link.getKey();
                                Set targets = (Set) link.getValue();
                                if(targets.contains(this_tribe)){
                                    linked = true;
                                }
                            }                    
                            if(linked){ 
                                out.println(spaces + " - regiondump - Linked tribes!");
                                familyEscapes = true;
                            }else{
                                out.println(spaces + " - regiondump - Not Linked tribes!");
                                familyEscapes = false;
                            }
                        }
                    }
                } else if (fm instanceof ParamFamilyMember) {
                    // A parameter member, when the caller is not taking the return value, makes
                    // the family escape; break ends the pass so later returned locals cannot reset
                    // it.
                    if(!returned){
                        familyEscapes = true;
                        break;
                    }
                }
            }

            out.println(spaces + " - regiondump - Family: " + family.toString() + " RET -> "+ familyEscapes);

            boolean paramFamilyMember = false;
            // -1 means no call or new site was seen in this family; the final step then records
            // nothing.
            int possibleRegionByteCode = -1;
            for (Iterator fmIt = family.iterator(); fmIt.hasNext();) {
                IFamilyMember fm = (IFamilyMember) fmIt.next();
                if (fm instanceof LocalFamilyMember) {
                    Local l = ((LocalFamilyMember) fm).getLocal();
                    // Each statement returned here must be an AssignStmt with an invoke on the
                    // right or a plain InvokeStmt; any other kind throws.
                    List invokeList = JimpleUtil.invokesWhereIsArgument(l);
                    if (invokeList.size() > 0) { //invoca ou é guardado
                        for (Iterator invokesIt = invokeList.iterator(); invokesIt
                                .hasNext();) {
                            Stmt s = (Stmt) invokesIt.next();
                            out.println(spaces + "--> Local " + l + " is used in invoke (" + s.toString() + ")");

                            // The call's offset becomes the prefix for every region the callee
                            // returns.
                            possibleRegionByteCode = JimpleUtil
                                    .getBytecodeOffsetForStatement(s);

                            SootMethod callee;
                            if (s instanceof AssignStmt) {
                                InvokeExpr ie = (InvokeExpr) ((AssignStmt) s).getRightOp();
                                callee = ie.getMethod();
                            } else if (s instanceof InvokeStmt) {
                                InvokeExpr ie = ((InvokeStmt) s).getInvokeExpr();
                                callee = ie.getMethod();
                            } else {
                                throw new RuntimeException("Unexpected kind of Stmt");
                            }
                            // The local is an argument, not the call's result, so returned is
                            // false; fm is passed as callerLocal so the callee can check its new
                            // sites against this family's tribe.
                            List calleeEscape = escapingRegions(callee, indent + 2, false, fm, null);
                            for (Iterator it = calleeEscape.iterator(); it.hasNext();) {
                                String region = (String) it.next();
                                //adiciona possivel regiao de memória ao escape
                                if (familyEscapes && !l.toString().equals("this")) { 
                                    out.println(spaces + "-> passed as argument "
                                            + method.getName() + "."
                                            + possibleRegionByteCode + "." + region
                                            + " via: " + l.toString());
                                    out.println(spaces + "-- 1. Adding to escape: " + method.getName()
                                            + "." + possibleRegionByteCode + "."
                                            + region);
                                    escape.add(method.getName() + "."
                                            + possibleRegionByteCode + "." + region);
                                } else {
                                    out.println(spaces + "-> region found (2) "
                                            + method.getName() + "."
                                            + possibleRegionByteCode + "." + region
                                            + " ret -> " + CallGraphUtilities.isReturned(l)
                                            + " via: " + l.toString());
                                    regions.add(method.getName() + "."
                                            + possibleRegionByteCode + "." + region);
                                }
                            }
                        }
                    }

                    List definitions = JimpleUtil.getAssignmentsOfLocal(l);
                    if (options.get("verbose") != null){
                        G.v().out.println(spaces + "Local " + l + " is defined at " + definitions);
                    }
                    for (Iterator defIt = definitions.iterator(); defIt.hasNext();) {
                        Stmt def = (Stmt) defIt.next();
                        // Every definition is cast to AssignStmt, so getAssignmentsOfLocal must
                        // yield only assignments.
                        Value rhs = ((AssignStmt) def).getRightOp();
                        if (rhs instanceof AnyNewExpr) {
                            int bo = JimpleUtil.getBytecodeOffsetForStatement(def);
                            relevantFamily = true;
                            // The last call or new site seen overwrites the offset; the final step
                            // checks only that it is no longer -1.
                            possibleRegionByteCode = bo;
                            out.println(spaces + "Analyzing new.");
                            String region = method.getName() + "."
                            + possibleRegionByteCode;
                            //o new retorna
                            if (CallGraphUtilities.isReturned(l)) {
                                if (returned) {
                                    out.println(spaces + "-- 2. Adding to escape: " + region + " ret: " + returned);
                                    escape.add(region);
                                } 
                                continue;
                            }else if(callerLocal != null){ 
                                out.println(spaces + "callerLocal: " + callerLocal.toString());
                                out.println(spaces + "fm: " + fm.toString());
                                Family callerLocal_fam = FamilyManager.v().getCurrentFamilyFor(callerLocal);
                                Tribe callerLocal_tribe = Tribe.getTribe(callerLocal_fam);
                                Tribe this_tribe = Tribe.getTribe(family);
                                boolean linked = false;
                                for (Iterator lIt = callerLocal_tribe.getLinks().iterator(); lIt.hasNext();) {
                                    Map.Entry link = (Map.Entry) lIt.next();
                                    Stmt callstmt = (Stmt)link.getKey();
                                    Set targets = (Set) link.getValue();
                                    if(targets.contains(this_tribe)){
                                        linked = true;
                                    }                       
                                }
                                if(linked){ 
                                    out.println(spaces + " - regiondump - Linked tribes!");
                                    familyEscapes = true;
                                    possibleRegions.add(region);
                                    continue;
                                }else{
                                    out.println(spaces + " - regiondump - Not Linked tribes!");
                                    familyEscapes = false;                                
                                    possibleRegions.add(region);
                                    continue;
                                }                                                                
                            }
                            possibleRegions.add(region);
                        }else if (rhs instanceof InvokeExpr) {
                            int bo = JimpleUtil.getBytecodeOffsetForStatement(def);
                            SootMethod callee = ((InvokeExpr) rhs).getMethod();
                            relevantFamily = true;
                            possibleRegionByteCode = bo;
                            out.println(spaces + "--> invoke " + rhs.toString());
                            out.println(spaces + "- regiondump - \"Captured\" (invoke of " + callee.getName() + ")");
                                                        
                            // The local receives the call's result, so returned is true and the
                            // callee hands back its returned new sites; each one is prefixed with
                            // this method and offset.
                            List calleeEscape = escapingRegions(callee, indent + 2, true, fm, def);
                            for (Iterator it = calleeEscape.iterator(); it.hasNext();) {
                                String region = (String) it.next();
                                // If the family escapes, the prefixed region keeps going up to
                                // this method's caller; otherwise it is recorded here as found.
                                if (familyEscapes) { //possivel região
                                    out.println(spaces + "-> passed as argument "
                                            + method.getName() + "."
                                            + possibleRegionByteCode + "." + region
                                            + " via: " + l.toString());
                                    out.println(spaces + "-- 30. Adding to escape: " + method.getName()
                                            + "." + possibleRegionByteCode + "."
                                            + region);
                                    escape.add(method.getName() + "."
                                            + possibleRegionByteCode + "." + region);
                                } else {
                                    out.println(spaces + "-> region found (3) "
                                            + method.getName() + "."
                                            + possibleRegionByteCode + "." + region
                                            + " via: " + l.toString());
                                    regions.add(method.getName() + "."
                                            + possibleRegionByteCode + "." + region);
                                }
                            }
                        }
                    }
                    
                    // A returned local makes the family relevant even without a new site.
                    if (CallGraphUtilities.isReturned(l) && !printedRET) {
                        relevantFamily = true;
                        printedRET = true;
                    }

                } else if (fm instanceof ParamFamilyMember) {
                    ((ParamFamilyMember) fm).getParameter();
                    // A parameter member sends this family's candidate regions to escape, if the
                    // family escapes, instead of recording them.
                    relevantFamily = true;
                    paramFamilyMember = true;    
                }
            }
            if (relevantFamily && possibleRegionByteCode != -1) {
                for (Iterator it = possibleRegions.iterator(); it.hasNext();) {
                    String region = (String) it.next();
                    // When the caller assigns the result, candidates are not used: returned new
                    // sites were already put in escape above.
                    if(!returned){
                        if(paramFamilyMember){
                            if(familyEscapes){
                                out.println(spaces + "-- 3. Adding to escape: " + region);
                                escape.add(region);
                            }                            
                        }else{
                            // Without a parameter member the candidates are recorded, but only on
                            // the first walk of a method with this name.
                            if(!visitedMethods.contains(method.getName())){
                                out.println(spaces + "-> region found (4) "+ region +" familyEscapes: "+ familyEscapes);
                                regions.add(region);                            
                            }
                        }
                    }                                                          
                }
            }
        }// end families
        
        // Marked only after all families, so region (4) entries are recorded during the first walk
        // of this name.
        if(!visitedMethods.contains(method.getName()))
            visitedMethods.add(method.getName());
        
        // Static calls are walked with no caller context and their return value is ignored; they
        // add only to regions directly. A callee also reached as an argument call is walked again,
        // and the set removes duplicates.
        List staticInvokeList = JimpleUtil.staticInvokes(method);
        for (Iterator invokesIt = staticInvokeList.iterator(); invokesIt
                .hasNext();) {
            StaticInvokeExpr e = (StaticInvokeExpr) invokesIt.next();
            SootMethod callee = e.getMethod();
            escapingRegions(callee, indent + 2, false, null, null);
        }
        // Removing the method lets it be walked again through a different call path; only re-entry
        // on the current path is cut.
        walking.remove(method);
        return escape;
    }

    /**
     * Closes the trace file; analyze must not be called afterwards.
     */
    public void finish() {
        out.close();
    }

}
