/*
 * Tracks memory that may outlive the method: the set of heap partitions reached and the totals
 * split into local and callee-generated parts. Each append both adds to a total and grows the
 * partition, and getTotal caches their sum.
 */
package ar.renrorel.dc.memory.analysis.compositional;

import ar.renrorel.dc.expressions.ParametricExpression;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ResidualSpace extends Space {

	/**
	 * A HashSet, so a partition appended many times is listed once.
	 */
	private Set<HeapPartition> residual = new HashSet<HeapPartition>();

	public ResidualSpace(Summary summary) {
		super(summary);
	}

	public Collection<HeapPartition> getPartitions() {
		return this.residual;
	}

	public void add(HeapPartition partition) {
		this.residual.add(partition);
	}

	@Override
	public ParametricExpression getTotal() {
		// Cached on the first call; appends made afterward do not reset total.
		if (this.total == null) {
			setTotal(getGeneratedByCallees().add(getLocalGenerated()));
		}
		return total;
	}

	/**
	 * Grows the partition by the same binding, so the amount counts both in this space's totals
	 * and in the partition's size.
	 */
	private void union(HeapPartition heapPartition, ParametricExpression binding) {
		this.residual.add(heapPartition);
		heapPartition.increase(binding);
	}

	public void appendCallees(HeapPartition toUnion, ParametricExpression binding) {
		setGeneratedByCallees(getGeneratedByCallees().add(binding));
		union(toUnion, binding);
	}

	public void appendLocal(HeapPartition toAppend, ParametricExpression binding) {
		setLocalGenerated(getLocalGenerated().add(binding));
		union(toAppend, binding);
	}

}
