/*
 * Represents a method summary as a temporal local space and a residual space, both created empty
 * and each given this summary. Partitions are added to and reported from the residual space only.
 */
package ar.renrorel.dc.memory.analysis.compositional.impl;

import ar.renrorel.dc.memory.analysis.compositional.HeapPartition;
import ar.renrorel.dc.memory.analysis.compositional.LocalSpace;
import ar.renrorel.dc.memory.analysis.compositional.ResidualSpace;
import ar.renrorel.dc.memory.analysis.compositional.Summary;

import java.util.Collection;

public class SummaryImpl implements Summary {

	private LocalSpace workingSpace;
	private ResidualSpace residualSpace;
	
	public SummaryImpl(){
		this.residualSpace  = new ResidualSpace(this);
		this.workingSpace =  new LocalSpace(this);
	}
	
	@Override
	public void addResidual(HeapPartition partition) {
		residualSpace.add(partition);
	}

	@Override
	public LocalSpace getTemporal() {
		return workingSpace;
	}

	@Override
	public ResidualSpace getResidual() {
		return residualSpace;
	}

	public Collection<HeapPartition> getPartitions() {
		return residualSpace.getPartitions();
	}
	
	

}
