package elrelin.analysis.memory;

import ar.renrorel.dc.barvinok.expressions.Evalue;
import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.expressions.ParametricExpression;
import ar.renrorel.dc.expressions.Sum;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import elrelin.analysis.memory.dump.MemoryModelVisitor;
import elrelin.analysis.pointerinterference.families.Family;
import elrelin.analysis.pointerinterference.families.FamilyManager;
import elrelin.util.JimpleUtil;

import soot.SootMethod;

/**
 * Method analysis summary
 *
 */

//FIXME acoplamiento entre el modelado de memoria y el analizador de las familias. 
// una duda es que hace parte del modelado y que hace parte del analisis
public class MethodMemoryModel {

	private SootMethod sootMethod;
	
	
	/**
	 * Overrided by an users analysis
	 */
	private boolean temporalOverrided=false;
	
	/**
	 * Whether the method has a relevant family.
	 */
	private boolean hasRelevantFamily;
	
	/**
	 * Bottom-up analyzer, than a method is visited it is not more necessary to reaonalyze, if it is already visited it is retunred
	 * its sumary.
	 * 
	 */
	private boolean visited;
	
	private boolean ignoreInvokes=false;
	
	/**
	 * Every expression field starts at Value(0), so the sums built from them are defined before
	 * any setter has run.
	 */
	private ParametricExpression localTmpExpression=new Value(0);
	/**
	 * Se devuelve ACTUALMENTE un solo valor, despues si se convierte a una lista seria mas eficiente?
	 */
	private ParametricExpression localEscapeExpression= new Value(0);
	
	/**
	 * La familia capturada es residual
	 */
	private ParametricExpression residualCapturadoExpression= new Value(0);
	
	
	/**
	 * Escape max heap acumulado por las invocaciones a otros métodos.
	 */
	private ParametricExpression residualEscapeExpression= new Value(0);
	/**
	 * Maxima maxima temporal en una invocación de un método
	 * si hay elementos variables no se puede sumar a localTemp o residualCapturedExpression
	 */
	private ParametricExpression maxTemp= new Value(0);
	
	/**
	 * Se define para cachear el calculo del temporal creado dentro del metodo, para luego usarlo en el liveness de los invokes
	 * Temporal=temp+residualCapturedExpression+maxTemp
	 */
	private ParametricExpression temporal;
	
	
	public MethodMemoryModel(SootMethod sootMethod){
		this.sootMethod=sootMethod;
	}


	public SootMethod getSootMethod() {
		return sootMethod;
	}


	public void setSootMethod(SootMethod sootMethod) {
		this.sootMethod = sootMethod;
	}


	/**
	 * Families are looked up in FamilyManager for the current sootMethod on each call and are not
	 * stored in this model.
	 */
	public List getFamilies() {
		return FamilyManager.v().getFamilies(this.sootMethod);
	}
	
	
	/**
	 * Same result as getFamilies(false). Each call builds a fresh unmodifiable snapshot, so later
	 * FamilyManager changes do not appear in it.
	 */
	public Set getLocalFamilies(){
		Set localfamilies = new HashSet();
		for (Iterator familyIterator = getFamilies().iterator(); familyIterator.hasNext();) {
			Family family = (Family) familyIterator.next();
			if(!family.isEscape()){
				localfamilies.add(family);
			}
		}
		return  Collections.unmodifiableSet(localfamilies);
	}
	
	/**
	 * Pass true to get the escaping families and false to get the local ones.
	 */
	public Set getFamilies(boolean escape) {
		Set localfamilies = new HashSet();
		for (Iterator familyIterator = getFamilies().iterator(); familyIterator.hasNext();) {
			Family family = (Family) familyIterator.next();
			if(family.isEscape()==escape){
				localfamilies.add(family);
			}
		}
		return  Collections.unmodifiableSet(localfamilies);
	}

	
	public void accept(MemoryModelVisitor visitor){
		visitor.visit(this);
	}


	public boolean hasRelevantFamily() {
		return hasRelevantFamily;
	}


	public void setHasRelevantFamily(boolean hasRelevantFamily) {
		this.hasRelevantFamily = hasRelevantFamily;
	}


	public boolean isVisited() {
		return visited;
	}


	public void setVisited(boolean visited) {
		this.visited = visited;
	}


