/*
 * For one method, finds the loops in its body and marks allocation statements of the method's
 * families that lie inside a loop. It then walks the explicit call-graph edges out of the method
 * and links the caller-side tribe of each reference receiver, argument and assigned return value
 * to the matching callee-side tribe. Call sites inside a loop are marked as well. All results go
 * into Tribe's static state, so a later dump reflects only methods analyzed before it. When a body
 * exceeds 500 units or loop finding throws, the whole body is treated as one loop.
 */
package elrelin.analysis.tribes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import elrelin.analysis.AbstractMethodAnalysis;
import elrelin.analysis.IMethodAnalysis;
import elrelin.analysis.pointerinterference.families.Family;
import elrelin.analysis.pointerinterference.families.FamilyManager;
import elrelin.analysis.pointerinterference.families.IFamilyMember;
import elrelin.analysis.pointerinterference.families.LocalFamilyMember;
import elrelin.soot.Parameter;
import elrelin.util.CallGraphUtilities;
import elrelin.util.JimpleUtil;

import soot.Body;
import soot.G;
import soot.Local;
import soot.RefLikeType;
import soot.Scene;
import soot.SootMethod;
import soot.Value;
import soot.jimple.AnyNewExpr;
import soot.jimple.AssignStmt;
import soot.jimple.Constant;
import soot.jimple.DefinitionStmt;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.InvokeExpr;
import soot.jimple.Stmt;
import soot.jimple.toolkits.callgraph.CallGraph;
import soot.jimple.toolkits.callgraph.Edge;

