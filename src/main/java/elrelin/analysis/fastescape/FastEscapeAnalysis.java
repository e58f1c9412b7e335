/*
 * Computes a whole-program escape and points-to summary over Soot Jimple/Shimple bodies. It starts
 * at the main class's main method and keeps taking methods from a worklist. Each reference-typed
 * local carries Escape, Sites, IsDereferenced, UsedAsParameter, Def, FieldUse and Copy facts. Each
 * method carries MFresh and MSites summaries of what it returns, and MRefs records which sites a
 * field of a site may refer to. doAnalysis walks every statement of a queued method and dispatches
 * to handlers that update these shared tables. A reported change requeues the method, and often
 * its already-reached callers, so facts move both ways along call edges.
 */
package elrelin.analysis.fastescape;

import java.util.HashSet;
import java.util.Iterator;

import elrelin.analysis.fastescape.graph.AllocationSite;
import elrelin.analysis.fastescape.graph.MRefs;
import elrelin.analysis.fastescape.graph.Site;
import elrelin.analysis.fastescape.graph.SiteRef;
import elrelin.analysis.fastescape.properties.Copy;
import elrelin.analysis.fastescape.properties.Def;
import elrelin.analysis.fastescape.properties.Escape;
import elrelin.analysis.fastescape.properties.FieldUse;
import elrelin.analysis.fastescape.properties.IsDereferenced;
import elrelin.analysis.fastescape.properties.MFresh;
import elrelin.analysis.fastescape.properties.MSites;
import elrelin.analysis.fastescape.properties.Sites;
import elrelin.analysis.fastescape.properties.UsedAsParameter;
import elrelin.util.JimpleUtil;
import elrelin.util.Worklist;

import soot.Body;
import soot.G;
import soot.Local;
import soot.PrimType;
import soot.RefLikeType;
import soot.Scene;
import soot.SootField;
import soot.SootMethod;
import soot.Value;
import soot.jimple.AnyNewExpr;
import soot.jimple.ArrayRef;
import soot.jimple.CastExpr;
import soot.jimple.CaughtExceptionRef;
import soot.jimple.Constant;
import soot.jimple.DefinitionStmt;
import soot.jimple.FieldRef;
import soot.jimple.IdentityRef;
import soot.jimple.InstanceFieldRef;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.InvokeExpr;
import soot.jimple.ParameterRef;
import soot.jimple.Ref;
import soot.jimple.ReturnStmt;
import soot.jimple.StaticFieldRef;
import soot.jimple.Stmt;
import soot.jimple.ThisRef;
import soot.jimple.ThrowStmt;
import soot.jimple.toolkits.callgraph.CallGraph;
import soot.jimple.toolkits.callgraph.Edge;
import soot.shimple.PhiExpr;
import soot.util.Chain;

class FastEscapeAnalysis {

	/**
	 * Single shared instance reached through v(); the worklist and reachable set below belong to
	 * it, so every caller of v() shares one analysis state.
	 */
	private static FastEscapeAnalysis instance = new FastEscapeAnalysis();

	private FastEscapeAnalysis() {
	}

	public static FastEscapeAnalysis v() {
		return instance;
	}

	/**
	 * Methods still to be (re)visited; handlers push onto it whenever a property update reports a
	 * change.
	 */
	Worklist worklist = new Worklist();
	/**
	 * Every method ever passed to addToWorklist; addCallersToWorklist only requeues callers found
	 * here, so unreached callers are never pulled in.
	 */
	HashSet reachable_methods = new HashSet();

