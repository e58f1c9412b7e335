/*
 * Prints one method's memory model as XML-like text to a shared stream. It first writes a
 * <consumo> element with the temporal and residual size expressions. Unless printFamilies is off,
 * it then writes one <family> element per family of the model. Within a family, locals expand to
 * their allocation or call sites with bytecode offsets and any enclosing loop header, parameters
 * to their index or "this", and class members to a class name. MemoryConsumeDumper hands this
 * visitor to MethodMemoryModel.accept and sets printFamilies from its options.
 */
package elrelin.analysis.memory.dump;

import ar.renrorel.dc.expressions.ParametricExpression;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

import elrelin.analysis.loop.Loop;
import elrelin.analysis.loop.LoopManager;
import elrelin.analysis.memory.MethodMemoryModel;
import elrelin.analysis.pointerinterference.Utils;
import elrelin.analysis.pointerinterference.families.ClassFamilyMember;
import elrelin.analysis.pointerinterference.families.Family;
import elrelin.analysis.pointerinterference.families.IFamilyMember;
import elrelin.analysis.pointerinterference.families.LocalFamilyMember;
import elrelin.analysis.pointerinterference.families.ParamFamilyMember;
import elrelin.soot.Parameter;
import elrelin.util.JimpleUtil;

import soot.Local;
import soot.Value;
import soot.jimple.AnyNewExpr;
import soot.jimple.AssignStmt;
import soot.jimple.InvokeExpr;
import soot.jimple.Stmt;

public class MemoryModelVisitor {  
    private PrintStream out;
    
    private boolean printFamilies = true;

    public MemoryModelVisitor(PrintStream out) {
        this.out = out;	
    }
    
    public boolean isPrintFamilies() {
        return printFamilies;
    }

    public void setPrintFamilies(boolean printFamilies) {
        this.printFamilies = printFamilies;
    }

    /**
     * Absent expressions print as "0", so every attribute has a value.
     */
    private String toString(ParametricExpression expression){
	return ( expression != null ?  expression.asString() : "0");
    }
    	
    /**
     * E.g. with all three expressions null, the line is <temporal local="0" callees="0"
     * maxCall="0" />, indented by two tabs; callees comes from getResidualCapturadoExpression.
     */
    private void printTemporal(MethodMemoryModel methodMemoryModel) {
	StringBuffer  stringBuffer = new StringBuffer("\t\t<temporal ");
        stringBuffer.append("local=\"");		
        stringBuffer.append(toString(methodMemoryModel.getLocalTmpExpression()));
	stringBuffer.append("\"");
	stringBuffer.append(" callees=\"");
	stringBuffer.append(toString(methodMemoryModel.getResidualCapturadoExpression()));
	stringBuffer.append("\" ");
	stringBuffer.append(" maxCall=\"");
	stringBuffer.append(toString(methodMemoryModel.getMaxTemp()));
	stringBuffer.append("\" ");
	stringBuffer.append("/>");
	out.println(stringBuffer.toString());
    }	
    
    private void printResidual(MethodMemoryModel methodMemoryModel) {
	StringBuffer stringBuffer = new StringBuffer("\t\t<residual ");
	stringBuffer.append("local=\"");
	stringBuffer.append(toString(methodMemoryModel.getLocalEscapeExpression()));
        stringBuffer.append("\" ");
	stringBuffer.append("callees=\"");
	stringBuffer.append(toString(methodMemoryModel.getResidualEscapeExpression()));
	stringBuffer.append("\" ");
	stringBuffer.append("/>");
	out.println(stringBuffer.toString());
    }	
	 
    public void visit(MethodMemoryModel methodMemoryModel) {
    	out.println("\t<consumo>");
    	printTemporal(methodMemoryModel);
    	printResidual(methodMemoryModel);
    	out.println("\t</consumo>");
    	// Families are printed after the closing </consumo>, outside it.
    	if (printFamilies) {
    		Iterator familyIterator = methodMemoryModel.getFamilies().iterator();
    		while( familyIterator.hasNext() ){
    			Family family = (Family)familyIterator.next();
    			visit(family);
    		}
    	}		
    }
    
