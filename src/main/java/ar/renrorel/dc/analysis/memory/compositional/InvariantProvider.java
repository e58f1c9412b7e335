/*
 * Maps the statements the analysis meets (object creations, invocations, invocations under an
 * Operation, and resource uses) to the Invariant that constrains each site;
 * XMLClassInvariantProvider answers these lookups from per-class XML spec files.
 */
package ar.renrorel.dc.analysis.memory.compositional;

import ar.renrorel.dc.analysis.compositional.InvokeStmt;
import ar.renrorel.dc.analysis.compositional.main.NewStmt;
import ar.renrorel.dc.analysis.compositional.resource.ResourceUsageStmt;
import ar.renrorel.dc.memory.analysis.compositional.Operation;

import invariants.Invariant;

public interface InvariantProvider {
	Invariant getInvariant(NewStmt newStmt);

	Invariant getInvariant(InvokeStmt invokeStmt);

	Invariant getInvariant(InvokeStmt stmt, Operation op);

	Invariant getInvariant(ResourceUsageStmt stmt);
}
