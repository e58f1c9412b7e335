/*
 * Classifies each reference-typed local of every reachable method as INSIDE or OUTSIDE (the Side
 * property), iterating to a fixed point. The classification is based on the local's Escape value,
 * how it was defined (Def), and the sites it may point to (Sites, MRefs). The worklist is seeded
 * with the reachable methods. Whenever a Side.update call reports a change, the whole method is
 * queued again so its locals are reclassified, and the loop stops when nothing more is queued.
 * Copies and phi results exchange sides with their first source. Locals stored into a field also
 * take the sides of the locals whose fields point to them.
 */
package elrelin.analysis.fastescape;

import java.util.HashSet;
import java.util.Iterator;

import elrelin.analysis.fastescape.graph.MRefs;
import elrelin.analysis.fastescape.graph.Site;
import elrelin.analysis.fastescape.properties.Copy;
import elrelin.analysis.fastescape.properties.Def;
import elrelin.analysis.fastescape.properties.Escape;
import elrelin.analysis.fastescape.properties.FieldUse;
import elrelin.analysis.fastescape.properties.IsDereferenced;
import elrelin.analysis.fastescape.properties.Side;
import elrelin.analysis.fastescape.properties.Sites;
import elrelin.analysis.fastescape.properties.UsedAsParameter;
import elrelin.util.Worklist;

import soot.Body;
import soot.G;
import soot.Local;
import soot.RefLikeType;
import soot.SootMethod;
import soot.util.Chain;

class CaptureAnalysis {
    /**
     * The single shared instance returned by v(); its worklist therefore persists between calls to
     * doAnalysis.
     */
    private static CaptureAnalysis instance = new CaptureAnalysis();
    /**
     * Holds the methods whose locals must be (re)visited; it is filled from the reachable methods
     * and by addToWorklist whenever a side changes.
     */
    private Worklist worklist = new Worklist();
    

    private CaptureAnalysis() {
    }
    
