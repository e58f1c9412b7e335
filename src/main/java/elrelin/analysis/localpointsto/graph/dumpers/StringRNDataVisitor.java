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

/**
 * Renders round-node data as bare labels for DotDumper, which adds the quotes. It shows the same
 * fields as the debug visitor but without parentheses, and with "Class" and "SRef" capitalised.
 */
class StringRNDataVisitor implements IRNodeDataVistor {

	/**
	 * Returns a String representing a RoundNode coresponding
	 * to a call.
	 * 
	 * The string retturned will contain both the line number and the bytecode bci of
	 * the call statement associated with the RoundNode.
	 * 
	 * @param cdata The CallData object of the RoundNode to represent.
	 * @return The String label representing the call in a RoundNode
	 */
	public Object visitCallData(RNodeCallData cdata) {
		Stmt stmt = cdata.getCallStatement();
		// Line 12 at offset 40 gives "call:12b40".
		return "call:" + JimpleUtil.getLineNumberForStatement(stmt) + "b" + JimpleUtil.getBytecodeOffsetForStatement(stmt);
	}

	/**
	 * Returns a String representing a RoundNode corresponding
	 * to an allocation site. <br>
	 * @see #visitCallData(RNodeCallData)
	 */
	public Object visitAsiteData(RNodeAsiteData cdata) {
		Stmt stmt = cdata.getAsiteStatement();
		return "new:" + JimpleUtil.getLineNumberForStatement(stmt) + "b" + JimpleUtil.getBytecodeOffsetForStatement(stmt);
	}

	public Object visitGloballData(RNodeGlobalData cdata) {
		return "Class:" + cdata.getSootClass().getName();
	}

	public Object visitParameterData(RNodeParameterData cdata) {
		return "param:" + cdata.getParameter();
	}

	public Object visitRefData(RNodeRefData cdata) {
		// A reference reached through a local prints as ref:local.reference.
		return "ref:" + cdata.getLocal().getName() + "."
			    + cdata.getReference();
	}

	public Object visitStaticRefData(RNodeStaticRefData cdata) {
		return "SRef:" 
			+ cdata.getSootClass().getName()
			+ "." + cdata.getReference();
	}

}
