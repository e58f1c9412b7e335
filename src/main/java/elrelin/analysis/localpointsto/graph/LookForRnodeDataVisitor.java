/*
 * Base for the LookFor* searches, where every visit returns FALSE. Each subclass overrides just
 * the payload kind it matches, so lookForRNode skips nodes of any other kind. Results are Boolean
 * objects, which the caller compares with Boolean.TRUE.
 */
package elrelin.analysis.localpointsto.graph;

abstract class LookForRnodeDataVisitor implements IRNodeDataVistor {

	public Object visitCallData(RNodeCallData cdata) {
		return Boolean.FALSE;
	}

	public Object visitAsiteData(RNodeAsiteData cdata) {
		return Boolean.FALSE;
	}

	public Object visitGloballData(RNodeGlobalData cdata) {
		return Boolean.FALSE;
	}

	public Object visitParameterData(RNodeParameterData cdata) {
		return Boolean.FALSE;
	}

	public Object visitRefData(RNodeRefData cdata) {
		return Boolean.FALSE;
	}

	public Object visitStaticRefData(RNodeStaticRefData cdata) {
		return Boolean.FALSE;
	}

}