    public static CaptureAnalysis v() {
        return instance;
    }
    
    
    protected void doAnalysis() {
        G.v().out.println("======================================== Elrelin Capture Analysis");
        
        // Seeds the fixed-point loop with every method that FastEscapeAnalysis recorded as
        // reachable.
        worklist.addAll(FastEscapeAnalysis.v().reachable_methods);
        
        while(!worklist.isEmpty()) {
            // The loop stops once the queued methods are exhausted and no Side.update call queues
            // a method again.
            SootMethod theMethod = (SootMethod) worklist.getFirst();
            G.v().out.println("========== "+theMethod);
            // Methods without an active body have no locals to classify and are skipped.
            if (!theMethod.hasActiveBody()) continue; //NativeMethods?
            Body body = theMethod.getActiveBody();
            Chain locals = body.getLocals();
            Iterator lIt = locals.iterator();
            while(lIt.hasNext()) {
                Local l = (Local)lIt.next();
                // Only reference-typed locals (objects and arrays) get a side; primitive locals
                // are skipped.
                if (!(l.getType() instanceof RefLikeType)) continue;
                // Registers l with Side before any get or update on it; the same is done below for
                // copy sources and field users.
                Side.addLocal(l);
                
                // An Escape value matching no branch throws below.
                if (Escape.get(l).equals(Escape.BOTTOM)) {
                    // A local that may point to an unknown site is OUTSIDE, whatever its
                    // definition.
                    if (Sites.get(l).contains(Site.UNKNOWN)) {
                        if (Side.update(l, Side.OUTSIDE)) {
                            addToWorklist(theMethod);
                        }
                    }
                    // Locals holding a fresh allocation, a call result or a field read are first
                    // set INSIDE, then pushed OUTSIDE if any of their sites is unknown or
                    // reachable from an unknown site.
                    if (Def.get(l).equals(Def.NEW) || 
                        Def.get(l).equals(Def.RETVAL) || 
                        Def.get(l).equals(Def.FIELD)) {
                        if (Side.update(l, Side.INSIDE)) {
                            addToWorklist(theMethod);
                        }
                        HashSet sites_l = Sites.get(l);
                        G.v().out.println("sites("+l+")= "+sites_l);
                        if (sites_l.contains(Site.UNKNOWN)) {
                            if (Side.update(l, Side.OUTSIDE)) {
                                addToWorklist(theMethod);
                            }
                            G.v().out.println(l+" has an UNKNOWN site");
                            // Nothing more applies to this local, so the loop moves to the next
                            // local.
                            continue;
                        } else {
                            Iterator sIt = sites_l.iterator();
                            while (sIt.hasNext()) {
                                Site s = (Site)sIt.next();
                                // One site reachable from an unknown site is enough; the break
                                // stops scanning the remaining sites.
                                if (MRefs.isReachableFromUnknown(s)) {
                                    G.v().out.println(s+" is reachable from an unknown site.");
                                    if (Side.update(l, Side.OUTSIDE)) {
                                        addToWorklist(theMethod);  
                                    }
                                    break;
                                }
                            }
                        }
                    } else if (Def.get(l).equals(Def.PARAM) || 
                               Def.get(l).equals(Def.STATIC) ) {
                        if (Side.update(l, Side.OUTSIDE)) {
                            addToWorklist(theMethod);
                        }
                    } else if (Def.get(l).equals(Def.PHIEXPR) || 
                               Def.get(l).equals(Def.COPY)) {
                        Iterator wIt = Copy.get(l).iterator();
                        // Copy(l) must hold at least one local, otherwise next() throws
                        // NoSuchElementException.
                        Local w = (Local) wIt.next(); // Only the first
                        Side.addLocal(w);
                        G.v().out.println(l+" may alias "+w);
                        // Sides flow both ways between l and w. Because of the ||, the update of w
                        // is skipped when the update of l reports a change, but the method is then
                        // requeued, so the w direction is applied on a later pass.
                        if (Side.update(l, Side.get(w)) ||
                            Side.update(w, Side.get(l)) ) {
                            addToWorklist(theMethod);
                        }
                    } else if (Def.get(l).equals(Def.CONSTANT)) {
                        if (Side.update(l, Side.OUTSIDE)) {
                            addToWorklist(theMethod);
                        }
                    } else if (Def.get(l).equals(Def.UNDEF)) {
                        if (Side.update(l, Side.OUTSIDE)) {
                            addToWorklist(theMethod);
                        }
                    } else {
                        throw new RuntimeException("erreur: Def("+l+")= "+Def.get(l));
                    }
                } else if (Escape.get(l).equals(Escape.FIELD)) {
                    if (Sites.get(l).contains(Site.UNKNOWN)) {
                        if (Side.update(l, Side.OUTSIDE)) {
                            addToWorklist(theMethod);
                        }
                    }
                    if (Def.get(l).equals(Def.NEW) ||
                                   Def.get(l).equals(Def.RETVAL) || 
                                   Def.get(l).equals(Def.FIELD)) {
                        if (Side.update(l, Side.INSIDE)) {
                            addToWorklist(theMethod);
                        }
                        HashSet sites_l = Sites.get(l);
                        G.v().out.println("sites("+l+")= "+sites_l);
                        if (sites_l.contains(Site.UNKNOWN)) {
                            if (Side.update(l, Side.OUTSIDE)) {
                                addToWorklist(theMethod);
                            }
                            G.v().out.println(l+" has an UNKNOWN site");
                        } else {
                            Iterator sIt = sites_l.iterator();
                            while (sIt.hasNext()) {
                                Site s = (Site)sIt.next();
                                if (MRefs.isReachableFromUnknown(s)) {
                                    G.v().out.println(s+" is reachable from an unknown site.");
                                    if (Side.update(l, Side.OUTSIDE)) {
                                        addToWorklist(theMethod);  
                                    }
                                    break;
                                }
                            }
                        }
                        // Propagate the side of every local whose field points to l
                        Iterator uIt = FieldUse.get(l).iterator();
                        while (uIt.hasNext()) {
                            Local u = (Local) uIt.next();
                            Side.addLocal(u);
                            G.v().out.println(u+" has a field that points to "+l);
                            if(UsedAsParameter.get(u).equals(UsedAsParameter.TOP)) {
                                G.v().out.println("  and "+u+" is used as a parameter...");
                            }
                            if(IsDereferenced.get(u).equals(IsDereferenced.TOP)) {
                                G.v().out.println("  and "+u+" is dereferenced...");
                            }
                            // l is forced OUTSIDE only when a local u holding a field that points
                            // to it is both passed as a parameter and dereferenced; the two TOP
                            // checks above only log.
                            if(UsedAsParameter.get(u).equals(UsedAsParameter.TOP) &&
                               IsDereferenced.get(u).equals(IsDereferenced.TOP)) {
                                if (Side.update(l, Side.OUTSIDE)) {
                                    addToWorklist(theMethod);
                                }
                            }
                            // l also takes u's side, so the side of a container reaches the object
                            // stored in its field.
                            if (Side.update(l, Side.get(u))) {
                                addToWorklist(theMethod);
                            }
                        }
                    } else if (Def.get(l).equals(Def.PARAM) || 
                               Def.get(l).equals(Def.STATIC)) {
                        if (Side.update(l, Side.OUTSIDE)) {
                            addToWorklist(theMethod);
                        }
                    } else if (Def.get(l).equals(Def.PHIEXPR) || 
                               Def.get(l).equals(Def.COPY)) {
                        Iterator wIt = Copy.get(l).iterator();
                        Local w = (Local) wIt.next(); // Only the first
                        Side.addLocal(w);
                        G.v().out.println(l+" may alias "+w);
                        if (Side.update(l, Side.get(w)) ||
                            Side.update(w, Side.get(l))) {
                            addToWorklist(theMethod);
                        }
                    } else if (Def.get(l).equals(Def.CONSTANT)) {
                        if (Side.update(l, Side.OUTSIDE)) {
                            addToWorklist(theMethod);
                        }
                    } else if (Def.get(l).equals(Def.UNDEF)) {
                        if (Side.update(l, Side.OUTSIDE)) {
                            addToWorklist(theMethod);
                        }
                    } else {
                        throw new RuntimeException("erreur: Def("+l+")= "+Def.get(l));
                    }
                } else if (Escape.get(l).equals(Escape.RETURNED)) {
                    if (Side.update(l, Side.OUTSIDE)) {
                        addToWorklist(theMethod);
                    }
                    Def.get(l).equals(Def.NEW);
                } else if (Escape.get(l).equals(Escape.STATIC)) {
                    if (Side.update(l, Side.OUTSIDE)) {
                        addToWorklist(theMethod);
                    }
                } else if (Escape.get(l).equals(Escape.TOP)) {
                    if (Side.update(l, Side.OUTSIDE)) {
                        addToWorklist(theMethod);
                    }
                } else {
                    throw new RuntimeException("Error: "+" escape("+l+")="+Escape.get(l));
                }
            }
        }
        G.v().out.println("======================================== Capture Analysis Done");
    }

    /**
     * Called whenever Side.update reports a change, so that the method's locals are revisited.
     */
    void addToWorklist(SootMethod theMethod) {
        worklist.add(theMethod);
    }

}