	void doAnalysis() {

		G.v().out.println("========================================"
				+ " Elrelin Fast Escape Analysis");

		// start with the main method

		SootMethod mainMethod = Scene.v().getMainClass().getMethodByName(
				"main");
		// Queued directly rather than through addToWorklist; main enters reachable_methods on its
		// first visit, when addMethod reports it as new and addCallersToWorklist adds it.
		worklist.add(mainMethod);

		// process worklist

		while (!worklist.isEmpty()) {

			// get next method

			SootMethod theMethod = (SootMethod) worklist.getFirst();

			// On the first visit addMethod registers the MFresh and MSites entries and returns
			// true, which also records the method as reachable and requeues reached callers.
			G.v().out.println("========== " + theMethod);

			// method is currently being processed : add its data structures

			if (addMethod(theMethod))
				addCallersToWorklist(theMethod);

			// add all locals

			if (!theMethod.hasActiveBody()) {
				// Every queued method must already have a body, whether main or a callee admitted
				// through isToBeProcessed.
				throw new RuntimeException(theMethod
						+ " had no active body\n");
			}

			Body body = theMethod.getActiveBody();

			Chain locals = body.getLocals();
			Iterator lIt = locals.iterator();

			while (lIt.hasNext()) {

				Local l = (Local) lIt.next();

				// Only reference-typed locals get property entries; primitive locals are never
				// registered and never tracked.
				if (l.getType() instanceof RefLikeType)
					// TODO: distinguish RefLikeType's !
					addLocal(l);
			}

			// handle all statements

			Chain units = body.getUnits();
			G.v().out.println(units.size() + " statements");

			Iterator stmtIt = units.iterator();
			while (stmtIt.hasNext()) {
				// Get the next statement to analyze
				Stmt theStmt = (Stmt) stmtIt.next();

				G.v().out.println(
						theStmt + " (" + "l."
								+ JimpleUtil.getLineNumberForStatement(theStmt)
								+ ")");

				// Definition, return and throw are mutually exclusive here, but an assignment from
				// a call is handled twice: first as a definition, which does nothing for an invoke
				// right-hand side, and then as a call.
				if (theStmt instanceof DefinitionStmt) {

					handleDefinitionStmt((DefinitionStmt) theStmt);
				} else {
					if (theStmt instanceof ReturnStmt) {
						handleReturnStmt((ReturnStmt) theStmt);
					} else {
						if (theStmt instanceof ThrowStmt) {
							handleThrowStmt((ThrowStmt) theStmt);
						}
					}
				}
				// Any statement containing an invoke is handled, whether a bare call or the right
				// side of an assignment.
				if (theStmt.containsInvokeExpr()) {
					handleMethodCall(theStmt);
				}

			}
		} // while (!worklist.isEmpty())

		G.v().out.println("========================================"
				+ " Escape Analysis Done");
	}

	// handleDefinitionStmt is invoked for assignments and identity statements

	void handleDefinitionStmt(DefinitionStmt theStmt) {
		Value lhs = theStmt.getLeftOp();

		// A Local with a primitive type is not a Ref, so it falls through to the warning branch
		// rather than being ignored silently.
		if (lhs instanceof Local && ((Local) lhs).getType() instanceof RefLikeType) {
			handleLocalDefinition(theStmt);
		} else if (lhs instanceof Ref) {
			handleRefAssignment(theStmt);
		} else {
			G.v().out.println(
					"WARNING: unsupported left-hand side: " + lhs + " ("
							+ lhs.getClass() + ")");
		}
	}

