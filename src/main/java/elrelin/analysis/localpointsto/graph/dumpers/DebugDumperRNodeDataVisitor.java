/*
 * Turns the data attached to a round node into a short parenthesised label for the debug dumper.
 * Each visit method handles one data kind and returns a String typed as Object, which DebugDumper
 * casts back after acceptDataVisitor. Statement-based kinds give a source line and a bytecode
 * offset, and the other kinds give a class, a parameter or a local, each optionally followed by a
 * reference.
 */
package elrelin.analysis.localpointsto.graph.dumpers;

import elrelin.analysis.localpointsto.graph.IRNodeDataVistor;
import elrelin.analysis.localpointsto.graph.RNodeAsiteData;
import elrelin.analysis.localpointsto.graph.RNodeCallData;
import elrelin.analysis.localpointsto.graph.RNodeGlobalData;
import elrelin.analysis.localpointsto.graph.RNodeParameterData;
import elrelin.analysis.localpointsto.graph.RNodeRefData;
import elrelin.analysis.localpointsto.graph.RNodeStaticRefData;
import elrelin.util.JimpleUtil;

import soot.jimple.Stmt;

class DebugDumperRNodeDataVisitor implements IRNodeDataVistor {
	
	/* (non-Javadoc)
	 * @see elrelin.analysis.localpointsto.graph.IRNodeDataVistor#visitCallData(elrelin.analysis.localpointsto.graph.RNodeCallData)
	 */
	public Object visitCallData(RNodeCallData cdata) {
		Stmt stmt = cdata.getCallStatement();
		return "(call:" + JimpleUtil.getLineNumberForStatement(stmt) + "b" + JimpleUtil.getBytecodeOffsetForStatement(stmt) + ")";
	}

	/* (non-Javadoc)
	 * @see elrelin.analysis.localpointsto.graph.IRNodeDataVistor#visitAsiteData(elrelin.analysis.localpointsto.graph.RNodeAsiteData)
	 */
	public Object visitAsiteData(RNodeAsiteData cdata) {
		// Uses the same line-'b'-offset format for the allocation statement, for example
		// "(new:12b5)".
		Stmt stmt = cdata.getAsiteStatement();
		return "(new:" + JimpleUtil.getLineNumberForStatement(stmt) + "b" + JimpleUtil.getBytecodeOffsetForStatement(stmt) + ")";
	}

	/* (non-Javadoc)
	 * @see elrelin.analysis.localpointsto.graph.IRNodeDataVistor#visitGloballData(elrelin.analysis.localpointsto.graph.RNodeGlobalData)
	 */
	public Object visitGloballData(RNodeGlobalData cdata) {
		// Uses the fully qualified class name of the global node's class.
		return "(class:" + cdata.getSootClass().getName() + ")";
	}

	/* (non-Javadoc)
	 * @see elrelin.analysis.localpointsto.graph.IRNodeDataVistor#visitParameterData(elrelin.analysis.localpointsto.graph.RNodeParameterData)
	 */
	public Object visitParameterData(RNodeParameterData cdata) {
		// Concatenates the parameter value as it prints, for example "(param:0)".
		return "(param:" + cdata.getParameter() + ")";
	}

	/* (non-Javadoc)
	 * @see elrelin.analysis.localpointsto.graph.IRNodeDataVistor#visitRefData(elrelin.analysis.localpointsto.graph.RNodeRefData)
	 */
	public Object visitRefData(RNodeRefData cdata) {
		// Takes the local's name, a dot, then the reference, for example "(ref:x.f)" for a local x
		// and a reference that prints as f.
		return "(ref:" + cdata.getLocal().getName() + "."
			+ cdata.getReference() + ")";
	}

	/* (non-Javadoc)
	 * @see elrelin.analysis.localpointsto.graph.IRNodeDataVistor#visitStaticRefData(elrelin.analysis.localpointsto.graph.RNodeStaticRefData)
	 */
	public Object visitStaticRefData(RNodeStaticRefData cdata) {
		// Like the instance reference form, but starts with the owning class name instead of a
		// local, for example "(sref:a.B.f)".
		return "(sref:" 
			+ cdata.getSootClass().getName()
			+ "." + cdata.getReference() + ")";
	}

}
