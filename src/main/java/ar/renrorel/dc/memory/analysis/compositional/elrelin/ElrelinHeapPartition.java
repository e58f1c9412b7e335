package ar.renrorel.dc.memory.analysis.compositional.elrelin;

import java.util.HashMap;
import java.util.Map;

import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.expressions.ParametricExpression;
import ar.renrorel.dc.memory.analysis.compositional.HeapPartition;
import elrelin.analysis.tribes.Tribe;

/**
 * The heap partition of one tribe. Equality is identity; the id is the same for every partition
 * of the same tribe.
 */
public class ElrelinHeapPartition implements HeapPartition {

	private static Map<Tribe, String> ids = new HashMap<Tribe, String>();

	private Tribe tribe;

	private ParametricExpression size = new Value(0);

	public ElrelinHeapPartition(Tribe tribe) {
		this.tribe = tribe;
	}

	public Tribe getTribe() {
		return tribe;
	}

	public void increase(ParametricExpression binding) {
		size = size.add(binding);
	}

	public ParametricExpression size() {
		return size;
	}

	public String id() {
		synchronized (ids) {
			if (!ids.containsKey(tribe)) {
				ids.put(tribe, "P" + ids.size());
			}
			return ids.get(tribe);
		}
	}
}