	void handleLocalDefinition(DefinitionStmt theStmt) {

		SootMethod theMethod = JimpleUtil.getMethodForStatement(theStmt);

		Value rhs = theStmt.getRightOp(); 
		Local lhsl = (Local) theStmt.getLeftOp();

		// A new site only requeues the current method; callers are reached later through the copy,
		// return and parameter updates that carry the site onward.
		if (rhs instanceof AnyNewExpr) {

			G.v().out.println("  Allocation site:" + theStmt);
			Def.put(lhsl, Def.NEW);
			if (Sites.addSite(lhsl, new AllocationSite(theStmt)))
				addToWorklist(theMethod);

		} else if (rhs instanceof PhiExpr) {
			Def.put(lhsl, Def.PHIEXPR);
			Iterator viIt = ((PhiExpr) rhs).getValues().iterator();
			while (viIt.hasNext()) {
				// Each phi operand is cast to Local, so a constant operand would fail here with a
				// ClassCastException.
				Local vi = (Local) viIt.next();

				// Computing Escape(lhs) = max(Escape(vi) and update
				// Escape(vi) if necessary

				if (Sites.update(lhsl, Sites.get(vi))
						|| Escape.update(vi, Escape.get(lhsl))
						|| Escape.update(lhsl, Escape.get(vi)))

					addCallersToWorklist(theMethod);

				// Copy(vi) += lhs

				if (Copy.addCopy(lhsl, vi))
					addCallersToWorklist(theMethod);

				// Because || short-circuits, once one update reports a change the later ones in
				// the same condition are skipped; the requeue guarantees they run on the method's
				// next pass.
				if (IsDereferenced.update(lhsl, IsDereferenced.get(vi))
						|| IsDereferenced.update(vi, IsDereferenced.get(lhsl)))
					addCallersToWorklist(theMethod);

				if (UsedAsParameter.update(lhsl, UsedAsParameter.get(vi))
						|| UsedAsParameter.update(vi, UsedAsParameter
								.get(lhsl)))
					addCallersToWorklist(theMethod);

				if (FieldUse.update(lhsl, FieldUse.get(vi))
						|| FieldUse.update(vi, FieldUse.get(lhsl)))
					addCallersToWorklist(theMethod);

			}
		} else if (rhs instanceof Local || rhs instanceof CastExpr) {

			Local rhsl = null; // rhs as Local for CastExpr and Local
			if (rhs instanceof Local) {
				rhsl = (Local) rhs;
			} else if (rhs instanceof CastExpr) {
				Value rhsv = ((CastExpr) rhs).getOp();
				if (rhsv instanceof Local) {
					rhsl = (Local) rhsv;
				} else if (rhsv instanceof Constant) {
					// A cast of a constant, such as a cast null, is treated like a plain constant:
					// CONSTANT definition and the unknown site.
					rhsl = null;
					Def.put(lhsl, Def.CONSTANT);
					if (Sites.addSite(lhsl, Site.UNKNOWN))
						addToWorklist(theMethod);
				}
			} else
				throw new RuntimeException("Unsupported right-hand side: "
						+ rhs + " (" + rhs.getClass() + ")");

			// rhsl stays null only for a cast of a non-local, non-constant operand, in which case
			// nothing further is recorded.
			if (rhsl != null) {

				// Computing Escape(lhs) = max(Escape(rhs)) and update
				// Escape(rhs) if necessary, then Sites(lhs) = Sites(rhs)

				if (Escape.update(lhsl, Escape.get(rhsl))
						|| Escape.update(rhsl, Escape.get(lhsl))
						|| Sites.update(lhsl, Sites.get(rhsl)))
					addCallersToWorklist(theMethod);

				// Copy(rhs) += lhs

				Def.put(lhsl, Def.COPY);

				if (Copy.addCopy(lhsl, rhsl))
					addCallersToWorklist(theMethod);

				if (IsDereferenced.update(lhsl, IsDereferenced.get(rhsl))
						|| IsDereferenced.update(rhsl, IsDereferenced.get(lhsl)))
					addCallersToWorklist(theMethod);

				if (UsedAsParameter.update(lhsl, UsedAsParameter.get(rhsl))
						|| UsedAsParameter.update(rhsl, UsedAsParameter
								.get(lhsl)))
					addCallersToWorklist(theMethod);

				if (FieldUse.update(lhsl, FieldUse.get(rhsl))
						|| FieldUse.update(rhsl, FieldUse.get(lhsl)))
					addCallersToWorklist(theMethod);

			}

		} else if (rhs instanceof Ref) {

			if (rhs instanceof InstanceFieldRef) {

				Value baseValue = ((InstanceFieldRef) rhs).getBase();
				SootField f = ((InstanceFieldRef) rhs).getField();

				if (!(baseValue instanceof Local))
					throw new RuntimeException("Unsupported statement: "
							+ theStmt);
				Local baseLocal = (Local) baseValue;

				Def.put(lhsl, Def.FIELD);

				// Reading a field dereferences its base, so the base is marked dereferenced at the
				// top value.
				if (IsDereferenced.update(baseLocal, IsDereferenced.TOP))
					addCallersToWorklist(theMethod);

				// lhsl.Sites += Union { baseLocal.Sites +f }

				if (Sites.update(lhsl, MRefs.sitesPointedBy(Sites
						.get(baseLocal), f)))
					addCallersToWorklist(theMethod);

				// Records that lhsl was obtained through a field of baseLocal.
				if (FieldUse.addUse(lhsl, baseLocal))
					addCallersToWorklist(theMethod);

			} else {

				if (rhs instanceof IdentityRef) {

					if (rhs instanceof ParameterRef) {

						Def.put(lhsl, Def.PARAM);

						// Parameters and this both get Def PARAM and the unknown site; the addSite
						// result is not used, so this alone never requeues anything.
						Sites.addSite(lhsl, Site.UNKNOWN);
					}
					if (rhs instanceof ThisRef) {

						Def.put(lhsl, Def.PARAM);
						Sites.addSite(lhsl, Site.UNKNOWN);
					}
					// A caught exception may be any object thrown anywhere, so it gets the unknown
					// site; its Def stays UNDEF.
					if (rhs instanceof CaughtExceptionRef)
						Sites.addSite(lhsl, Site.UNKNOWN);

				} else {

					if (rhs instanceof StaticFieldRef) {

						Def.put(lhsl, Def.STATIC);
						Sites.addSite(lhsl, Site.UNKNOWN);

					} else {

						// Array loads take sites from every field of every base site, so they see
						// stores made under any array key written by the store handler.
						if (rhs instanceof ArrayRef) {

							Value baseValue = ((ArrayRef) rhs)
									.getBase();
							if (!(baseValue instanceof Local))
								throw new RuntimeException(
										"Unsupported statement: " + theStmt);
							Local baseLocal = (Local) baseValue;

							Def.put(lhsl, Def.FIELD);

							// TODO: introduce IsRead(lhsl) !

							if (IsDereferenced.update(baseLocal, IsDereferenced.TOP))
								addCallersToWorklist(theMethod);

							// lhsl.Sites += Union { baseLocal.Sites + all fields }

							if (Sites.update(lhsl, MRefs
									.sitesPointedBy(Sites
											.get(baseLocal))))
								addCallersToWorklist(theMethod);

						} else {
							// Any other Ref on the right, which is not an identity, static or
							// array reference, is rejected.
							throw new RuntimeException(
									"Unsupported right-hand side: " + rhs
											+ " (" + rhs.getClass() + ")");
						}
					}
				}
			}
		} else if (rhs instanceof InvokeExpr) {

			// invokes are handled after all local definitions have been
			// processed

		} else if (rhs instanceof Constant) {
			// Constants such as null or string literals get the unknown site.
			Def.put(lhsl, Def.CONSTANT);
			if (Sites.addSite(lhsl, Site.UNKNOWN))
				addToWorklist(theMethod);

		} else
			throw new RuntimeException("Unsupported right-hand side: " + rhs
					+ " (" + rhs.getClass() + ")");
	}

