/*
 * Writes a single XML report to results/sites-<main class>.xml, encoded in ISO-8859-1 with an
 * inline DTD. It covers each application class whose name does not start with "java." and, within
 * it, each reachable method that has a body. For each reference-typed local, the report gives the
 * source file and line of its defining statement and the sites it may point to, as Unknown or
 * AllocationSite elements. Elements are written by hand in one pass inside one try block, so any
 * failure stops the whole dump.
 */
package elrelin.analysis.fastescape;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import elrelin.analysis.fastescape.graph.AllocationSite;
import elrelin.analysis.fastescape.graph.Site;
import elrelin.analysis.fastescape.graph.UnknownSite;
import elrelin.analysis.fastescape.properties.Sites;
import elrelin.util.JimpleUtil;
import elrelin.util.ShimpleUtil;

import soot.Body;
import soot.G;
import soot.Local;
import soot.RefLikeType;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.jimple.Stmt;
import soot.util.Chain;

class EclipseSitesXMLDumper {
    private static EclipseSitesXMLDumper instance = new EclipseSitesXMLDumper();
    
    private EclipseSitesXMLDumper() {
    }
    
    public static EclipseSitesXMLDumper v() {
        return instance;
    }

    void dump() {
        G.v().out.println("======================================== Elrelin \"Allocation Sites\" XML Dumper");
        
        (new File("results")).mkdir();
        
        OutputStreamWriter xmlout = null;
        try {
            // The file is named after the scene's main class, so a later run with the same main
            // class writes over it.
            FileOutputStream xmlfout = new FileOutputStream("results/sites-"+Scene.v().getMainClass()+".xml");
            // "8859_1" is Java's name for ISO-8859-1, matching the encoding declared in the XML
            // prolog.
            xmlout = new OutputStreamWriter(xmlfout, "8859_1");
            xmlout.write("<?xml version=\"1.0\" ");
            xmlout.write("encoding=\"ISO-8859-1\"?>\r\n");
            xmlout.write("<!DOCTYPE AllocationSites [\r\n");
            xmlout.write("  <!ELEMENT AllocationSites (Classe+)>\r\n");
            xmlout.write("  <!ELEMENT Classe  (Method*)>\r\n");
            xmlout.write("      <!ATTLIST Classe name CDATA #REQUIRED>\r\n");
            xmlout.write("  <!ELEMENT Method (LocalVariable+)>\r\n");
            xmlout.write("      <!ATTLIST Method name CDATA #REQUIRED>\r\n");
            // A local holds either an Unknown element followed by allocation sites, or one or more
            // allocation sites.
            xmlout.write("  <!ELEMENT LocalVariable ((Unknown,AllocationSite*)|AllocationSite+) >\r\n");
            xmlout.write("      <!ATTLIST LocalVariable name CDATA #REQUIRED \r\n");
            xmlout.write("                              sourcefile CDATA #REQUIRED \r\n");
            xmlout.write("                              line CDATA #REQUIRED> \r\n");
            xmlout.write("  <!ELEMENT AllocationSite EMPTY>\r\n");
            xmlout.write("      <!ATTLIST AllocationSite name CDATA #REQUIRED \r\n");
            xmlout.write("                               source CDATA #REQUIRED \r\n");
            xmlout.write("                               sourcefile CDATA #REQUIRED \r\n");
            xmlout.write("                               line CDATA #REQUIRED> \r\n");
            xmlout.write("  <!ELEMENT Unknown EMPTY>\r\n");
            xmlout.write("]>\r\n");
            xmlout.write("\r\n");
            xmlout.write("<AllocationSites>\r\n");
            
            Iterator clIt = Scene.v().getApplicationClasses().iterator();
            while(clIt.hasNext()) {
                SootClass c = (SootClass)clIt.next();
                if (!c.isApplicationClass()) continue;
                // Classes whose names start with "java." are left out of the report.
                if (c.getName().startsWith("java.")) continue;
                        
                G.v().out.println("========== "+c);
                xmlout.write("<Classe name=\""+c.getName()+"\">\r\n");
                List cMethods = new ArrayList(c.getMethods());  
                cMethods.retainAll(FastEscapeAnalysis.v().reachable_methods);
                Iterator mIt = cMethods.iterator();
                // A class with no reachable method is still written, as an empty Classe element,
                // which the DTD allows.
                if (!mIt.hasNext()) {
                    G.v().out.println(c+" has no reachable methods");
                    xmlout.write("</Classe>\r\n");
                    continue; // next class
                }
                while (mIt.hasNext()) {
                    SootMethod m = (SootMethod)mIt.next();
                    if (!m.hasActiveBody()) continue; //NativeMethods?
                    G.v().out.println("===== "+m);
                    String mPrintedName = m.getDeclaration();
                    // Angle brackets would break the attribute value. For example, "void <init>()"
                    // becomes "void &lt;init&gt;()".
                    mPrintedName = mPrintedName.replaceAll("<", "&lt;");
                    mPrintedName = mPrintedName.replaceAll(">", "&gt;");
                    xmlout.write("  <Method name=\""+mPrintedName+"\">\r\n");
                    Body body = m.getActiveBody();

                    Chain locals = body.getLocals();
                    Iterator lIt = locals.iterator();
                    while(lIt.hasNext()) {
                        Local l = (Local)lIt.next();
                        if (!(l.getType() instanceof RefLikeType)) continue;
                        // The local's source file and line come from the statement that
                        // ShimpleUtil associates with it.
                        Stmt s = ShimpleUtil.getStatementForLocal(l);
                        
                        xmlout.write("    <LocalVariable ");
                        xmlout.write("name=\""+l+"\" ");
                        xmlout.write("sourcefile=\""+JimpleUtil.getSourceFileForStatement(s)+"\" ");
                        xmlout.write("line=\""+JimpleUtil.getLineNumberForStatement(s)+"\" ");
                        xmlout.write(">\r\n");

                        // Each site of the local becomes one child element, in the order in which
                        // the Sites set iterates.
                        Iterator siteIt = Sites.get(l).iterator();
                        while (siteIt.hasNext()) {
                            Site site = (Site)siteIt.next();
                            if (site instanceof UnknownSite) {
                                xmlout.write("      <Unknown />\r\n");
                            } else {
                                // Any site that is not an UnknownSite is cast to AllocationSite;
                                // any other Site type would throw here and end the whole dump
                                // through the catch below.
                                AllocationSite asite = (AllocationSite) site;
                                xmlout.write("      <AllocationSite ");
                                xmlout.write("name=\""+asite+"\" ");
                                // The source attribute is the type of the class that declares the
                                // method containing the allocation.
                                xmlout.write("source=\""+asite.getMethod().getDeclaringClass().getType()+"\" ");
                                xmlout.write("sourcefile=\""+JimpleUtil.getSourceFileForStatement(asite.getStmt())+"\" ");
                                xmlout.write("line=\""+JimpleUtil.getLineNumberForStatement(asite.getStmt())+"\" ");
                                xmlout.write(" />\r\n");
                            }
                        }
                        xmlout.write("    </LocalVariable>\r\n");
                    }
                    
                    xmlout.write("  </Method>\r\n");
                }
                xmlout.write("</Classe>\r\n");
                
            }
            xmlout.write("</AllocationSites>\r\n");
            // Flushes the writer before the finally block closes it.
            xmlout.flush();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Closing has its own try, so a failing close is only printed and does not propagate
            // out of dump.
            try {
                if (xmlout != null) xmlout.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