	/**
	 * The local heap required for the method
	 * @return
	 */
	public ParametricExpression getLocalCreatedObjects() {
		// A new Sum of the current escape and temporary expressions is built on each call and is
		// never cached.
		return new Sum(localEscapeExpression,localTmpExpression);
	}


	public ParametricExpression getMaxTemp() {
		return maxTemp;
	}


	public void setMaxTemp(ParametricExpression maxTemp) {
		this.maxTemp = maxTemp;
	}


	public ParametricExpression getLocalTmpExpression() {
		return localTmpExpression;
	}


	public void setLocalTmpExpression(ParametricExpression localTmp) {
		this.localTmpExpression = localTmp;
	}


	public ParametricExpression getLocalEscapeExpression() {
		return localEscapeExpression;
	}


	public void setLocalEscapeExpression(ParametricExpression localEscapeValue) {
		this.localEscapeExpression = localEscapeValue;
	}


	public ParametricExpression getResidualCapturadoExpression() {
		return residualCapturadoExpression;
	}


	public void setResidualCapturadoExpression(
			ParametricExpression residualCapturadoExpression) {
		this.residualCapturadoExpression = residualCapturadoExpression;
	}


	public ParametricExpression getResidualEscapeExpression() {
		return residualEscapeExpression;
	}


	public void setResidualEscapeExpression(
			ParametricExpression residualEscapeExpression) {
		this.residualEscapeExpression = residualEscapeExpression;
	}


	/**
	 * This value can not represent the previous summation point of view because there are inductive variables and we have several local family
	 * of the same sit on the same method 
	 * @return
	 */
	public ParametricExpression getTemporal() {
		// Computed once and then cached. Setters called after the first call do not change the
		// returned value, so set localTmp, residualCapturado and maxTemp first. For example, 3 + 2
		// + 5 gives 10.
		if(this.temporal==null){
			temporal = new Value(0);
			temporal = temporal.add(getLocalTmpExpression());
			temporal = temporal.add(getResidualCapturadoExpression());
			// setMaxTemp may store null, and in that case the term is left out of the sum.
			if(maxTemp!=null){
				temporal = temporal.add(getMaxTemp());
			}
		}
		return temporal;
	}


	/**
	 * Recomputed on every call, unlike getTemporal, so it follows setter changes. For example,
	 * localEscape 4 plus residualEscape 6 gives 10.
	 */
	public ParametricExpression getResidual() {
		ParametricExpression residual =new Value(0);
		residual = residual.add(getLocalEscapeExpression());
		residual = residual.add(getResidualEscapeExpression());
		return residual;
	}


	/**
	 * To ignore the liveness analyzed by the framework
	 * @param expression
	 */
	public void overrideTemporal(ParametricExpression expression){
		// This replaces the cached value. Because temporal is now non-null, getTemporal returns
		// this expression and never recomputes it.
		temporal = new Value(0);
		temporal = temporal.add(expression);
		temporalOverrided=true;
	}
	
	public boolean isTemporalOverrrided(){
		return temporalOverrided;
	}
	
	
	
	/**
	 * To ignore the liveness analyzed by the framework. This is used for define the size
	 * @param expression
	 */
	public void overrideSize(Family family,int expression){
		// This changes the family's size, not this model. The int is wrapped as a
		// ParametricExpression.
		ParametricExpression size = new Value(0).add(new Value(expression));
		family.setSize(size);
	}
	
	public void overrideSize(Family family,Evalue evalue){
		ParametricExpression size = new Value(0).add(evalue);
		family.setSize(size);
	}

	//TODO refactorizar, hay una duplicación de conceptos con familias.
	private Set relevantParameters;
	public Set getRelevantParameters(){
		// Computed lazily once from sootMethod. A later setSootMethod does not refresh it.
		if(relevantParameters==null){
			relevantParameters=JimpleUtil.getParametersNames(this.sootMethod,false);
		}
		return relevantParameters;
	}


	public boolean isIgnoreInvokes() {
		return ignoreInvokes;
	}


	public void setIgnoreInvokes(boolean ignoreInvokes) {
		this.ignoreInvokes = ignoreInvokes;
	}
	
	public void ignoreInvokes(){
		this.ignoreInvokes = true;
	}
}
