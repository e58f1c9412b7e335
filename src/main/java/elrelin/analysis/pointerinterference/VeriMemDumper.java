/*
 * Writes an XML file rooted at VeriMemCfg: the constructor opens the root, each analyze call
 * appends one method element, and finish closes the root and the stream. Inside a method element,
 * each family that has a new site, a returned local, a parameter or a class member becomes a
 * family element listing those members. Families come from FamilyManager and local definitions
 * from JimpleUtil. The result is well formed only if finish runs once after the last analyze call.
 */
package elrelin.analysis.pointerinterference;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import elrelin.analysis.IMethodAnalysis;
import elrelin.analysis.pointerinterference.families.ClassFamilyMember;
import elrelin.analysis.pointerinterference.families.Family;
import elrelin.analysis.pointerinterference.families.FamilyManager;
import elrelin.analysis.pointerinterference.families.IFamilyMember;
import elrelin.analysis.pointerinterference.families.LocalFamilyMember;
import elrelin.analysis.pointerinterference.families.ParamFamilyMember;
import elrelin.soot.Parameter;
import elrelin.util.CallGraphUtilities;
import elrelin.util.JimpleUtil;

import soot.Local;
import soot.SootMethod;
import soot.Value;
import soot.jimple.AnyNewExpr;
import soot.jimple.AssignStmt;
import soot.jimple.JasminClass;
import soot.jimple.Stmt;

public class VeriMemDumper implements IMethodAnalysis {

    PrintStream out;

    public VeriMemDumper(String filename) {
        try {

            // Truncates the file, so a second run into the same file writes one root element.
            FileOutputStream fos = new FileOutputStream(filename);
            out = new PrintStream(fos);
            out.println("<VeriMemCfg>");
        } catch (Exception e) {
            throw new RuntimeException("Cound not create file: " + filename);
        }
    }


    @Override
    public void analyze(SootMethod method) {

        // Only non-concrete methods, the exact class java.lang.Thread and the sun and com.sun
        // packages are skipped; other java classes are dumped.
        if (!method.isConcrete())
            return;
        if (method.getDeclaringClass().getName().matches("java\\.lang\\.Thread"))
            return;
        if (method.getDeclaringClass().getName().matches("sun\\..*"))
            return;
        if (method.getDeclaringClass().getName().matches("com\\.sun\\..*"))
            return;

        // Same attribute values as Utils.getMethodTag, but the descriptor is written as msig
        // instead of mdesc.
        out.println("  <method  mclass=\"" +
                JasminClass.jasminDescriptorOf(method.getDeclaringClass().getType()) + "\" " +
                " mname=\"" + method.getName().replaceAll("<","&lt;").replaceAll(">","&gt;") + "\" " +
                " msig=\"" + JasminClass.jasminDescriptorOf(method.makeRef()) + "\" >" 
            );

        List families = FamilyManager.v().getFamilies(method);

        for (Iterator famIt = families.iterator(); famIt.hasNext();) {
            // Text is buffered so a family is printed only if it turns out relevant; a family of
            // locals that are neither returned nor defined by new is left out.
            String familyText = "";
            boolean relevantFamily = false;
            boolean printedRET = false;
            Family family = (Family) famIt.next();
            for (Iterator fmIt = family.iterator(); fmIt.hasNext();) {
                IFamilyMember fm = (IFamilyMember) fmIt.next();
                if (fm instanceof LocalFamilyMember) {
                    Local l = ((LocalFamilyMember) fm).getLocal();
                    List definitions = JimpleUtil.getAssignmentsOfLocal(l);
                    for (Iterator defIt = definitions.iterator(); defIt.hasNext();) {
                        Stmt def = (Stmt) defIt.next();
                        Value rhs = ((AssignStmt) def).getRightOp();
                        // One lfm element per new definition, carrying the bytecode offset of the
                        // new statement; a local assigned by new twice yields two entries.
                        if (rhs instanceof AnyNewExpr) {
                            int bo = JimpleUtil.getBytecodeOffsetForStatement(def);
                            familyText+="      <lfm new_bcode=\""+bo+"\" />\n";
                            relevantFamily = true;
                        }
                    }
                    // At most one retfm per family, however many of its locals are returned.
                    if (CallGraphUtilities.isReturned(l) && !printedRET) {
                        familyText+="      <retfm />\n";
                        relevantFamily = true;
                        printedRET = true;
                    }
                } else if (fm instanceof ParamFamilyMember) {
                    Parameter p = ((ParamFamilyMember) fm).getParameter();
                    // The receiver parameter is written as index "this"; other parameters use
                    // their numeric index.
                    if(p.isThisParam()){
                        familyText+="      <pfm index=\"this\" />\n";
                    } else {
                        familyText+="      <pfm index=\""+p.getIndex()+"\" />\n";
                    }
                    relevantFamily = true;
                } else if (fm instanceof ClassFamilyMember) {
                    familyText+="      <cfm classname=\""+
                        JasminClass.jasminDescriptorOf(
                        ((ClassFamilyMember) fm)
                        .getSootClass().getType()) + "\" /> \n";
                    relevantFamily = true;
                } else {
                    // Any other member kind throws and stops the analysis with the method element
                    // left open.
                    throw new RuntimeException("Unexpected kind of family member");
                }
            }
            if (relevantFamily){
                out.println("    <family>");
                out.print(familyText);
                out.println("    </family>");
            }
        }

        // The method element is closed even when no family was relevant, so empty method elements
        // can appear.
        out.println("  </method>\n");
    }

    public void finish() {
        // Without this call the root element stays open and the file is not well formed.
        out.println("</VeriMemCfg>");
        out.close();
    }

    /**
     * Options are ignored; this dumper has no settings.
     */
    @Override
    public void setOptions(Map options) {
        
    }

}
