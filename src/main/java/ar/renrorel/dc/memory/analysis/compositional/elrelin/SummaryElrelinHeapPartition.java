package ar.renrorel.dc.memory.analysis.compositional.elrelin;

import elrelin.analysis.tribes.Tribe;

/**
 * Adds nothing to ElrelinHeapPartition; only the type differs.
 */
public class SummaryElrelinHeapPartition extends ElrelinHeapPartition{

	public SummaryElrelinHeapPartition(Tribe tribe) {
		super(tribe);
	}
}
