/*
 * Double-dispatch target with one visit method per round-node payload kind; each payload class's
 * accept calls only its matching method.
 */
package elrelin.analysis.localpointsto.graph;

public interface IRNodeDataVistor {
	
	public Object visitCallData(RNodeCallData cdata);

	public Object visitAsiteData(RNodeAsiteData cdata);

	public Object visitGloballData(RNodeGlobalData cdata);

	public Object visitParameterData(RNodeParameterData cdata);

	public Object visitRefData(RNodeRefData cdata);

	public Object visitStaticRefData(RNodeStaticRefData cdata);

}
