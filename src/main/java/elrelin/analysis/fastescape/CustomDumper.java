/*
 * Writes one text file per application class that has reachable methods, named
 * results/<class>.custom. Each file lists every reference-typed local of those methods with its
 * Escape, Def and Side values, one line per local, grouped under a header per method. Every line
 * is also echoed to Soot's output stream. The dumper only reads those properties and the reachable
 * set held by FastEscapeAnalysis.
 */
package elrelin.analysis.fastescape;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import elrelin.analysis.fastescape.properties.Def;
import elrelin.analysis.fastescape.properties.Escape;
import elrelin.analysis.fastescape.properties.Side;

import soot.Body;
import soot.G;
import soot.Local;
import soot.RefLikeType;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.util.Chain;

class CustomDumper {
    private static CustomDumper instance = new CustomDumper();
    
    private CustomDumper() {
    }
    
    public static CustomDumper v() {
        return instance;
    }

    void dump() {
        G.v().out.println("======================================== Elrelin Fast Escape Analysis Custom Results Dumper");
        
        (new File("results")).mkdir();
        
        Iterator clIt = Scene.v().getApplicationClasses().iterator();
        while(clIt.hasNext()) {
            SootClass c = (SootClass)clIt.next();
            G.v().out.println("========== "+c);
            // Copying keeps retainAll from altering the class's own method list; only methods in
            // the reachable set remain.
            List cMethods = new ArrayList(c.getMethods());  
            cMethods.retainAll(FastEscapeAnalysis.v().reachable_methods);
            Iterator mIt = cMethods.iterator();
            // Classes with no reachable method get no file.
            if (!mIt.hasNext()) {
                G.v().out.println(c+" has no reachable methods");
                continue; // next class
            }
            PrintStream out = null;
            try {
                FileOutputStream fout = new FileOutputStream("results/"+c+".custom");
                out = new PrintStream(fout);
                while (mIt.hasNext()) {
                    SootMethod m = (SootMethod)mIt.next();
                    if (!m.hasActiveBody()) continue; //NativeMethods?
                    G.v().out.println("===== "+m);
                    out.println("===== "+m);
                    Body body = m.getActiveBody();
                    Chain locals = body.getLocals();
                    Iterator lIt = locals.iterator();
                    while(lIt.hasNext()) {
                        Local l = (Local)lIt.next();
                        if (!(l.getType() instanceof RefLikeType)) continue;
                        // Produces one line per local; for a local r0 the line reads "r0 ->\t
                        // escape: ... def: ... side: ...", with the three property values filled
                        // in.
                        String ligne = l+" ->\t"+
                          " escape: "+Escape.get(l)+
                          " def: "+Def.get(l)+
                          " side: "+Side.get(l);
                        G.v().out.println(ligne); 
                        out.println(ligne);                  
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (out != null) out.close();
            }
        }
    }
}
