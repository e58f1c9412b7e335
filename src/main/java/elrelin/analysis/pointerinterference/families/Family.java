/*
 * Groups members of one method context into an equivalence set, with linear lookups by local,
 * class or parameter, factory methods that bind new members to the family's context, and a union
 * of two families. FamilyManager creates families, adds members and merges them. Membership tests
 * use member identity, since no member type overrides equals, while lookups compare the wrapped
 * local, class or parameter with equals. The family also carries escape, returned and relevant
 * flags and a size expression, all set from outside.
 */
package elrelin.analysis.pointerinterference.families;

import ar.renrorel.dc.expressions.ParametricExpression;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import elrelin.analysis.memory.FamilyVisitor;
import elrelin.soot.Parameter;
import elrelin.util.CallGraphUtilities;

import soot.Local;
import soot.SootClass;
import soot.SootMethod;

/**
 * All relatives are the same as relatives of this family
 */	
public class Family {
	
	/**
	 * Raw set of IFamilyMember objects; the one-argument constructor creates it.
	 */
	private Set membersSet;
	private SootMethod context;
	private boolean escape;
	private boolean returned;
	private boolean relevant;
	private ParametricExpression size;


	/** 
	 * Return a Family that is a union of two families
	 */	
	public static Family unionFamily(Family f1, Family f2){
		
		// Contexts are compared by reference, and merging across methods is refused with
		// FamilyException.
		if(f1.getContext() != f2.getContext())
			throw new FamilyException("Attempt to merge families of different method contexts");
			
		// The union is a fresh family holding both member sets, while f1 and f2 are left
		// unchanged; its flags start false and its size null.
		Family ret = new Family(f1.getContext());
		
		Iterator i = f1.membersSet.iterator();
		while(i.hasNext()){
			ret.membersSet.add(i.next());
		}
		
		i = f2.membersSet.iterator();
		while(i.hasNext()){
			ret.membersSet.add(i.next());
		}
		
		return ret;
	}
		
	public Family(SootMethod contextMethod){
		membersSet = new HashSet();
		context = contextMethod;
	}
	
	public Family(){
		super();
	}
	
	/**
	 * HashSet lookup on member identity, so a different member object wrapping the same local is
	 * not found here; checkMemberForLocal finds it by the local instead.
	 */
	public boolean isMember(IFamilyMember fm){
		return membersSet.contains(fm);
	}
		
	public LocalFamilyMember checkMemberForLocal(Local l){
		// Linear scan over all members; returns null when no local member wraps a local equal to
		// l.
		Iterator iter = membersSet.iterator();
		while(iter.hasNext()){
			IFamilyMember fm = (IFamilyMember)iter.next();
			if(fm instanceof LocalFamilyMember)  {
				LocalFamilyMember lfm = (LocalFamilyMember)fm;
				if(lfm.getLocal().equals(l))
					return lfm;
			}
		}
		return null;
	}

	public ClassFamilyMember checkMemberForClass(SootClass cl){
		Iterator iter = membersSet.iterator();
		while(iter.hasNext()){
			IFamilyMember fm = (IFamilyMember)iter.next();
			if(fm instanceof ClassFamilyMember)  {
				ClassFamilyMember cfm = (ClassFamilyMember)fm;
				if(cfm.getSootClass().equals(cl))
					return cfm;
			}
		}
		return null;
	}
	
	public ParamFamilyMember checkMemberForParameter(Parameter p){
		Iterator iter = membersSet.iterator();
		while(iter.hasNext()){
			IFamilyMember fm = (IFamilyMember) iter.next();
			if(fm instanceof ParamFamilyMember)  {
				ParamFamilyMember param = (ParamFamilyMember)fm;
				if(param.getParameter().equals(p)){
					return param;
				}
			}
		}
		return null;
	}
	
	protected LocalFamilyMember addMemberForLocal(Local l){
		// Adds a new member on every call without looking for an existing one, which is why
		// FamilyManager.getFamilyMember searches first.
		LocalFamilyMember fm = new LocalFamilyMember(context, l);
		membersSet.add(fm);
		return fm;
	}

