/*
 * Builds a memory summary from XML spec elements for the current method. visitPartition picks one
 * of the method's families: the returned family, the synthetic static-class family, or a family
 * holding one of the listed parameters. It wraps that family's tribe in a heap partition and
 * appends the element's parsed size to the summary's residual. visitTemporal sets the temporal
 * total from a plain digit string. Both write into one summary, created on first use.
 */
package ar.renrorel.dc.memory.analysis.compositional.elrelin;

import ar.renrorel.dc.analysis.memory.compositional.spec.summaries.AbstractSummaryVisitor;
import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.expressions.ParametricExpression;
import ar.renrorel.dc.memory.analysis.compositional.Summary;
import ar.renrorel.dc.memory.analysis.compositional.impl.SummaryImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import elrelin.analysis.pointerinterference.families.Family;
import elrelin.analysis.pointerinterference.families.FamilyManager;
import elrelin.analysis.pointerinterference.families.IFamilyMember;
import elrelin.analysis.pointerinterference.families.ParamFamilyMember;
import elrelin.analysis.tribes.Tribe;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

import soot.SootMethod;

public class SummaryVisitor extends AbstractSummaryVisitor{
	private SummaryImpl summary;

	@Override
	public Summary getSummary() {
		// Created on first use, so every later visit writes into the same SummaryImpl instance.
		if(summary==null){
			summary = new SummaryImpl();
		}
		return summary;
	}

	
	
	
	public void visitPartition(Element partition) {
		ElrelinHeapPartition heapPartition = null;
		
		ParametricExpression size = new Value(0);			

		SootMethod sootMethod = getSootMethod();
		@SuppressWarnings("unchecked")
		Collection<Family> families = FamilyManager.v().getFamilies(sootMethod);
		
		partition.attributeValue("return");
		// A missing attribute defaults to "false", and parseBoolean yields true only for "true" in
		// any letter case.
		boolean isReturn = Boolean.parseBoolean(partition.attributeValue("return", "false"));
		if(isReturn){
			// find returns the first family that matches, or null when the method has no returned
			// family.
			Family family = (Family) CollectionUtils.find(families, new ReturnFamilyPredicate());
			if(family==null){
				throw new IllegalArgumentException("No return family for this method:"+getMethod());
			}
			heapPartition = new ElrelinHeapPartition(Tribe.getTribe(family));			
		}else{
			// Static partitions use the method's synthetic class family member; that family is
			// marked escaping and relevant before it is wrapped.
			boolean isStatic = Boolean.parseBoolean(partition.attributeValue("static", "false"));			
			if(isStatic){
				IFamilyMember member = FamilyManager.v().getSyntheticClassFamilyMember(getSootMethod());
				Family family = FamilyManager.v().getCurrentFamilyFor(member);
				family.setEscape(true);
				family.setRelevant(true);
				heapPartition = new ElrelinHeapPartition(Tribe.getTribe(family));
			}
			else{
				// When none of the return, static or params cases applies, heapPartition stays
				// null when the size is appended below.
				String  params = partition.attributeValue("params", "");			
				if(StringUtils.isNotEmpty(params)){
					// For example, params "a,b" gives {"a","b"}. Entries are not trimmed, so "a,
					// b" gives " b", which a parameter name will not equal.
					String[] parameters = params.split(",");
					
					Set<String> parametersSet = new HashSet<String>();				
					CollectionUtils.addAll(parametersSet, parameters);
					Family family = (Family) CollectionUtils.find(families, new ParameterFamilyPredicate(parametersSet));
					if(family==null){
						throw new IllegalArgumentException("No "+params +" parameter family for this method:"+getMethod());
					}
					heapPartition = new ElrelinHeapPartition(Tribe.getTribe(family));
				}
			}
		}
		
		// Only text-only elements add a size; the text is parsed by the calculator into a
		// parametric expression.
		if(partition.isTextOnly()){
			size = getCalc().fromString(partition.getText());
			getSummary().getResidual().appendLocal(heapPartition, size);
		}

	}
	
	public void visitTemporal(Element temporal) {
		if(temporal.isTextOnly()){
			String stringValue = temporal.getText();
			// isNumeric accepts digits only, so "-3" and "1.5" are skipped. A digit string beyond
			// int range makes parseInt throw NumberFormatException.
			if(StringUtils.isNotEmpty(stringValue)&&StringUtils.isNumeric(stringValue)){
				Value value = new Value(Integer.parseInt(stringValue));
				getSummary().getTemporal().setTotal(value);
			}		
		}
	}
	
	
	class StaticFamilyPredicate implements Predicate{

		public boolean evaluate(Object object) {
			Family family = (Family) object;
			return false;
		}
		
	}
	
	class ReturnFamilyPredicate implements Predicate{

		public boolean evaluate(Object object) {
			Family family = (Family) object;
			return family.isReturned();
		}
		
	}
	

	
	class ParameterFamilyPredicate implements Predicate{
		private Set<String> parameters;

		public ParameterFamilyPredicate(Set<String> parameters) {
			super();
			this.parameters = parameters;
		}

		/**
		 * Matches as soon as any ParamFamilyMember's parameter text is in the set; families
		 * without parameter members never match.
		 */
		public boolean evaluate(Object object) {
			Family family = (Family) object;
			for(Object member: family.getMembersSet()){
				IFamilyMember fm = (IFamilyMember)member;
				if(fm instanceof ParamFamilyMember){
					ParamFamilyMember param = (ParamFamilyMember)fm;
					if(parameters.contains(param.getParameter().toString())){
						return true;
					}					
				}
			}
			return false;
		}
		
	}
}
