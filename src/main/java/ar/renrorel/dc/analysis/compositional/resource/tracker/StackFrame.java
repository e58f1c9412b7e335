package ar.renrorel.dc.analysis.compositional.resource.tracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What one execution of a method allocated: a count per partition, as LocalSpace sums them, and
 * the largest temporal consumption of the calls it made. Equality is identity.
 */
public class StackFrame {

	/** The partition of allocations that do not escape the method. */
	private static final String TEMPORAL = "Temporal";

	private String method;

	private Map<String, Long> partitions = new LinkedHashMap<String, Long>();

	private long maxCall = 0;

	public StackFrame(String methodSignature) {
		this.method = methodSignature;
	}

	public String getMethod() {
		return method;
	}

	public void allocateObject(String partitionId) {
		allocateArray(partitionId, 1);
	}

	public void allocateArray(String partitionId, int size) {
		Long count = partitions.get(partitionId);
		partitions.put(partitionId, (count == null ? 0 : count) + size);
	}

	public boolean isEmpty() {
		return partitions.isEmpty() && maxCall == 0;
	}

	/**
	 * The temporal allocations plus the largest temporal consumption of a call.
	 */
	public long getTemporal() {
		Long temporal = partitions.get(TEMPORAL);
		return (temporal == null ? 0 : temporal) + maxCall;
	}

	public void updateMaxCall(long calleeTemporal) {
		maxCall = Math.max(maxCall, calleeTemporal);
	}

	public void memoryDump() {
		System.out.println("Memory of " + this);
	}

	@Override
	public String toString() {
		return method + " temporal=" + getTemporal() + " maxCall=" + maxCall + " partitions=" + partitions;
	}
}