	void handleRefAssignment(DefinitionStmt theStmt) {

		SootMethod theMethod = JimpleUtil.getMethodForStatement(theStmt);

		Value rhs = theStmt.getRightOp(); // rhs
		Value lhs = theStmt.getLeftOp(); // lhs

		// Stores of primitive values are skipped; any other non-reference type aborts the
		// analysis.
		if (!((lhs.getType() instanceof RefLikeType))) {
			if (lhs.getType() instanceof PrimType) {
				// TODO: assume: no escape
			} else {
				throw new RuntimeException("Unsupported left-hand side: " + lhs
						+ " (" + lhs.getClass() + ")");
			}
		} else if (rhs instanceof Local && rhs.getType() instanceof RefLikeType) {

			Local rhsl = (Local) rhs;

			if (lhs instanceof InstanceFieldRef) {

				Value baseValue = ((InstanceFieldRef) lhs).getBase();
				if (!(baseValue instanceof Local))
					throw new RuntimeException(baseValue + " is not a Local !");

				Local baseLocal = (Local) baseValue;

				// refs(baseLocal.sites,f) += rhs.Sites

				if (Escape.update(rhsl, Escape.FIELD))
					addCallersToWorklist(theMethod);

				if (FieldUse.addUse(rhsl, baseLocal))
					addCallersToWorklist(theMethod);

				// For each site baseLocal may point to, field f may now refer to each site of
				// rhsl.
				if (MRefs.addRefs(Sites.get(baseLocal),
						((InstanceFieldRef) lhs).getField(), Sites.get(rhsl)))
					addCallersToWorklist(theMethod);

			} else {

				if (lhs instanceof FieldRef) {

					// Storing into a static field marks the value STATIC, and its sites become
					// reachable from the unknown site through the unknown field.
					if (Escape.update(rhsl, Escape.STATIC))
						addCallersToWorklist(theMethod);

					if (MRefs.addRefs(Site.SingletonUNKNOWN,
							SiteRef.unknownField, Sites.get(rhsl)))
						addCallersToWorklist(theMethod);

				} else {
					if (lhs instanceof ArrayRef) {

						Value baseValue = ((ArrayRef) lhs)
								.getBase();

						if (!(baseValue instanceof Local))
							throw new RuntimeException(baseValue
									+ " is not a Local !");

						Local baseLocal = (Local) baseValue;

						if (Escape.update(rhsl, Escape.FIELD))
							addCallersToWorklist(theMethod);

						if (FieldUse.addUse(rhsl, baseLocal))
							addCallersToWorklist(theMethod);

						// The array key is a string built from the enclosing method name and the
						// stored local's name, e.g. method foo storing r1 gives foo_[]r1; loads
						// still match it because they read all fields.
						if (MRefs.addRefs(Sites.get(baseLocal),
								theMethod.getName() + "_[]"
								+ rhsl.getName(), Sites.get(rhsl)))
							addCallersToWorklist(theMethod);

					} else {
						throw new RuntimeException(
								"Unsupported left-hand side: " + lhs + " ("
								+ lhs.getClass() + ")");
					}
				}

			}
		} else

		if (rhs instanceof Constant) {
			// TODO
		} else {
			// Constant stores, such as storing null, are ignored above; any other right-hand side
			// aborts.
			throw new RuntimeException("Unsupported right-hand side: " + rhs
					+ " (" + rhs.getClass() + ")");
		}

	}

