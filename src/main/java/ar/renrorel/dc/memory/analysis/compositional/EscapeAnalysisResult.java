/*
 * Escape queries: whether an allocation, or a callee partition at a call, may escape the method,
 * and which partition it maps to.
 */
package ar.renrorel.dc.memory.analysis.compositional;

import ar.renrorel.dc.analysis.compositional.InvokeStmt;
import ar.renrorel.dc.analysis.compositional.main.NewStmt;

public interface EscapeAnalysisResult {

	public boolean mayEscapeMethod(NewStmt stmt);

	public HeapPartition getPartition(NewStmt stmt);

	public boolean mayEscapeMethod(InvokeStmt stmt, HeapPartition partition);
	
	public HeapPartition getPartition(HeapPartition partition);
	
}
