package ar.renrorel.dc.memory.analysis.compositional.elrelin;

import ar.renrorel.dc.analysis.compositional.InvokeStmt;
import ar.renrorel.dc.analysis.compositional.main.NewStmt;
import ar.renrorel.dc.analysis.memory.compositional.spec.XMLInvariantProvider;
import ar.renrorel.dc.memory.analysis.compositional.EscapeAnalysisResult;
import ar.renrorel.dc.memory.analysis.compositional.HeapPartition;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import elrelin.analysis.pointerinterference.families.ClassFamilyMember;
import elrelin.analysis.pointerinterference.families.Family;
import elrelin.analysis.pointerinterference.families.FamilyManager;
import elrelin.analysis.pointerinterference.families.IFamilyMember;
import elrelin.analysis.pointerinterference.families.LocalFamilyMember;
import elrelin.analysis.pointerinterference.families.SyntheticSootClass;
import elrelin.analysis.tribes.Tribe;
import elrelin.util.JimpleUtil;

import soot.Local;
import soot.SootMethod;
import soot.jimple.Stmt;

/**
 * Escape results for one method. Allocations are mapped to families and tribes, with one cached
 * HeapPartition per tribe.
 */
public class ElrelinEscapeAnalysisResult implements EscapeAnalysisResult{

	private XMLInvariantProvider provider;
	private SootMethod method;
	
	/**
	 * Filled by mayEscapeMethod(NewStmt). getPartition(NewStmt) relies on that call having run
	 * first for the same statement.
	 */
	Map<NewStmt, Family> families = new HashMap<NewStmt, Family>();
	Map<Tribe, HeapPartition> heapPartitions = new HashMap<Tribe, HeapPartition>();
	/**
	 * Maps a callee partition to the caller partition it is added to. Recorded only when
	 * mayEscapeMethod(InvokeStmt, ...) returns true.
	 */
	Map<HeapPartition, HeapPartition> mapPartitions = new HashMap<HeapPartition, HeapPartition>();
	
	
	public ElrelinEscapeAnalysisResult(SootMethod method){
		this.method = method;
	}

	public XMLInvariantProvider getProvider() {
		return provider;
	}

	public void setProvider(XMLInvariantProvider provider) {
		this.provider = provider;
	}
	
	@Override
	public HeapPartition getPartition(NewStmt newStmt) {
		Family fam = families.get(newStmt);
		Tribe tribe = Tribe.getTribe(fam);
		
		// Reusing the partition per tribe makes equal tribes share one object across statements
		// and calls.
		HeapPartition partition = heapPartitions.get(tribe);
		if (partition == null){
			partition = new ElrelinHeapPartition(tribe);	
			heapPartitions.put(tribe, partition);
		}
		return partition;
	}

	@Override
	public boolean mayEscapeMethod(NewStmt newStmt) {
		// Finds the family whose local is assigned by this allocation's assign statement. The
		// first match decides and is remembered for getPartition.
		List<Family> families = FamilyManager.v().getFamilies(newStmt.getMethod());
		
				
		Iterator<Family> it = families.iterator();
		while (it.hasNext()) {
			Family fam = it.next();
			
			Iterator it2 = fam.iterator();
			while (it2.hasNext()) {
				IFamilyMember member = (IFamilyMember) it2.next();
				
				if (member instanceof LocalFamilyMember) {
					LocalFamilyMember localMember = (LocalFamilyMember) member;
					Local local = localMember.getLocal();
					
					//Se verifica si el local es el mismo que se usa en
					//el assign statement
					List assignments = JimpleUtil.getAssignmentsOfLocal(local);
					Iterator stmtAssignIt = assignments.iterator();
					
					while (stmtAssignIt.hasNext()) {
						Stmt stmt = (Stmt) stmtAssignIt.next();
						
						if (stmt.equals(newStmt.getAssignStmt())) {
							this.families.put(newStmt, fam);
							return fam.isEscape();
						}
					}
				}
			}
		}
				
		// No family holds the allocated local, so the allocation is treated as not escaping.
		return false;
	}
	
	/**
	 * Si la partición padre es llamada por el método invocado 
	 * retornar está partición si aplica
	 * @param parent
	 * @return Null si no se captura la partición
	 */
	@Override
	public HeapPartition getPartition(HeapPartition parent) {
		return this.mapPartitions.get(parent);
	}

	@Override
	public boolean mayEscapeMethod(InvokeStmt invokeStmt,
			HeapPartition parent) {
		if (this.provider != null){
			// The specification captures all partitions of this call, so it answers false and
			// mapPartitions is left unchanged.
			if (this.provider.captureAllPartitions(invokeStmt)){
				
				return false;
			}
		}
		
		
		// parent must be a ElrelinHeapPartition, otherwise this throws ClassCastException.
		Tribe tribePartition = ((ElrelinHeapPartition)parent).getTribe();
		Collection<Family> families = FamilyManager.v().getFamilies(this.method);
		
		// The first escaping family whose tribe reaches the parent's tribe through this call
		// becomes the image of parent.
		for (Family family : families) {
			if (family.isEscape()){
				Tribe tribe = Tribe.getTribe(family);
				if (isLinked(invokeStmt.getStmt(), tribe, tribePartition, new HashSet<Tribe>())){
					HeapPartition partition = heapPartitions.get(tribe);
					
					if (partition == null){
						partition = new ElrelinHeapPartition(tribe);	
						heapPartitions.put(tribe, partition);
					}
					
					mapPartitions.put(parent, partition);
					return true;
				}
			}
		}
		
		//Si el target tiene un metodo sintetico,
		//quiere decir que no hay cuerpo y el objeto lo creo el método 
		ClassFamilyMember cfm = tribePartition.getBaseFamily().checkMemberForClass(
				SyntheticSootClass.SYNTHETIC_CLASS);
		if (cfm != null){
			ClassFamilyMember cfmMethod = FamilyManager.v()
					.getSyntheticClassFamilyMember(invokeStmt.getContext());
			
			Family family = FamilyManager.v().getCurrentFamilyFor(cfmMethod);
			Tribe tribe = Tribe.getTribe(family);
			
			HeapPartition partition = heapPartitions.get(tribe);
			if (partition == null){
				partition = new ElrelinHeapPartition(tribe);	
				heapPartitions.put(tribe, partition);
			}
			mapPartitions.put(parent, partition);
			
			return true;
		}		
		
		// In neither case is parent mapped, so getPartition(parent) returns null.
		return false;
	}

	/**
	 * Analiza recursivamente si la root contiene un link al target
	 * @param link
	 * @param root
	 * @param target
	 * @param visited tribes whose links were already followed
	 */
	private boolean isLinked(Stmt link, Tribe root,
			Tribe target, Set<Tribe> visited) {
		
		// Depth-first: returns true as soon as target is linked from root at link, or from a
		// linked tribe through its own link statements.
		Set<Tribe> linkedTribes = root.getLinkedTribes(link);
		
		// Null means root has no tribes linked at this statement.
		if (linkedTribes != null){
			for (Tribe aTribe : linkedTribes) {
				if (target.equals(aTribe)){
					return true;
				}
				// Each tribe's links are followed once, so tribes that link to each other end.
				if (!visited.add(aTribe)){
					continue;
				}
				
				Set<Stmt> linkStmts = aTribe.getLinkStatements();
				for (Stmt ls : linkStmts) {
					if (isLinked(ls, aTribe, target, visited)){
						return true;
					}
				}
			}
		}
		
		return false;
	}
}
