/*
 * Writes the region inference result to results/scopedinfo-<main class>.xml. It covers each
 * reachable method with an active body in a non-java.* application class. Every local whose
 * CapturedSites set is non-empty becomes a Stmt element giving its bytecode offset and name. That
 * element holds one CreationSite element per captured allocation site, carrying its offset,
 * declaring class, method signature, line number and name. A method's Region element opens at its
 * first such local and closes after its last local, so a method with nothing captured produces no
 * element. It reads CapturedSites, so RegionInference must have run first.
 */
package elrelin.analysis.fastescape;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import elrelin.analysis.fastescape.graph.AllocationSite;
import elrelin.analysis.fastescape.properties.CapturedSites;
import elrelin.util.JimpleUtil;
import elrelin.util.ShimpleUtil;

import soot.Body;
import soot.G;
import soot.Local;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.util.Chain;

class ScopedInfoXMLDumper
{
    private static ScopedInfoXMLDumper instance =
        new ScopedInfoXMLDumper();

    private ScopedInfoXMLDumper() {}

	/**
	 * The only way to obtain the singleton instance of this class.
	 * @return the singleton instance.
	 */
    public static ScopedInfoXMLDumper v() {return instance;}

    void dump()
    {
        G.v().out.println("======================================== Elrelin \"Scoped Info\" XML Dumper");

		new File("results").mkdir();

        OutputStreamWriter xmlout = null;
        try
        {
            FileOutputStream xmlfout =
                new FileOutputStream(
                    "results/scopedinfo-"+Scene.v().getMainClass()+".xml");
            // The writer uses ISO-8859-1 to match the encoding declared in the header written
            // next; every line ends with CRLF.
            xmlout =
                new OutputStreamWriter(xmlfout,"8859_1");

            xmlout.write("<?xml version=\"1.0\" ");
            xmlout.write("encoding=\"ISO-8859-1\"?>"+"\r\n");
            xmlout.write("<ScopedInfo id=\""+
                Scene.v().getMainClass().getName()+
                "\" srcPath=\"\">"+"\r\n");
                // Regions and ScopedInfo are closed only after the class loop has finished.
                xmlout.write("<Regions>"+"\r\n");

			Iterator clIt = Scene.v().getApplicationClasses().iterator();
	        while( clIt.hasNext() )
    	    {
        	    SootClass c = (SootClass)clIt.next();
				if( !c.isApplicationClass() ) continue;

            	// skip classes from java.* packages
            	if( c.getName().startsWith("java.") ) continue;

	            // process methods if any is reachable
    	        G.v().out.println("========== "+c);
        	    // Works on a copy so that retainAll, which keeps only reachable methods, does not
        	    // touch the class's own list.
        	    List cMethods = new ArrayList(c.getMethods());
				cMethods.retainAll(FastEscapeAnalysis.v().reachable_methods);

    	        Iterator mIt = cMethods.iterator();
        	    // A class with no reachable methods adds nothing to the XML.
        	    if( !mIt.hasNext() ) {G.v().out.println(c+" has no reachable methods"); continue;}

	            while( mIt.hasNext() )
    	        {
        	        SootMethod m = (SootMethod)mIt.next();
				    if( !m.hasActiveBody() ) continue;
				    if( !FastEscapeAnalysis.v().reachable_methods.contains(m) ) continue;

        	        G.v().out.println("===== "+m);
                    // The Region start tag is deferred until the first local with captured sites,
                    // so each method gets at most one Region, closed after its locals.
                    boolean thisMethodHasARegion = false;
                    Body body = m.getActiveBody();
                    Chain locals = body.getLocals();
                    Iterator lIt = locals.iterator();
                    while( lIt.hasNext() )
                    {
                        Local l = (Local)lIt.next();
                            // isEmpty is called directly, so get must return a set for every local
                            // reached here; RegionInference calls CapturedSites.addLocal for each
                            // local it visits.
                            HashSet capturedsites = CapturedSites.get(l);
                            if ( capturedsites.isEmpty() ) continue;
                            if ( !thisMethodHasARegion )
                            {
                                thisMethodHasARegion = true;
                                // dump region tag for method m
                                // format:
                                // <Region id="java.util.Random/randomize" scope="java.util.Random.randomize(double)" lineFrom="0" lineTo="0">
                                String className = m.getDeclaringClass().getName();
                                String mName = m.getName();
								// Strips the return type and modifiers; for example, "public
								// static void main(java.lang.String[])" has its last space before
								// "(" just ahead of "main", giving "main(java.lang.String[])".
								String mSigWoReturn = m.getDeclaration().
									substring(m.getDeclaration().lastIndexOf(" ",
									m.getDeclaration().indexOf("("))+1);
                                // Angle brackets are escaped for the attribute value, so the
                                // constructor name <init> is written as &lt;init&gt;.
                                mName = mName.replaceAll("<","&lt;");
                                mName = mName.replaceAll(">","&gt;");
								mSigWoReturn = mSigWoReturn.replaceAll("<","&lt;");
								mSigWoReturn = mSigWoReturn.replaceAll(">","&gt;");
                                // The id is class/name, so overloads share an id while scope keeps
                                // the parameter list; lineFrom and lineTo are always written as 0.
                                xmlout.write(
                                    "    <Region "+
                                        "id=\""+className+"/"+mName+"\" "+
                                        "scope=\""+className+"."+mSigWoReturn+"\" "+
                                        " lineFrom=\"0\" lineTo=\"0\">"+"\r\n");
                            }
                            // dump a Stmt tag for l
                            // format:
                            // <Stmt position="336" variable="_self_of_unicast_7007">
                            xmlout.write("        <Stmt ");
                            // The position is the bytecode offset of the statement that
                            // ShimpleUtil associates with the local.
                            xmlout.write("position=\""+
                                    JimpleUtil.
                                        getBytecodeOffsetForStatement(
                                            ShimpleUtil.getStatementForLocal(l))+"\" ");
                            xmlout.write("variable=\""+l+"\" ");
                            xmlout.write(">"+"\r\n");

                            Iterator sIt = capturedsites.iterator();
                            while( sIt.hasNext() )
                            {
                                // Each element of a captured set is cast to AllocationSite, so
                                // CapturedSites must hold only allocation sites for the locals
                                // reached here.
                                AllocationSite site = (AllocationSite)sIt.next();
                                // The console echo pairs each site with its source line as a
                                // progress trace.
                                G.v().out.println(site+" (l."+JimpleUtil.getLineNumberForStatement(site.getStmt())+")");
                                // dump the creation site tag of site
                                // format:
                                // <CreationSite position="258"
                                // class="java.util.Random"
                                // method="Random()" linenumber="115" name="D"/>

                                xmlout.write("            <CreationSite ");
                                xmlout.write("position=\""+
                                    JimpleUtil.getBytecodeOffsetForStatement(site.getStmt())+"\" ");
                                xmlout.write("class=\""+
                                    site.getMethod().getDeclaringClass().getName()+"\" ");

                                // The same return-type stripping and escaping as for the region
                                // scope, applied to the method that contains the allocation.
                                String smSigWoReturn = site.getMethod().getDeclaration().
									substring(site.getMethod().getDeclaration().lastIndexOf(" ",
									site.getMethod().getDeclaration().indexOf("("))+1);
                                smSigWoReturn = smSigWoReturn.replaceAll("<","&lt;");
								smSigWoReturn = smSigWoReturn.replaceAll(">","&gt;");
                                xmlout.write("method=\""+
                                    smSigWoReturn+"\" ");

                                xmlout.write("linenumber=\""+
                                    JimpleUtil.getLineNumberForStatement(site.getStmt())+"\" ");
                                // The name is the site's toString, written as is.
                                xmlout.write("name=\""+
                                    site+"\" ");
                                xmlout.write("/>"+"\r\n");
                            }
                            // Each local's Stmt element is closed after its creation sites.
                            xmlout.write("        </Stmt>"+"\r\n");
                    }
                    if ( thisMethodHasARegion )
                        xmlout.write("    </Region>"+"\r\n");
                }
			}
            // The closing tags are reached only without an exception; after a failure, finally
            // closes a partial file without them.
            xmlout.write("</Regions>"+"\r\n");
            xmlout.write("</ScopedInfo>"+"\r\n");
            // Flushes buffered output before the close in finally.
            xmlout.flush();
        }
        catch(Throwable t) { t.printStackTrace(); }
        finally
        {
            // Close has its own catch, so a failure while closing is printed like other errors and
            // does not propagate out of dump.
            try { if( xmlout != null ) xmlout.close(); }
            catch(Throwable t) { t.printStackTrace(); }
        }
    }
}
