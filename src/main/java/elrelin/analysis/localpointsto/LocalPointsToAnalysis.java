/*
 * Builds a points-to graph for one method body by walking its definition statements and adding to
 * the graph LPTGraphManager holds for that method. Square nodes are fetched for locals, parameters
 * and classes, and round nodes for allocation sites, parameters, field targets, statics and call
 * results. connect links a square node to the round nodes it may point to, while addNewEdge links
 * round nodes with field-labelled edges. Passes over the statements repeat until one leaves the
 * graph structure unmodified, so facts added by later statements reach earlier ones.
 */
package elrelin.analysis.localpointsto;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import elrelin.analysis.IMethodAnalysis;
import elrelin.analysis.localpointsto.graph.LPTEdge;
import elrelin.analysis.localpointsto.graph.LPTGraph;
import elrelin.analysis.localpointsto.graph.LPTGraphManager;
import elrelin.analysis.localpointsto.graph.LPTRoundNode;
import elrelin.analysis.localpointsto.graph.LPTSquareNode;
import elrelin.soot.Parameter;
import elrelin.util.JimpleUtil;

import soot.Body;
import soot.Local;
import soot.PrimType;
import soot.RefLikeType;
import soot.SootClass;
import soot.SootMethod;
import soot.Value;
import soot.jimple.AnyNewExpr;
import soot.jimple.ArrayRef;
import soot.jimple.AssignStmt;
import soot.jimple.CastExpr;
import soot.jimple.CaughtExceptionRef;
import soot.jimple.Constant;
import soot.jimple.DefinitionStmt;
import soot.jimple.IdentityStmt;
import soot.jimple.InstanceFieldRef;
import soot.jimple.InvokeExpr;
import soot.jimple.ParameterRef;
import soot.jimple.Ref;
import soot.jimple.StaticFieldRef;
import soot.jimple.Stmt;
import soot.jimple.ThisRef;
import soot.shimple.PhiExpr;
import soot.util.Chain;

public class LocalPointsToAnalysis implements IMethodAnalysis{

