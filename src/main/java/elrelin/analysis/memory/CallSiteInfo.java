/*
 * Site info for a call site, adding a flag for whether all callee partitions are captured; the
 * domain comes from the local invariant.
 */
package elrelin.analysis.memory;

import ar.renrorel.dc.domain.Domain;

import invariants.Invariant;

import java.io.Serializable;

public class CallSiteInfo extends SiteInfo {

	private Boolean captureAllCalleePartitions;
	
	public CallSiteInfo(Serializable id, Invariant localInvariant) {
		super(id, localInvariant);
	}
	
	public Domain domain() {
		return getLocalInvariant().getDomain();
	}
	
	public boolean isCaptureAllCalleePartitions() {
		// A flag that was never set (null) reads as false.
		return (captureAllCalleePartitions != null && captureAllCalleePartitions ? true : false);
	}
	public void setCaptureAllCalleePartitions(Boolean captureAllCalleePartitions) {
		this.captureAllCalleePartitions = captureAllCalleePartitions;
	}
	
}
