/*
 * Matches parameter payloads equal to the given Parameter, letting getRNodeForParameter reuse an
 * existing node; other kinds return FALSE.
 */
package elrelin.analysis.localpointsto.graph;

import elrelin.soot.Parameter;

class LookForParameter extends LookForRnodeDataVisitor {

	Parameter parameter;

	LookForParameter(Parameter p) {
		parameter = p;
	}

	public Object visitParameterData(RNodeParameterData cdata) {
		if (cdata.getParameter().equals(parameter))
			return Boolean.TRUE;
		return Boolean.FALSE;
	}

}
