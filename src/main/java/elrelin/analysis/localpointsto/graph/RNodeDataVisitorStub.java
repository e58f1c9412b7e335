/*
 * A no-op visitor returning null for every payload kind, so a subclass can override only the
 * visits it needs. Its null results differ from the FALSE defaults of LookForRnodeDataVisitor.
 */
package elrelin.analysis.localpointsto.graph;

public class RNodeDataVisitorStub implements IRNodeDataVistor {

	public Object visitCallData(RNodeCallData cdata) {
		return null;
	}

	public Object visitAsiteData(RNodeAsiteData cdata) {
		return null;
	}

	public Object visitGloballData(RNodeGlobalData cdata) {
		return null;
	}

	public Object visitParameterData(RNodeParameterData cdata) {
		return null;
	}

	public Object visitRefData(RNodeRefData cdata) {
		return null;
	}

	public Object visitStaticRefData(RNodeStaticRefData cdata) {
		return null;
	}
}
