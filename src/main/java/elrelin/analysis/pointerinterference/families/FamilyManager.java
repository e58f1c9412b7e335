/*
 * Keeps, for each method, a list of disjoint families and is the one shared instance for creating
 * and merging them. Lookups by local, parameter or class scan that method's families and create a
 * one-member family when nothing matches, so querying also fills the structure. setRelatives
 * merges the families of two members by replacing both with their union. setParamAsRelatives uses
 * it to put all parameters, this and optionally the synthetic class into one family. A
 * modification flag records any creation or merge until it is reset.
 */
package elrelin.analysis.pointerinterference.families;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import elrelin.soot.Parameter;
import elrelin.util.JimpleUtil;

import soot.Local;
import soot.SootClass;
import soot.SootMethod;
import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.InvokeExpr;
import soot.jimple.Stmt;

public class FamilyManager {

	/**
	 * Built eagerly; every caller of v() shares this instance and all of its state.
	 */
	private static final FamilyManager singleton = new FamilyManager();
	
	public static FamilyManager v(){
		return singleton;
	}
	
	/**
	 * Maps each method to an ArrayList of Family, created on first access by lazyCreateFamilyList.
	 */
	private Map familyMap; //method -> List
	/**
	 * Set to true whenever a family is created or merged; only resetModificationFlag clears it.
	 */
	private boolean modificationFlag;
	
	private FamilyManager(){
		familyMap = new HashMap();
		modificationFlag = false;
	}
	
	/** 
	 * @return LocalFamilyMember if exists, new LocalFamilyMember with
	 * its own family if not
	 */	
	public LocalFamilyMember getFamilyMember(Local l, SootMethod m){
		
		List list = lazyCreateFamilyList(m);
		Iterator iter = list.iterator();
		LocalFamilyMember lfm = null;
		
		// The first match wins, and members are found by equals on the local, so the same Local
		// yields the same member once it exists.
		while(iter.hasNext()){
			Family family = (Family) iter.next();
			lfm = family.checkMemberForLocal(l);
			if(lfm != null) return lfm;
		}

		//not present
		Family family = new Family(m);
		lfm = family.addMemberForLocal(l);
		list.add(family);
		modificationFlag = true;
		return lfm;
	}

	public ParamFamilyMember getFamilyMember(Parameter p, SootMethod m){
		List list = lazyCreateFamilyList(m);
		Iterator iter = list.iterator();
		ParamFamilyMember pfm = null;
		
		while(iter.hasNext()){
			Family family = (Family) iter.next();
			pfm = family.checkMemberForParameter(p);
			if(pfm != null) return pfm;
		}

		//not present
		Family family = new Family(m);
		pfm= family.addMemberForParam(p);
		list.add(family);
		modificationFlag = true;
		return pfm;

	}
		
	public ClassFamilyMember getFamilyMember(SootClass cl, SootMethod m){
		
		List list = lazyCreateFamilyList(m);
		Iterator iter = list.iterator();
		ClassFamilyMember clfm = null;
		
		while(iter.hasNext()){
			Family family = (Family) iter.next();
			clfm = family.checkMemberForClass(cl);
			if(clfm != null) return clfm;
		}

		//not present
		Family family = new Family(m);
		clfm= family.addMemberForClass(cl);
		list.add(family);
		modificationFlag = true;
		return clfm;
	}	
	
	public ClassFamilyMember getSyntheticClassFamilyMember(SootMethod m){
		return getFamilyMember(SyntheticSootClass.SYNTHETIC_CLASS, m);
	}
	
	public Set getClassFamilyMembers(SootMethod m){
		
		Set ret = new HashSet();
		List familyList = lazyCreateFamilyList(m);
		Iterator iter = familyList.iterator();
		while(iter.hasNext()){
			Family family = (Family) iter.next();
			ret.addAll(family.getClassMembers());
		}
		return Collections.unmodifiableSet(ret);
	}
	