    private void visit(Family family){
	
	// Member text is buffered and printed only after the loop, so when an unknown member kind
	// throws, nothing of that family reaches the stream.
	StringBuffer familyText = new StringBuffer();
	Iterator members = family.iterator();
	while( members.hasNext()){
	    IFamilyMember fm = (IFamilyMember)members.next();
	    if(fm instanceof LocalFamilyMember ){
		Local l = ((LocalFamilyMember)fm).getLocal( );
		// Each assignment to the local is cast to AssignStmt; only those whose right side is a new
		// expression (lfm, with line) or a call (ifm, without line) are written, and other
		// assignments add nothing.
		List definitions = JimpleUtil.getAssignmentsOfLocal( l );
		Iterator defIt = definitions.iterator();
		while( defIt.hasNext() ){
		    Stmt def = (Stmt)defIt.next();
		    Value rhs = ((AssignStmt)def).getRightOp();
		    if( rhs instanceof AnyNewExpr ){
			int bo = JimpleUtil.getBytecodeOffsetForStatement( def );
			familyText.append( "      <lfm new_bcode=\"" + bo + "\"" + " line=\"" + JimpleUtil.getLineNumberForStatement( def ) + "\"");
			// The loop is looked up in the family's context; the header's bytecode offset is added
			// only when LoopManager returns a loop for this statement.
			Loop loop = LoopManager.getLoop( family.getContext(), def );
			if( loop != null ){
			    familyText.append( " loop_header_bcode=\"" + JimpleUtil.getBytecodeOffsetForStatement( loop.getHeader( ) ) + "\"" );
			}
			familyText.append("/>\n");			  
		    } else if (rhs instanceof InvokeExpr) {
			int bo = JimpleUtil.getBytecodeOffsetForStatement( def );				
			familyText.append( "      <ifm invoke_bcode=\"" + bo + "\"" );
			Loop loop = LoopManager.getLoop( family.getContext(), def );
			if( loop != null ){
			    familyText.append( " loop_header_bcode=\"" + JimpleUtil.getBytecodeOffsetForStatement( loop.getHeader( ) ) + "\"" );
			}	
			familyText.append("/>\n");				
		    }
		}
	    }else if( fm instanceof ParamFamilyMember ){
		Parameter p = ((ParamFamilyMember)fm).getParameter( );
		// The receiver is written as index "this"; other parameters use their numeric index.
		if( p.isThisParam()){
		    familyText.append( "      <pfm index=\"this\" />\n" );			
		}else{ 
		    familyText.append( "      <pfm index=\"" + p.getIndex( ) + "\" />\n" );					
		}	
	    } else if( fm instanceof ClassFamilyMember ){
		ClassFamilyMember familyMember = (ClassFamilyMember)fm;
		familyText.append("      <cfm classname=\"");
		familyText.append(Utils.getClassName(familyMember.getSootClass( )));
		familyText.append("\" /> \n");
	    } else {
		throw new RuntimeException("Unexpected kind of family member");
	    }
	}
	
	// Opening tag, buffered members, then closing tag, in that order, so the members sit inside
	// their family.
	out.println(beginTag(family));
	out.print(familyText);
	out.println("    </family>");
    }
    /**
     * Opening tag attributes: returned as true or false, scope as escape or local, and size as an
     * expression or "0", e.g. <family returned="false" scope="escape" size="0" >.
     */
    private String beginTag(Family family){
	StringBuffer stringBuffer = new StringBuffer();
	stringBuffer.append("    <family returned=\"");
	stringBuffer.append(family.isReturned());
	stringBuffer.append("\" scope=\"");
	stringBuffer.append(family.isEscape() ? "escape" : "local");
	stringBuffer.append("\" size=\"");
	stringBuffer.append(family.getSize() != null 
			    ? family.getSize().asString( ) : "0");
	stringBuffer.append("\" >");
	return stringBuffer.toString();
    }
}