	/**
	 * Nothing is returned; the results are the nodes and edges added to the method's graph in the
	 * manager.
	 */
	public void analyze(SootMethod method) {
		// Methods without an active body are skipped before any graph is fetched, so their graph
		// is left untouched.
		if(!method.hasActiveBody()){
			return;
		}
		Body body = method.retrieveActiveBody();
		LPTGraph lm = LPTGraphManager.v().getGraphForMethod(method);
		// Holds locals bound to a caught exception and left sides copied from them; the set lives
		// across passes, so those statements stay skipped on every pass.
		HashSet ignoredLocals = new HashSet();
		JimpleUtil.cacheLocalsOfMethod(method);
		
		int passesCount = 1;
		// Fixpoint loop: the modification flag is cleared before each pass and the loop ends once
		// a pass leaves it false. For example, a field load that comes before the store filling
		// that field in the unit chain only sees the stored target on the next pass.
		do{
			lm.resetModificationFlag();
			Chain units = body.getUnits();
			Iterator sIt = units.iterator();
			while (sIt.hasNext()) {
				Stmt stmt = (Stmt) sIt.next();
				// Invokes without a result, returns, branches and other non-definitions add
				// nothing to the graph.
				if (!(stmt instanceof DefinitionStmt)) continue;

				Value left = ((DefinitionStmt)stmt).getLeftOp();
				Value right = ((DefinitionStmt)stmt).getRightOp();		

				/**
				 * Only definitions involving reference-like types are of interest.
				 */
				if( (!(left.getType() instanceof RefLikeType)) ||
					(!(right.getType() instanceof RefLikeType)))
					continue;				

				// The receiver or a parameter is bound here; the parameter's square node and the
				// receiving local are both connected to one round node for that parameter, so they
				// share targets.
				if (stmt instanceof IdentityStmt){
					Local p = (Local)((IdentityStmt)stmt).getLeftOp();
					Value rhs = ((IdentityStmt)stmt).getRightOp();
					if(rhs instanceof ParameterRef || rhs instanceof ThisRef) {
						Parameter param;
						if(rhs instanceof ParameterRef) {
							param = Parameter.getParameter(method, ((ParameterRef)rhs).getIndex());
						} else {
							param = Parameter.getThis(method);
						}
						LPTSquareNode snparam = lm.getSNodeForParameter(param);
						LPTSquareNode snp = lm.getSNodeForLocal(p);
						LPTRoundNode rnp = lm.getRNodeForParameter(param);
						
						// Every connect in this method is guarded by isConnectedTo, so a pass that
						// finds nothing new changes no structure and the loop can stop.
						if(! snparam.isConnectedTo(rnp))
							lm.connect(snparam, rnp);
						if(! snp.isConnectedTo(rnp))
							lm.connect(snp, rnp);
					} else if (rhs instanceof CaughtExceptionRef){
						// A caught exception gets no node at all; assignments copying this local
						// are skipped through the set.
						ignoredLocals.add(p);
					} else throw new RuntimeException("unsupported rhs");
				}else if (stmt instanceof AssignStmt) {
					Value lhs = ((AssignStmt)stmt).getLeftOp();
					Value rhs = ((AssignStmt)stmt).getRightOp();
					// Any assignment whose right side is an ignored local is skipped and its left
					// side joins the set: after $r1 := @caughtexception, r2 = $r1 marks r2, while
					// a cast (Object) $r1 is not matched here and is still processed.
					if( ignoredLocals.contains(rhs)){
						ignoredLocals.add(lhs);
						continue;
					}
					
					if (lhs instanceof Local) { 	
						Local v = (Local) lhs;
						LPTSquareNode snv = lm.getSNodeForLocal(v);
						// New expressions and constants such as string literals or null get a
						// round node keyed by the defining statement.
						if( (rhs instanceof AnyNewExpr) || 
							(rhs instanceof Constant) ) {
							LPTRoundNode n = lm.getRNodeForASite(stmt);
							if(! snv.isConnectedTo(n))
								lm.connect(snv, n);
						} else if( (rhs instanceof Local) || 
									(rhs instanceof CastExpr)){	
							Local source = null;
							if(rhs instanceof Local){
								source = (Local)rhs;
							}else if(rhs instanceof CastExpr){
								Value opv = ((CastExpr)rhs).getOp();
								if(opv instanceof Local){
									source = (Local)opv;
								}else if(opv instanceof Constant){
									LPTRoundNode n = lm.getRNodeForASite(stmt);
									if(! snv.isConnectedTo(n))
										lm.connect(snv, n);
									continue;
								}else throw new RuntimeException(
										"unsupported rhs: " + rhs);
							}else throw new RuntimeException(
									"unsupported rhs: " + rhs);
							if(source != null){
								LPTSquareNode snSource = lm.getSNodeForLocal(source);
								Iterator nIt = snSource.getRNodesIterator();
								while (nIt.hasNext()) {
									LPTRoundNode rn = (LPTRoundNode) nIt.next();
									if(! snv.isConnectedTo(rn))
										lm.connect(snv, rn);
								}
							}						
						} else if( (rhs instanceof PhiExpr) ){
							Iterator viIt = ((PhiExpr)rhs).getValues().iterator();
							while (viIt.hasNext()) {
								Local vi = (Local) viIt.next();
								LPTSquareNode snvi = lm.getSNodeForLocal(vi);
								Iterator nIt = snvi.getRNodesIterator();
								while (nIt.hasNext()) {
									LPTRoundNode rn = (LPTRoundNode) nIt.next();
									if(! snv.isConnectedTo(rn))
										lm.connect(snv, rn);
								}					
							}
						}else if( (rhs instanceof InstanceFieldRef) ||
								  (rhs instanceof ArrayRef)){
							Local base = null;
							String fieldName = null;
							if(rhs instanceof InstanceFieldRef) {
								base = (Local) ((InstanceFieldRef)rhs).getBase();
								fieldName = ((InstanceFieldRef)rhs).getFieldRef().name();
							}else if(rhs instanceof ArrayRef) {
								base = (Local) ((ArrayRef)rhs).getBase();
								fieldName = "[]";
							}else{
								throw new RuntimeException("cast error");
							}
							
							LPTSquareNode snBase = lm.getSNodeForLocal(base);	
							LPTRoundNode x  = lm.getRNodeForRef(base, fieldName);
							LPTRoundNode [] roundNodes = snBase.getRoundNodes();
							for(int i = 0; i < roundNodes.length; i++) {
								LPTRoundNode o = roundNodes[i];
								boolean edgeAlreadyPresent = false;
								
								//check if edges already exists with the same label
								List edges = o.outGoingEdgesTo(x);
								Iterator eIt = edges.iterator();
								while (eIt.hasNext()) {
									LPTEdge e = (LPTEdge) eIt.next();
									// Only label and target are compared, so an existing edge with
									// either flag value counts as present.
									edgeAlreadyPresent |= e.label().equals(fieldName);
								}
								
								if(!edgeAlreadyPresent)
									lm.addNewEdge(o, fieldName, true, x);
								
								Iterator opIt = o.getOutGoingEdgesIterator();
								while (opIt.hasNext()) {
									LPTEdge e = (LPTEdge) opIt.next();
									if( ! e.label().equals(fieldName)) continue;
									LPTRoundNode op = e.getToNode();
									if(! snv.isConnectedTo(op))
										lm.connect(snv, op);
								}
							}									
						} else if( rhs instanceof StaticFieldRef ){
							SootClass cl = ((StaticFieldRef)rhs).getFieldRef().declaringClass();
							String fieldName = ((StaticFieldRef)rhs).getFieldRef().name();
							LPTSquareNode csquare = lm.getSNodeForGlobal(cl);
							
							LPTRoundNode o  = lm.getRNodeForStaticRef(cl, fieldName);
							LPTRoundNode C = lm.getRNodeForGlobal(cl);
							if(! csquare.isConnectedTo(C))
								lm.connect(csquare, C);
							
							boolean edgeAlreadyPresent = false;							
							//check if edges already exists with the same label
							List edges = C.outGoingEdgesTo(o);
							Iterator eIt = edges.iterator();
							while (eIt.hasNext()) {
								LPTEdge e = (LPTEdge) eIt.next();
								edgeAlreadyPresent |= e.label().equals(fieldName);
							}
							
							if(!edgeAlreadyPresent)
								lm.addNewEdge(C, fieldName, true, o);
							
							Iterator opIt = C.getOutGoingEdgesIterator();
							while (opIt.hasNext()) {
								LPTEdge e = (LPTEdge) opIt.next();
								if( ! e.label().equals(fieldName)) continue;
								LPTRoundNode op = e.getToNode();
								if(! snv.isConnectedTo(op))
									lm.connect(snv, op);
							}
						} else if( (rhs instanceof InvokeExpr) ){		
							LPTRoundNode r = lm.getRNodeForCall(stmt);
							if(! snv.isConnectedTo(r))
								lm.connect(snv, r);
						} else {
							// Any other reference-typed right side aborts the analysis with an
							// exception instead of being skipped.
							throw new RuntimeException("ERROR :" + stmt);
						}				
					} else if (lhs instanceof Ref) {
						if( (lhs instanceof InstanceFieldRef) ||
							(lhs instanceof ArrayRef) ){							
							Local base = null;
							String fieldName = null;
							if(lhs instanceof InstanceFieldRef) {
								base = (Local) ((InstanceFieldRef)lhs).getBase();
								fieldName = ((InstanceFieldRef)lhs).getFieldRef().name();
							}else if(lhs instanceof ArrayRef) {							
								base = (Local) ((ArrayRef)lhs).getBase();
								fieldName = "[]";
							}else {
								throw new RuntimeException("cast error");
							}
													
							LPTSquareNode snBase = lm.getSNodeForLocal(base);	
							// If the base has no round nodes yet, nothing is stored in this pass;
							// the edges appear on a later pass once it has some.
							Iterator ownerIt = snBase.getRNodesIterator();
							while (ownerIt.hasNext()) {
								LPTRoundNode owner = (LPTRoundNode) ownerIt.next();
								if(rhs instanceof Local) {
									Local source = (Local)rhs;
									LPTSquareNode snSource = lm.getSNodeForLocal(source);
									Iterator targetIt = snSource.getRNodesIterator();
									while (targetIt.hasNext()) {
										LPTRoundNode target = (LPTRoundNode) targetIt.next();
										boolean edgeAlreadyPresent = false;
										
										//check if edges already exists with the same label
										List edges = owner.outGoingEdgesTo(target);
										Iterator eIt = edges.iterator();
										while (eIt.hasNext()) {
											LPTEdge e = (LPTEdge) eIt.next();
											edgeAlreadyPresent |= e.label().equals(fieldName);
										}
										
										if(!edgeAlreadyPresent)
											lm.addNewEdge(owner, fieldName, false, target);
									}									
								} else if(rhs instanceof Constant) {
									// A constant stored into a field gets this statement's
									// allocation-site node as its target.
									LPTRoundNode target = lm.getRNodeForASite(stmt);
									boolean edgeAlreadyPresent = false;
									
									//check if edges already exists with the same label
									List edges = owner.outGoingEdgesTo(target);
									Iterator eIt = edges.iterator();
									while (eIt.hasNext()) {
										LPTEdge e = (LPTEdge) eIt.next();
										edgeAlreadyPresent |= e.label().equals(fieldName);
									}
									
									if(!edgeAlreadyPresent)
										lm.addNewEdge(owner, fieldName, false, target);
									
								}else throw new RuntimeException(
										"unsupported right-hand side: " + rhs);
							}
						} else if( (lhs instanceof StaticFieldRef) ){
							SootClass cl = ((StaticFieldRef)lhs).getFieldRef().declaringClass();
							String fieldName = ((StaticFieldRef)lhs).getFieldRef().name();
							LPTSquareNode csquare = lm.getSNodeForGlobal(cl);
						
							LPTRoundNode C = lm.getRNodeForGlobal(cl);
							if(! csquare.isConnectedTo(C))
								lm.connect(csquare, C);
							
							if(rhs instanceof Local) {								
								Local v = (Local)rhs;
								LPTSquareNode snv = lm.getSNodeForLocal(v);
								Iterator oIt = snv.getRNodesIterator();
								while (oIt.hasNext()) {
									LPTRoundNode o = (LPTRoundNode) oIt.next();
									boolean edgeAlreadyPresent = false;
																		
									//check if edges already exists with the same label
									List edges = C.outGoingEdgesTo(o);
									Iterator eIt = edges.iterator();
									while (eIt.hasNext()) {
										LPTEdge e = (LPTEdge) eIt.next();
										edgeAlreadyPresent |= e.label().equals(fieldName);
									}
									
									if(!edgeAlreadyPresent)
										lm.addNewEdge(C, fieldName, false, o);
								}
							} else if(rhs instanceof Constant) {
								LPTRoundNode o = lm.getRNodeForASite(stmt);
								boolean edgeAlreadyPresent = false;
																	
								//check if edges already exists with the same label
								List edges = C.outGoingEdgesTo(o);
								Iterator eIt = edges.iterator();
								while (eIt.hasNext()) {
									LPTEdge e = (LPTEdge) eIt.next();
									edgeAlreadyPresent |= e.label().equals(fieldName);
								}
								
								if(!edgeAlreadyPresent)
									lm.addNewEdge(C, fieldName, false, o);
							}else throw new RuntimeException(
									"unsupported right-hand side: " + rhs);					
						}else {
							throw new RuntimeException(
									"unsupported statement: " + stmt);
						}
					}else if(lhs.getType() instanceof PrimType){
						;
					}else {
						throw new RuntimeException(
								"Error: " + stmt);
					} 			
				} else {
					throw new RuntimeException(
						"Error: " + stmt);					
				}
			}
			
		}while(lm.isStructureModified());		
	}
	
	/**
	 * Options are accepted and ignored.
	 */
	public void setOptions(Map options) 
	{
		
	}
}