	/**
	 * For method m, put all the parameters (including this)
	 * in the same family and, if relativesToSynthClass is set to true
	 * all these parameters are relatives of the synthetic class
	 */
	public void setParamAsRelatives(SootMethod method, boolean relativesToSynthClass){
		// Collects members through getFamilyMember, which creates one-member families for
		// parameters not seen before.
		Set toBeMixed = new HashSet();
		List pList = Parameter.getParameterList(method);
		Iterator iter = pList.iterator();
		while(iter.hasNext()){
			ParamFamilyMember pfm = 
				getFamilyMember((Parameter)iter.next(), method);
			toBeMixed.add(pfm);
		}
		
		//this
		if(!method.isStatic()){
			ParamFamilyMember thisfm =
				getFamilyMember(Parameter.getThis(method), method);
			toBeMixed.add(thisfm);
		}
		
		//synthetic class family member (if necesary)
		if(relativesToSynthClass){
			ClassFamilyMember syntClassfm = getSyntheticClassFamilyMember(method);
			toBeMixed.add(syntClassfm);
		}
				
		
		Iterator mixIt = toBeMixed.iterator();
		// Empty only for a static method with no parameters when relativesToSynthClass is false.
		if(!mixIt.hasNext())
			//none to mix, so no mixing at all :)
			return;
		
		//mix!
		IFamilyMember firstFM = (IFamilyMember)mixIt.next();
		// Each remaining member is merged with the first, and setRelatives looks families up
		// afresh each time, so the first member's family grows at every step; for example, members
		// A, B and C end up in one family after two merges.
		while(mixIt.hasNext()){
			IFamilyMember nextFM = (IFamilyMember) mixIt.next();
			setRelatives(firstFM, nextFM);
		}
	}
	
	public Family getCurrentFamilyFor(IFamilyMember member){
		List familyList = lazyCreateFamilyList(member.getContext());
		Iterator iter = familyList.iterator();
		Family family;
		while(iter.hasNext()){
			family = (Family) iter.next();
			if(family.isMember(member))
				return family;
		}
		// Thrown for a member that no family of its context holds, such as one constructed
		// directly rather than through getFamilyMember.
		throw new RuntimeException("Cannot find a family for: " + member); 
	}
	
	public boolean areRelatives(IFamilyMember m1, IFamilyMember m2){
				
		// Members of different methods are never relatives, and the method returns false before
		// touching the map.
		if(m1.getContext() != m2.getContext())
			return false;
		
		List familyList = lazyCreateFamilyList(m1.getContext());
		Iterator iter = familyList.iterator();
		Family family;
		while(iter.hasNext()){
			family = (Family) iter.next();
			if(family.isMember(m1) && family.isMember(m2))
				return true;
		}
		return false; //not any family
	}

	public boolean areRelatives(Local l1, Local l2, SootMethod context){
		// These overloads create members for unseen arguments as a side effect, so they can raise
		// the modification flag even when the answer is false.
		IFamilyMember m1 = getFamilyMember(l1, context);
		IFamilyMember m2 = getFamilyMember(l2, context);
		return areRelatives(m1,m2);
	}

	public boolean areRelatives(Parameter p1, Parameter p2, SootMethod context){
		IFamilyMember m1 = getFamilyMember(p1, context);
		IFamilyMember m2 = getFamilyMember(p2, context);
		return areRelatives(m1,m2);
	}
	
	public boolean areRelatives(Parameter p, Local l, SootMethod context){
		IFamilyMember m1 = getFamilyMember(p, context);
		IFamilyMember m2 = getFamilyMember(l, context);
		return areRelatives(m1,m2);
	}	

	public boolean areRelatives(Parameter p, SootClass cl, SootMethod context){
		IFamilyMember m1 = getFamilyMember(p, context);
		IFamilyMember m2 = getFamilyMember(cl, context);
		return areRelatives(m1,m2);
	}
	
	public boolean areRelatives(Local l, SootClass cl, SootMethod context){
		IFamilyMember m1 = getFamilyMember(l, context);
		IFamilyMember m2 = getFamilyMember(cl, context);
		return areRelatives(m1,m2);
	}

	public void setRelatives(Local l, SootClass cl, SootMethod context){
		IFamilyMember m1 = getFamilyMember(l, context);
		IFamilyMember m2 = getFamilyMember(cl, context);
		setRelatives(m1, m2);
	}