	protected ClassFamilyMember addMemberForClass(SootClass cl){
		ClassFamilyMember fm = new ClassFamilyMember(context, cl);
		membersSet.add(fm);
		return fm;
	}

	protected ParamFamilyMember addMemberForParam(Parameter p){
		ParamFamilyMember fm = new ParamFamilyMember(context, p);
		membersSet.add(fm);
		return fm;
	}

	public int hashCode(){
		// The hash depends only on the context, so every family of one method shares a hash code.
		return context.hashCode();
	}
	
	public SootMethod getContext() {
		return context;
	}

	protected void setContext(SootMethod context) {
		this.context = context;
	}
	
	/**
	 * Family to string
	 */	
	public String toString(){
		// Builds a string such as "((a, b ret ))" followed by the context, where " ret " marks
		// locals that CallGraphUtilities.isReturned reports; class and parameter members print
		// through their own toString.
		String ret = "((";
		Iterator membersIt = membersSet.iterator();

		while (membersIt.hasNext()) {
			IFamilyMember fm = (IFamilyMember) membersIt.next();
			if(fm.isClass()){
				
				ret += ((ClassFamilyMember)fm).getSootClass();
			}
			else if(fm.isLocal()){
				ret += ((LocalFamilyMember) fm).getLocal().getName() + 
						(CallGraphUtilities.isReturned(((LocalFamilyMember)fm).getLocal())? 
																		" ret " : "");
			} else if(fm.isParameter()){
				ret += ((ParamFamilyMember) fm).getParameter();
			}

			if(membersIt.hasNext()) {
				ret += ", ";
			}
		}
		ret += "))";

		ret += context;
		return ret;
	}
		
	/**
	 * Returns an unmodifiable set of all IFamilyMember objects
	 * that are known to be a class
	 */
	public Set getClassMembers(){
		// Copies the class members into a new set and wraps it read-only, so members added to the
		// family later do not show up in it.
		Set ret = new HashSet();
		Iterator iter = membersSet.iterator();
		while(iter.hasNext()){
			IFamilyMember fm = (IFamilyMember)iter.next();
			if(fm instanceof ClassFamilyMember)
				ret.add(fm);
		}
		return Collections.unmodifiableSet(ret);
	}

	/**
	 * Returns a set of all IFamilyMember objects
	 * that are known to be local
	 */
	public Set getLocalMembers(){
		// Unlike getClassMembers, the returned copy can be modified, but changes to it do not
		// affect the family.
		Set ret = new HashSet();
		Iterator iter = membersSet.iterator();
		while(iter.hasNext()){
			IFamilyMember fm = (IFamilyMember)iter.next();
			if(fm instanceof LocalFamilyMember)
				ret.add(fm);
		}
		return ret;
	}

	/**
	 * Iterate over all the members of the family
	 */	
	public Iterator iterator(){
		// Read-only view, so calling remove through this iterator throws
		// UnsupportedOperationException.
		return Collections.unmodifiableSet(membersSet).iterator();
	}

	public Set getMembersSet() {
		// Returns the live set, so changes made through it alter the family directly.
		return membersSet;
	}

	public void setMembersSet(Set membersSet) {
		this.membersSet = membersSet;
	}
	
	public boolean isEscape() {
		return escape;
	}

	public void setEscape(boolean escape) {
		this.escape = escape;
	}
	
	public boolean isReturned() {
		return returned;
	}

	public void setReturned(boolean returned) {
		this.returned = returned;
	}

	/**
	 * Is this family referenced by a member of a relevant family.
	 */
	public boolean isRelevant() {
		return relevant;
	}

	public void setRelevant(boolean relevant) {
		this.relevant = relevant;
	}
	
	public ParametricExpression getSize() {
		return size;
	}

	public void setSize(ParametricExpression size) {
		this.size = size;
	}

	/**
	 * is this family local
	 */
	public boolean isLocal() {
		// Here "local" means exactly "not escaping"; the returned and relevant flags play no part.
		return !isEscape();
	}

	public void accept(FamilyVisitor visitor) {
		visitor.visit(this);
	}
}