	private void handleReturnStmt(ReturnStmt theStmt) {
		Value op = theStmt.getOp();

		SootMethod theMethod = JimpleUtil.getMethodForStatement(theStmt);

		if (op.getType() instanceof RefLikeType) {
			if (op instanceof Local) {

				Local opl = (Local) op;
				// The local is marked RETURNED, and the method summary absorbs its escape level
				// and sites, which callers read back through MFresh and MSites.
				if (Escape.update(opl, Escape.RETURNED)
						|| MFresh.update(theMethod, Escape.get(opl))
						|| MSites.update(theMethod, Sites.get(opl)))

					addCallersToWorklist(theMethod);

			} else if (op instanceof Constant) {

				// A returned constant counts as RETURNED with only the unknown site.
				if (MFresh.update(theMethod, Escape.RETURNED)
						|| MSites.update(theMethod,
								Site.SingletonUNKNOWN))

					addCallersToWorklist(theMethod);

			} else
				throw new RuntimeException("Unsupported operand: " + op + " ("
						+ op.getClass() + ")");
		} else {
			if (op.getType() instanceof PrimType) {
				// TODO: assume: no escape
			} else {
				throw new RuntimeException("Unsupported operand: " + op + " ("
						+ op.getClass() + ")");
			}
		}
	}

	/**
	 * A thrown local escapes fully, since any handler anywhere may catch it; throwing a non-local
	 * aborts.
	 */
	private void handleThrowStmt(ThrowStmt theStmt) {
		Value op = theStmt.getOp();

		SootMethod theMethod = JimpleUtil.getMethodForStatement(theStmt);

		if (op instanceof Local
				&& op.getType() instanceof RefLikeType) {

			Local opl = (Local) op;

			if (Escape.update(opl, Escape.TOP))

				addCallersToWorklist(theMethod);

		} else
			throw new RuntimeException("Unsupported operand: " + op + " ("
					+ op.getClass() + ")");
	}

