/*
 * Round-node payload keyed by a Parameter; accept routes to visitParameterData, and
 * LookForParameter matches it by Parameter equality.
 */
package elrelin.analysis.localpointsto.graph;

import elrelin.soot.Parameter;

public class RNodeParameterData implements IRNodeData {

	private Parameter parameter;

	RNodeParameterData(Parameter parameter) {
		this.parameter = parameter;
	}

	public Parameter getParameter() {
		return parameter;
	}

	public Object accept(IRNodeDataVistor visitor) {
		return visitor.visitParameterData(this);
	}

}