	public void setRelatives(Local l1, Local l2, SootMethod context){
		IFamilyMember m1 = getFamilyMember(l1, context);
		IFamilyMember m2 = getFamilyMember(l2, context);
		setRelatives(m1, m2);	
	}
	
	public void setRelatives(IFamilyMember m1, IFamilyMember m2){
		// Unlike areRelatives, which returns false for differing contexts, this method treats them
		// as an error.
		if(m1.getContext() != m2.getContext())
			throw new FamilyException("Memebers of different contexts " +
					"cannot belong to the same family");
		
		List flist = lazyCreateFamilyList(m1.getContext());
		Family f1 = null, f2 = null;
		Iterator iter = flist.iterator();
		
		// Scans the whole list without stopping early; because families are kept disjoint, each
		// member is found in at most one family.
		while(iter.hasNext()){
			Family family=(Family)iter.next();
			if(family.isMember(m1))
				f1 = family;
			if(family.isMember(m2))
				f2 = family;
		}

		// Both members must already belong to a family of this context, as members returned by
		// getFamilyMember do.
		if(f1==null || f2==null)
			throw new FamilyException("Memeber does not belong to a known family");

		
		// If the two are already relatives, nothing changes and the flag keeps its value.
		if(f1 != f2){
			// Both old families are removed and their union is appended, so the list stays
			// disjoint; the union's flags and size start at their defaults.
			Family funion = Family.unionFamily(f1,f2);
			flist.remove(f1);
			flist.remove(f2);
			flist.add(funion);
			modificationFlag = true;
		}
	}

	public boolean isModified(){
		return modificationFlag;
	}

	public void resetModificationFlag(){
		modificationFlag = false;
	}
	
	/* Auxiliary methods */
	
	protected List lazyCreateFamilyList(SootMethod method) {
		// Null is refused, so every stored list has a method key.
		if (method == null)
			throw new FamilyException("Cannot create a family with a null context method");

		List flist = (List)familyMap.get(method);
		if(flist==null){
			flist = new ArrayList();
			familyMap.put(method, flist);
		}
		
		return flist;
	}

	public List getFamilies(SootMethod method) {
		// Creates no map entry: an unknown method gets a new empty list, and a known one gets a
		// read-only view of the live list.
		List flist = (List)familyMap.get(method);
		if(flist==null)
			return new ArrayList();
		return Collections.unmodifiableList(lazyCreateFamilyList(method));
	}

	public Family getFamily(Parameter p, SootMethod m) {
		// Throws IllegalArgumentException, rather than creating a family, when no family of m
		// holds a member for p.
		List list = getFamilies(m);
		Iterator iter = list.iterator();
		Family f = null;
		
		while(iter.hasNext()){
			f = (Family) iter.next();
			if(f.checkMemberForParameter(p) != null)
				return f;
		}
		
		throw new IllegalArgumentException("No such family");
	}
	
	public Family getFamilyByInvoke(SootMethod sootMethod, int invokeBytecode) {
		// Returns the family holding a local that is assigned an invoke expression at bytecode
		// offset invokeBytecode; each definition of such a local is cast to AssignStmt to read its
		// right side.
		List list = getFamilies(sootMethod);
		Iterator iter = list.iterator();
		Family f = null;
		
		while(iter.hasNext()){
			f = (Family) iter.next();
			Iterator members = f.getLocalMembers().iterator();
			while(members.hasNext()){
				IFamilyMember fm = (IFamilyMember) members.next();
				if( fm instanceof LocalFamilyMember  ) {
					Local l = ((LocalFamilyMember)fm).getLocal();
					List definitions = JimpleUtil.getAssignmentsOfLocal(l);
					Iterator defIt = definitions.iterator();
					while(defIt.hasNext()){
						Stmt def = (Stmt)defIt.next();
						Value rhs = ((AssignStmt)def).getRightOp();
						if(rhs instanceof InvokeExpr){
							int bo = JimpleUtil.getBytecodeOffsetForStatement(def);
							if(invokeBytecode == bo)
								return f;
						}
					}
				}
			}
		}
		
		// Reached when no local of any family of the method matches the offset.
		throw new IllegalArgumentException("No such family");
		
	}
}