	private void handleMethodCall(Stmt theStmt) {

		CallGraph cg = Scene.v().getCallGraph();
		// A virtual call can have several call-graph targets, and each edge is handled separately
		// with the same statement.
		Iterator calleeIt = cg.edgesOutOf(theStmt);

		SootMethod theMethod = JimpleUtil.getMethodForStatement(theStmt);

		while (calleeIt.hasNext()) {
			Edge e = (Edge) calleeIt.next();
			// A callee is queued only when addMethod first registers it; later changes reach it
			// through requeues of reached methods.
			SootMethod callee = e.getTgt().method();
			G.v().out.println("    calls : " + callee);

			// PHASE 1: Make sure to analyze the callee method as well !

			if (isToBeProcessed(callee) && addMethod(callee))
				addToWorklist(callee);

			// PHASE 2: handle return value

			if (theStmt instanceof DefinitionStmt) {

				Value lhs = ((DefinitionStmt) theStmt).getLeftOp();

				G.v().out
						.println("    return value assigned to " + lhs);

				if (lhs instanceof Local
						&& lhs.getType() instanceof RefLikeType) {

					Local lhsl = (Local) lhs;

					Def.put(lhsl, Def.RETVAL);

					// Callee summaries are only used for application methods with bodies; for
					// other callees the result gets the unknown site.
					if (isToBeProcessed(callee)) {

						// The return value escapes fully unless the callee's MFresh is RETURNED or
						// BOTTOM.
						if (!MFresh.get(callee).equals(Escape.RETURNED)
								&& !MFresh.get(callee).equals(Escape.BOTTOM)
								&& Escape.update(lhsl, Escape.TOP))
							addCallersToWorklist(theMethod);

						// The result local may point to every site the callee can return.
						if (Sites.update(lhsl, MSites.get(callee)))
							addCallersToWorklist(theMethod);

					} else {
						G.v().out
								.println("   Conservatively computing 'sites' for return value of "
										+ callee.getName());

						if (Sites.addSite(lhsl, Site.UNKNOWN))
							addCallersToWorklist(theMethod);
					}

				}
			}

			// PHASE 3: handle parameters

			if (isToBeProcessed(callee)) {

				Body cBody = callee.getActiveBody();

				// Index -1 stands for the receiver, and 0 to count-1 for the declared parameters.
				for (int i = -1; i < callee.getParameterCount(); i++) {

					// handle parameters and receiver (i == -1)

					Local paramLocal = null;
					Local vi = null;

					if (i == -1) {

						InvokeExpr ie = theStmt.getInvokeExpr();
						// For a static call, paramLocal and vi stay null, so the vi != null block
						// below is skipped for i == -1.
						if (!(ie instanceof InstanceInvokeExpr)) {
							G.v().out
									.println("            not an InstanceInvokeExpr");

						} else {
							paramLocal = cBody.getThisLocal();

							Value valuei = ((InstanceInvokeExpr) ie)
									.getBase();
							G.v().out
									.println("                   this ("
											+ paramLocal
											+ " in "
											+ callee.getName()
											+ ") : "
											+ valuei);

							// The callee's this local is registered here, before the callee may
							// have been visited, so its entries exist for the lookups below.
							addLocal(paramLocal);

							if (!(valuei instanceof Local && valuei
									.getType() instanceof RefLikeType)) {

							} else {
								vi = (Local) valuei;
							}
						}

					} else {
						paramLocal = cBody.getParameterLocal(i);

						Value valuei = theStmt.getInvokeExpr().getArg(i);
						G.v().out.println("        parameter " + i + " ("
								+ paramLocal + " in " + callee.getName()
								+ ") : " + valuei);

						addLocal(paramLocal);

						if (!(valuei instanceof Local && valuei.getType() instanceof RefLikeType)) {

						} else {
							vi = (Local) valuei;
						}
					}

					if (vi != null) {

						// If the formal parameter escapes beyond being returned, the actual
						// argument escapes fully and its sites become reachable from the unknown
						// site.
						if (!Escape.get(paramLocal).equals(Escape.RETURNED)
								&& !Escape.get(paramLocal).equals(
								Escape.BOTTOM)) {
							if (Escape.update(vi, Escape.TOP))
								addCallersToWorklist(theMethod);
							if (MRefs.addRefs(Site.SingletonUNKNOWN,
									SiteRef.unknownField, Sites.get(vi)))
								addCallersToWorklist(theMethod);
						}

						// If the callee dereferences the formal, objects reachable one field away
						// from the argument's sites are also exposed to the unknown site.
						if (IsDereferenced.get(paramLocal).equals(IsDereferenced.TOP)) {
							if (MRefs.addRefs(
									Site.SingletonUNKNOWN,
									SiteRef.unknownField,
									MRefs.sitesPointedBy(Sites
											.get(vi))))
								addCallersToWorklist(theMethod);
						}

						// The callee's dereference fact flows back to the caller's argument, and
						// the argument is marked as used as a parameter.
						if (IsDereferenced.update(vi, IsDereferenced
								.get(paramLocal)))
							addCallersToWorklist(theMethod);

						if (UsedAsParameter.update(vi, UsedAsParameter.TOP))
							addCallersToWorklist(theMethod);
					}

				}

			} else {

				// Without a body to inspect, every reference-typed receiver and argument is
				// treated as fully escaping, dereferenced and passed on.
				G.v().out
						.println("   Conservatively assuming paramters of "
								+ callee.getName() + " escape");

				for (int i = -1; i < callee.getParameterCount(); i++) {

					Local vi = null;

					if (i == -1) {

						InvokeExpr ie = theStmt.getInvokeExpr();
						if (!(ie instanceof InstanceInvokeExpr)) {
							continue;
						} else {

							Value valuei = ((InstanceInvokeExpr) ie)
									.getBase();
							G.v().out
									.println("                   receiver : "
											+ valuei);

							if (!(valuei instanceof Local && valuei
									.getType() instanceof RefLikeType)) {
								continue;
							} else {
								vi = (Local) valuei;
							}
						}

					} else {

						Value valuei = theStmt.getInvokeExpr().getArg(i);
						G.v().out.println("        parameter " + i + " : "
								+ valuei);

						if (!(valuei instanceof Local && valuei.getType() instanceof RefLikeType)) {
							continue;
						} else {
							vi = (Local) valuei;
						}
					}

					if (vi != null) {
						if (Escape.update(vi, Escape.TOP))
							addCallersToWorklist(theMethod);
						if (MRefs.addRefs(Site.SingletonUNKNOWN,
								SiteRef.unknownField, Sites.get(vi)))
							addCallersToWorklist(theMethod);
						if (IsDereferenced.update(vi, IsDereferenced.TOP))
							addCallersToWorklist(theMethod);
						if (UsedAsParameter.update(vi, UsedAsParameter.TOP))
							addCallersToWorklist(theMethod);
					} else {
						throw new RuntimeException("internal error !");
					}

				}

			}

		}
	}

