package elrelin.analysis.memory.dump;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import elrelin.analysis.AbstractAnalysis;
import elrelin.analysis.TopologicalOrder;
import elrelin.analysis.memory.MemoryModel;
import elrelin.analysis.memory.MethodMemoryModel;
import elrelin.analysis.pointerinterference.Utils;
import elrelin.analysis.pointerinterference.families.ClassFamilyMember;
import elrelin.analysis.pointerinterference.families.Family;
import elrelin.analysis.pointerinterference.families.IFamilyMember;
import elrelin.analysis.pointerinterference.families.LocalFamilyMember;
import elrelin.analysis.pointerinterference.families.ParamFamilyMember;
import elrelin.soot.Parameter;
import elrelin.util.JimpleUtil;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

import soot.Local;
import soot.Scene;
import soot.SootMethod;
import soot.Value;
import soot.jimple.AnyNewExpr;
import soot.jimple.AssignStmt;
import soot.jimple.InvokeExpr;
import soot.jimple.Stmt;

/**
 * Esta clase genera un archivo XML con las familias de cada método del
 * paquete principal de la aplicación a analizar.
 *
 */
public class FamiliasXMLTemplateDumper extends AbstractAnalysis {
    /**
     * The target file is fixed at construction; every run of the phase rewrites it.
     */
    private File file;
    private Document document;

    /**
     * Crea el dumper de las familias.
     * @param file atchivo en el cual se almacenarán las familias de cada método
     */
    public FamiliasXMLTemplateDumper(File file) {
	this.file = file;
    }

    /**
     * Dump de las familias generando el archivo XML.
     */
    protected void internalTransform(String phaseName, Map options) {
	// A fresh document is built on each transform, so families from an earlier run are never
	// carried over.
	document = DocumentHelper.createDocument();
	Element families = document.addElement("Families");

	String mainPackage = Scene.v().getMainClass().getPackageName();
	// Start and end are reported for every method in topological order, even for methods that get
	// no XML node.
	Iterator methodIterator = new TopologicalOrder().getMethods().iterator();
	while( methodIterator.hasNext() ){
	    SootMethod sootMethod = (SootMethod)methodIterator.next();
	    reportStartAnalysingMethod(sootMethod);
	    // The package match is an exact string comparison, so methods in subpackages of the main
	    // package are skipped.
	    if( sootMethod.getDeclaringClass().getPackageName().equals(mainPackage) ){
		analyze(sootMethod, families);
	    }
	    reportEndAnalysingMethod(sootMethod);
	}
	try {
	    // FileWriter truncates any existing file, so the output holds only this run's document.
	    XMLWriter writer = new XMLWriter( new FileWriter( file ),
			OutputFormat.createPrettyPrint() );
	    writer.write(document);
	    writer.close();
	} catch (IOException e) {
	    // I/O failures surface unchecked and abort the phase.
	    throw new RuntimeException(e);
	}
    }

    /**
     * Agrega al documento las familias residuales del modelo de memoria del método.
     *
     * @param method método a analizar
     * @param families nodo del documento donde almacenar las familias calculadas
     * por el análisis de consumo.
     */
    protected void analyze(SootMethod method, Element families){
	MethodMemoryModel methodMemoryModel = MemoryModel.getInstance( ).getModel(method);
	Element methodElement = families.addElement("method");
	// The temporal/size node is always written empty, whatever the model holds.
	methodElement.addElement("temporal").addElement("size");
	methodElement.addAttribute("id", method.getSignature());
	Collection residuo = methodMemoryModel.getFamilies(true);
	// With no families the residual element is left out entirely, so readers must treat its
	// absence as empty.
	if( !residuo.isEmpty() ){
	    Iterator iterator = residuo.iterator();
	    Element residuoElement = methodElement.addElement("residual");
	    while( iterator.hasNext() ){
		Family family = (Family)iterator.next();
		visit( family, residuoElement );
	    }

	}
    }

    /**
     * Dump de una familia particular de un método.
     *
     * @param family familia a almacenar en el documento
     * @param element nodo del documento donde almacenar la familia
     */
    private void visit(Family family, Element element){
	Element familyElement = element.addElement( "family" );
	Iterator members = family.iterator();
	while( members.hasNext() ){
	    IFamilyMember fm = (IFamilyMember)members.next( );
	    if( fm instanceof LocalFamilyMember ){
		Local l = ((LocalFamilyMember)fm).getLocal();
		// Every definition is cast to AssignStmt. Only allocations yield lfm and only invocations
		// yield ifm. Other right-hand sides add nothing, so one local can give zero or several
		// entries.
		List definitions = JimpleUtil.getAssignmentsOfLocal( l );
		Iterator defIt = definitions.iterator();
		while( defIt.hasNext() ){
		    Stmt def = (Stmt)defIt.next();
		    Value rhs = ((AssignStmt)def).getRightOp();
		    if( rhs instanceof AnyNewExpr ){
			int bo = JimpleUtil.getBytecodeOffsetForStatement( def );
			Element local = familyElement.addElement( "lfm" );
			local.addAttribute("new_bcode", String.valueOf( bo ));
			local.addAttribute("line", String.valueOf( JimpleUtil.getLineNumberForStatement( def ) ));
		    } else if (rhs instanceof InvokeExpr) {
			int bo = JimpleUtil.getBytecodeOffsetForStatement( def );
			Element local = familyElement.addElement( "ifm" );
			local.addAttribute("invoke_bcode", String.valueOf( bo ));
			local.addAttribute("line", String.valueOf( JimpleUtil.getLineNumberForStatement( def ) ));
		    }
		}
	    } else if( fm instanceof ParamFamilyMember ){
		Parameter p = ((ParamFamilyMember)fm).getParameter( );
		Element local = familyElement.addElement( "pfm" );
		// The receiver is written as "this" instead of a numeric index.
		String index = p.isThisParam() ? "this" : String.valueOf( p.getIndex( ));
		local.addAttribute( "index", index );
	    } else if( fm instanceof ClassFamilyMember ){
		ClassFamilyMember familyMember = (ClassFamilyMember)fm;
		Element local = familyElement.addElement( "cfm" );
		local.addAttribute( "classname", Utils.getClassName(familyMember.getSootClass( )));
	    } else {
		// Any other member kind aborts the whole dump.
		throw new RuntimeException("Unexpected kind of family member");
	    }
	}
    }
}