public class TribeAnalysis extends AbstractMethodAnalysis implements IMethodAnalysis
{
    @Override
    public void analyze(SootMethod method)
    {
        // Without an active body there are no statements to scan, so the method contributes no
        // looped sites and no outgoing links.
        if (!method.hasActiveBody()) {
            G.v().out.println("No body for method: " + method + " [abstract:" + method.isAbstract() + "]");
            return;
        }

        Body b = method.retrieveActiveBody();
        HashMap loops;

        try {
            if (verbose) {
                G.v().out.println("Body size: " + b.getUnits().size());
            }
            // The size limit is enforced by throwing so that it shares the fallback in the catch
            // below with real loop-finder failures.
            if (b.getUnits().size() > 500) {
                if (verbose) {
                    G.v().out.println("Skipping loop finding !");
                }
                throw new Exception("b.getUnits().size() > 500");
            }
            
            if (verbose) {
                G.v().out.print("finding loops... ");
            }
            LoopFinder lf = new LoopFinder();
            lf.transform(b);
            // The values of this map are Lists of the statements in each loop; isInALoop reads
            // only the values, never the keys.
            loops = lf.loops();
            if (verbose) {
                G.v().out.println("done");
            }
        } catch (Exception e) {
            G.v().out.println("Unanalyzable method: " + method + " [" + e.getMessage() + "]");
            //If loop finding fails or is skipped, we'll assume that everything is looped
            loops = new HashMap();
            // The fallback stores every unit in one list keyed by the first unit, so isInALoop
            // answers true for each statement; for example, a 600-unit body has all of its
            // allocation sites and linked call sites marked as looped.
            List fakeLoop = new ArrayList();
            fakeLoop.addAll(b.getUnits());
            loops.put(b.getUnits().getFirst(), fakeLoop);
        }

        
        /*
         *
         *    Step 1 : find allocation sites inside a loop.
         */
        if (loops.size() != 0) {
            if (verbose) {
                G.v().out.println("marking looped allocation sites");
            }
            // Reached only when at least one loop exists; each family of this method is iterated
            // member by member, and only locals are checked for allocations.
            List familylist = FamilyManager.v().getFamilies(method);
            
            for (Iterator famIt = familylist.iterator(); famIt.hasNext(); ) {
                Family family = (Family)famIt.next();
                for (Iterator fmIt = family.iterator(); fmIt.hasNext(); ) {
                    IFamilyMember fm = (IFamilyMember)fmIt.next();
                    if (fm instanceof LocalFamilyMember) {
                        Local l = ((LocalFamilyMember)fm).getLocal();
                        List definitions = JimpleUtil.getAssignmentsOfLocal(l);
                        if (verbose) {
                            G.v().out.println("Local " + l + " is defined at " + definitions);
                        }
                        for (Iterator defIt = definitions.iterator(); defIt.hasNext(); ) {
                            Stmt def = (Stmt)defIt.next();
                            Value rhs = ((AssignStmt)def).getRightOp();
                            // Only definitions whose right side is a new expression (object, array
                            // or multi-array creation) count as allocation sites.
                            if (rhs instanceof AnyNewExpr) {
                                if (isInALoop(def, loops)) {
                                    // The mark is global and keyed by the statement itself, so the
                                    // dumper can test it later without the loop map.
                                    Tribe.markAsLooped(def);
                                    if (verbose) {
                                        G.v().out.println("looped AS: " + def);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else {
            if (verbose) {
                G.v().out.println("no loops");
            }
        }
        /*
         *
         *    Step 2 : link tribes with callees and find call sites inside a loop.
         */
        if (verbose) {
            G.v().out.println("build links with callees");
        }
        CallGraph callgraph = Scene.v().getCallGraph();
        // One call site with several possible targets produces several edges, and each of those
        // callees gets its own links under the same statement.
        for (Iterator callIt = callgraph.edgesOutOf(method); callIt.hasNext(); ) {
            Edge edge = (Edge)callIt.next();
            // Only explicit edges are used, because the mapping below pairs the source statement's
            // invoke expression with the target's parameter list.
            if (!edge.isExplicit()) {
                continue;
            }
            
            Stmt callstmt = (Stmt)(edge.srcUnit());
            if (verbose) {
                G.v().out.println(edge);
            }
            SootMethod callee = edge.getTgt().method();
            
            //Check the parameter mappings between callsite and 
            //callee
            for (int i = -1; i < callee.getParameterCount(); i ++) {
                Local vi;
                Parameter pi;
                if (i == -1) {
                    InvokeExpr ie = callstmt.getInvokeExpr();
                    if (!(ie instanceof InstanceInvokeExpr)) {
                        continue;
                    }
                    pi = Parameter.getThis(callee);
                    Value valuei = ((InstanceInvokeExpr)ie).getBase();
                    
                    // is this a reference? 
                    if (!(valuei.getType() instanceof RefLikeType)) {
                        continue;
                    }
                    //Constant value -> no need to track this.
                    if (valuei instanceof Constant) {
                        continue;
                    }
                    
                    if (valuei instanceof Local) {
                        vi = (Local)valuei;
                    } else {
                        // Jimple invoke bases and arguments are immediates, so anything that is
                        // neither a constant nor a local stops the analysis of this method.
                        throw new RuntimeException("unsupported operand in " + callstmt);
                    }
                } else {
                    pi = Parameter.getParameter(callee, i);
                    Value valuei = callstmt.getInvokeExpr().getArg(i);
                    
                    // is this a reference? 
                    if (!(valuei.getType() instanceof RefLikeType)) {
                        continue;
                    }
                    //Constant value -> no need to track this.
                    if (valuei instanceof Constant) {
                        continue;
                    }
                    
                    if (valuei instanceof Local) {
                        vi = (Local)valuei;
                    } else {
                        throw new RuntimeException("unsupported operand in " + callstmt);
                    }
                }
                
                //Now that we have the mapping we can query the PIA
                //for some relation to exist
                IFamilyMember vifm = FamilyManager.v().getFamilyMember(vi, method);
                IFamilyMember pifm = FamilyManager.v().getFamilyMember(pi, callee);
                
                Family vifam = FamilyManager.v().getCurrentFamilyFor(vifm);
                Family pifam = FamilyManager.v().getCurrentFamilyFor(pifm);
                
                Tribe vitribe = Tribe.getTribe(vifam);
                Tribe pitribe = Tribe.getTribe(pifam);

                // Links run from caller tribe to callee tribe, keyed by the call; for x.foo(y) the
                // family of x is linked to foo's this, and the family of y to foo's first
                // parameter.
                vitribe.link(callstmt, pitribe);
                
                // The mark may be repeated once per mapped value, which is harmless because the
                // looped statements form a set; a call with no reference operands and no return
                // link is never marked.
                if (isInALoop(callstmt, loops)) {
                    Tribe.markAsLooped(callstmt);
                }
                
                if (verbose) {
                    G.v().out.println("mapping " + vifm + " -> " + pifm);
                    G.v().out.println("    linking " + vitribe.getBaseFamily() + " -> " + pitribe.getBaseFamily());
                }
            }
            
            //Now check the return mapping between callsite and callee
            if (callstmt instanceof DefinitionStmt) {
                // Only calls whose result is assigned to a reference-typed local get a return
                // link.
                Value lhs = ((DefinitionStmt)callstmt).getLeftOp();
                if (lhs instanceof Local && lhs.getType() instanceof RefLikeType) {
                    
                    Local v = (Local)lhs;
                    IFamilyMember v_fm = FamilyManager.v().getFamilyMember(v, method);
                    
                    // Only concrete callees have bodies to search for returned locals, so other
                    // callees leave the assigned local without a return link.
                    if (callee.isConcrete()) {
                        
                        // Build a set containing all reference variables
                        // that are returned in the callee (each may have a different family)
                        Set returnedInCallee = CallGraphUtilities.returnedLocals(callee);
                        
                        for (Iterator retIt = returnedInCallee.iterator(); retIt.hasNext();) {
                            // Each returned local links the caller's receiving family to that
                            // local's family; two return statements whose locals have different
                            // families give two targets under the same call.
                            Local ret = (Local)retIt.next();
                            IFamilyMember ret_fm = FamilyManager.v().getFamilyMember(ret, callee);

                            Family v_fam = FamilyManager.v().getCurrentFamilyFor(v_fm);
                            Family ret_fam = FamilyManager.v().getCurrentFamilyFor(ret_fm);
                        
                            Tribe v_tribe = Tribe.getTribe(v_fam);
                            Tribe ret_tribe = Tribe.getTribe(ret_fam);
                            
                            v_tribe.link(callstmt, ret_tribe);
                            
                            if (isInALoop(callstmt, loops)) {
                                Tribe.markAsLooped(callstmt);
                            }
                        }
                    }
                }
            }
        }
        if (verbose) {
            G.v().out.println("================================================================================");
        }
    }

    /**
     * Scans each loop's statement list and returns true as soon as any list contains stmt, so a
     * statement in nested loops simply matches the first one found.
     */
    static boolean isInALoop(Stmt stmt, HashMap loops)
    {
        for (Iterator loopIt = loops.values().iterator(); loopIt.hasNext(); ) {
            List loop = (List)loopIt.next();
            if (loop.contains(stmt)) {
                return true;
            }
        }
        return false;
    }
}