	/**
	 * Only application-class methods with an active body are analysed; library and bodiless
	 * methods are handled conservatively by callers.
	 */
	static boolean isToBeProcessed(SootMethod m) {
		if (!m.hasActiveBody())
			return false;
		if (m.getDeclaringClass().isApplicationClass())
			return true;
		else
			return false;
	}

	/**
	 * Uses |= rather than ||, so both summaries are registered even when the first reports it is
	 * new.
	 */
	boolean addMethod(SootMethod m) {
		boolean isNew = false;
		isNew |= MFresh.addMethod(m);
		isNew |= MSites.addMethod(m);
		return isNew;
	}

	/**
	 * Registers the local in all seven property tables; |= makes every registration run, and the
	 * result is true if any table was new.
	 */
	boolean addLocal(Local v) {
		boolean isNew = false;
		isNew |= Escape.addLocal(v);
		isNew |= Sites.addLocal(v);
		isNew |= IsDereferenced.addLocal(v);
		isNew |= UsedAsParameter.addLocal(v);
		isNew |= Def.addLocal(v);
		isNew |= FieldUse.addLocal(v);
		isNew |= Copy.addLocal(v);
		return isNew;
	}

	// worklist algorithm

	void addToWorklist(SootMethod m) {
		worklist.add(m);
		reachable_methods.add(m);
	}

	/**
	 * Requeues m itself and each caller that is an analysable application method and has already
	 * been reached; unreached callers are picked up only when analysis reaches them by another
	 * path.
	 */
	void addCallersToWorklist(SootMethod m) {
		addToWorklist(m);
		CallGraph cg = Scene.v().getCallGraph();
		Iterator mIt = cg.edgesInto(m);
		while (mIt.hasNext()) {
			Edge theEdge = (Edge) mIt.next();
			SootMethod caller = theEdge.getSrc().method();
			if (isToBeProcessed(caller))
				if (reachable_methods.contains(caller)) {
					G.v().out.println("    called by : " + caller);
					addToWorklist(caller);
				}
		}
	}

}
