package elrelin.analysis.pointerinterference;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import elrelin.analysis.AbstractMethodAnalysis;
import elrelin.analysis.IFixedPointMethodAnalysis;
import elrelin.analysis.localpointsto.graph.LPTGraph;
import elrelin.analysis.localpointsto.graph.LPTGraphManager;
import elrelin.analysis.localpointsto.graph.LPTSquareNode;
import elrelin.analysis.pointerinterference.config.AnalysisConfig;
import elrelin.analysis.pointerinterference.config.AnalysisConfigFactory;
import elrelin.analysis.pointerinterference.config.MethodAnalysisPolicy;
import elrelin.analysis.pointerinterference.families.ClassFamilyMember;
import elrelin.analysis.pointerinterference.families.FamilyManager;
import elrelin.analysis.pointerinterference.families.IFamilyMember;
import elrelin.analysis.pointerinterference.families.LocalFamilyMember;
import elrelin.analysis.pointerinterference.families.ParamFamilyMember;
import elrelin.soot.Parameter;
import elrelin.util.CallGraphUtilities;
import elrelin.util.LPTGraphUtilities;

import soot.ArrayType;
import soot.G;
import soot.Local;
import soot.PrimType;
import soot.RefLikeType;
import soot.Scene;
import soot.SootMethod;
import soot.Timer;
import soot.Value;
import soot.jimple.Constant;
import soot.jimple.DefinitionStmt;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.InvokeExpr;
import soot.jimple.Stmt;
import soot.jimple.toolkits.callgraph.CallGraph;
import soot.jimple.toolkits.callgraph.Edge;

/**
 * Pointer interference analysis.
 * 
 */
public class PointerInterferenceAnalysis extends AbstractMethodAnalysis implements IFixedPointMethodAnalysis {

	/**
	 * Global configuration of the pointer interference analysis.
	 */
	private AnalysisConfig analysisConfig;

	/**
	 * Methods whose intraprocedural part has already run; local relations are added only on a
	 * method's first visit.
	 */
	private HashSet seenMethods;

	public PointerInterferenceAnalysis() {
		try {
			// If loading fails, the analysis cannot be built.
			this.analysisConfig = AnalysisConfigFactory.loadAnalysisConfig("PointerInterferenceAnalysis.xml");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		this.seenMethods = new HashSet();

	}

	/**
	 * One fixed-point step. Returns the callers of this method when any family relation changed
	 * during this call, otherwise an empty set.
	 */
	public Set analyze(final SootMethod method) {
		if (verbose) {
			G.v().out.println();
		}

		// process analysis policy
		MethodAnalysisPolicy policy = this.analysisConfig.getPolicy(method);
		// A body policy on a method without an active body falls back to the configured default,
		// which is then dispatched like any other policy.
		if (policy == MethodAnalysisPolicy.ANALYZE_BODY && !method.hasActiveBody()) {
			if (verbose) {
				G.v().out.print("Policy: ANALYZE_BODY -> DEFAULT ... ");
			}
			policy = this.analysisConfig.getDefaultPolicy();
		}
		if (policy == MethodAnalysisPolicy.SEPARATE) {
			if (verbose) {
				G.v().out.println("Policy: SEPARATE");
			}
			return Collections.EMPTY_SET;
		} else if (policy == MethodAnalysisPolicy.JOIN_PARAMETERS) {
			if (verbose) {
				G.v().out.println("Policy: JOIN_PARAMETERS");
			}

			// Reset first so that isModified reports only the changes made for this method.
			FamilyManager.v().resetModificationFlag();
			// This branch differs from JOIN_WITH_CLASS only in the false flag passed here.
			FamilyManager.v().setParamAsRelatives(method, false);
			if (FamilyManager.v().isModified()) {
				return CallGraphUtilities.getCallersOf(method);
			} else {
				return Collections.EMPTY_SET;
			}
		} else if (policy == MethodAnalysisPolicy.JOIN_WITH_CLASS) {
			if (verbose) {
				G.v().out.println("Policy: JOIN_WITH_CLASS");
			}

			FamilyManager.v().resetModificationFlag();
			FamilyManager.v().setParamAsRelatives(method, true);
			if (FamilyManager.v().isModified()) {
				return CallGraphUtilities.getCallersOf(method);
			} else {
				return Collections.EMPTY_SET;
			}
		} else if (policy != MethodAnalysisPolicy.ANALYZE_BODY) {
			// Any other value, including null, is rejected here.
			throw new RuntimeException(new StringBuilder("Unknown method analysis policy: ").append(policy).toString());
		}

		// here: policy = ANALYZE_BODY
		if (verbose) {
			G.v().out.println("Before pass:");
			dumpFamilies(method);
		}

		// reset the status to find out wether or not modifications have been made
		FamilyManager.v().resetModificationFlag();

		// Local part of the analysis (data flow analysis for the current method)
		// Analyze the method only once.
		// Proof: Re-analysis occurs when modifications have
		// been made in at least one member family. In that case, only new
		// relations between families can lead to other relations.
		// HOWEVER only direct interactions are considered (currently).
		// Which means : in order to detect a new interaction, there have to be
		// new relations between local data.
		if (this.seenMethods.add(method)) {
			// The timer exists only when verbose is set; the matching end in the later verbose
			// block relies on that.
			Timer timer = null;
			if (verbose) {
				G.v().out.println("Intraprocedural part :");
				timer = new Timer("intra");
				timer.start();
			}

			LPTGraph lptgraph = LPTGraphManager.v().getGraphForMethod(method);
			LPTGraphUtilities graphutil = new LPTGraphUtilities(lptgraph, true);
			Set squareNodes = lptgraph.getSNodes();
			// Every ordered pair of distinct square nodes is tested, which is quadratic in the
			// node count. Nodes reaching a common round node make their family members relatives.
			for (Iterator snodeIt1 = squareNodes.iterator(); snodeIt1.hasNext();) {
				LPTSquareNode sqnode1 = (LPTSquareNode) snodeIt1.next();
				IFamilyMember familymember1;
				// A node maps to a member by its kind: a local, a parameter, or the method's
				// synthetic class member. Any other kind throws.
				if (sqnode1.isLocal())
					familymember1 = FamilyManager.v().getFamilyMember(sqnode1.getLocal(), method);
				else if (sqnode1.isParameter())
					familymember1 = FamilyManager.v().getFamilyMember(sqnode1.getParameter(), method);
				else if (sqnode1.isClassName())
					familymember1 = FamilyManager.v().getSyntheticClassFamilyMember(method);
				else
					throw new RuntimeException(new StringBuilder("Node of unknown kind: ").append(sqnode1)
							.toString());
				for (Iterator snodeIt2 = squareNodes.iterator(); snodeIt2.hasNext();) {
					LPTSquareNode sqnode2 = (LPTSquareNode) snodeIt2.next();
					IFamilyMember familymember2;
					if (sqnode2.isLocal())
						familymember2 = FamilyManager.v().getFamilyMember(sqnode2.getLocal(), method);
					else if (sqnode2.isParameter())
						familymember2 = FamilyManager.v().getFamilyMember(sqnode2.getParameter(), method);
					else if (sqnode2.isClassName())
						familymember2 = FamilyManager.v().getSyntheticClassFamilyMember(method);
					else
						throw new RuntimeException("Unknown node kind.");
					if (!sqnode1.equals(sqnode2) && graphutil.reachSameRNode(sqnode1, sqnode2, false)) {
						FamilyManager.v().setRelatives(familymember1, familymember2);
					}
				}
			}
			if (verbose) {
				timer.end();
				float time = timer.getTime() / 1000.0F;
				G.v().out.println(new StringBuilder("Intraprocedural part done in ").append(time).append(
						" seconds").toString());
				G.v().out.println("After intra : ");
				dumpFamilies(method);
				G.v().out.println("--------------------------------------------------------------------------------");
			}
		}

		// Inter-procedural part of the analysis (analysis of the link with the callees of the current method).
		CallGraph callgraph = Scene.v().getCallGraph();
		// Only explicit call edges are used; implicit edges are skipped.
		for (Iterator callIt = callgraph.edgesOutOf(method); callIt.hasNext();) {
			// Mappings are collected per call edge, so propagation only relates arguments of the
			// same call.
			Set callMappings = new HashSet();
			Edge edge = (Edge) callIt.next();
			if (edge.isExplicit()) {
				Stmt callstmt = (Stmt) edge.srcUnit();
				if (verbose) {
					G.v().out.println();
					G.v().out.println(edge);
				}

				SootMethod callee = edge.getTgt().method();

				// System.arraycopy on arrays of primitives creates no pointer relation
				if (callee.equals(Scene.v().getMethod(
						"<java.lang.System: void arraycopy(java.lang.Object,int,java.lang.Object,int,int)>"))) {
					Value src = callstmt.getInvokeExpr().getArg(0);
					Value dst = callstmt.getInvokeExpr().getArg(2);
					// Only the source element type decides. Copies of reference elements, and sources
					// not typed as arrays, fall through to the normal mapping of every argument.
					if (src.getType() instanceof ArrayType && ((ArrayType) src.getType()).getElementType() instanceof PrimType) {
						continue;
					}
				}

				// get the argument family members
				boolean set_v_as_relatives_with_arguments = false;
				// v_fm is set only for a reference-typed local result. It stays null, and the flag
				// stays false, when the result is unused or primitive.
				LocalFamilyMember v_fm = null;
				if (callstmt instanceof DefinitionStmt) {

					Value lhs = ((DefinitionStmt) callstmt).getLeftOp();
					if (lhs instanceof Local && lhs.getType() instanceof RefLikeType) {
						Local v = (Local) lhs;
						v_fm = FamilyManager.v().getFamilyMember(v, method);
						// For a concrete callee, the result is tied to each local the callee
						// returns.
						if (callee.isConcrete()) {
							Set returnedInCallee = CallGraphUtilities.returnedLocals(callee);
							for (Iterator retIt = returnedInCallee.iterator(); retIt.hasNext();) {

								Local ret = (Local) retIt.next();
								IFamilyMember ret_fm = FamilyManager.v().getFamilyMember(ret, callee);
								callMappings.add(new CallMapping(v_fm, ret_fm));
							}
						}
						// non-concrete callee: the result is related to every reference argument
						else {
							set_v_as_relatives_with_arguments = true;
						}
					}
				}

				// Index -1 stands for the receiver; 0 to n-1 are the declared parameters.
				// Primitive or constant arguments carry no references and are skipped.
				for (int i = -1; i < callee.getParameterCount(); i++) {
					Parameter pi;
					Local vi;

					// Special case of this
					if (i == -1) {
						InvokeExpr ie = callstmt.getInvokeExpr();
						if (ie instanceof InstanceInvokeExpr) {
							pi = Parameter.getThis(callee);
							Value valuei = ((InstanceInvokeExpr) ie).getBase();
							if (!(valuei.getType() instanceof RefLikeType) || valuei instanceof Constant)
								continue;
							// Only locals are accepted as operands. Anything else aborts the
							// analysis and names the statement.
							if (valuei instanceof Local)
								vi = (Local) valuei;
							else
								throw new RuntimeException(new StringBuilder("unsupported operand in ").append(
										callstmt).toString());
						} else {
							// Static invocations have no receiver.
							continue;
						}
					}

					// Standard parameters
					else {
						pi = Parameter.getParameter(callee, i);
						Value valuei = callstmt.getInvokeExpr().getArg(i);
						if (!(valuei.getType() instanceof RefLikeType) || valuei instanceof Constant)
							continue;
						if (valuei instanceof Local)
							vi = (Local) valuei;
						else
							throw new RuntimeException(new StringBuilder("unsupported operand in ").append(
									callstmt).toString());
					}

					LocalFamilyMember vi_fm = FamilyManager.v().getFamilyMember(vi, method);
					ParamFamilyMember pi_fm = FamilyManager.v().getFamilyMember(pi, callee);
					callMappings.add(new CallMapping(vi_fm, pi_fm));
					// With a non-concrete callee, the result becomes a relative of each reference
					// argument, the receiver included.
					if (set_v_as_relatives_with_arguments) {
						FamilyManager.v().setRelatives(v_fm, vi_fm);
					}
				}

				// get the class families involved in the call
				Set calleeClassFamilyMembers = FamilyManager.v().getClassFamilyMembers(callee);
				for (Iterator ccfmIt = calleeClassFamilyMembers.iterator(); ccfmIt.hasNext();) {
					ClassFamilyMember calleeCFM = (ClassFamilyMember) ccfmIt.next();
					ClassFamilyMember callerCFM = FamilyManager.v().getFamilyMember(calleeCFM.getSootClass(), method);
					callMappings.add(new CallMapping(callerCFM, calleeCFM));
				}

				// Propagate parameter relations to argument relations.
				// Ugly and expensive (both time and memoryWise) but has been implemented only in order to
				// allow incremental analysis.
				if (verbose) {
					G.v().out.println(new StringBuilder("Argument/Parameter mappings : ").append(callMappings)
							.toString());
				}
				// Two caller members become relatives when their callee counterparts are. This is
				// quadratic in the mappings, and each pair is visited in both orders.
				for (Iterator cmIt1 = callMappings.iterator(); cmIt1.hasNext();) {
					CallMapping map1 = (CallMapping) cmIt1.next();
					for (Iterator cmIt2 = callMappings.iterator(); cmIt2.hasNext();) {
						CallMapping map2 = (CallMapping) cmIt2.next();
						if (!map1.equals(map2)) {
							if (FamilyManager.v().areRelatives(map1.getCalleeMember(), map2.getCalleeMember())) {
								if (verbose) {
									G.v().out.println(new StringBuilder("Propagation: ").append(map1).append(" and ")
											.append(map2).toString());
								}
								FamilyManager.v().setRelatives(map1.getCallerMember(), map2.getCallerMember());
							}
						}
					}
				}

				if (verbose) {
					G.v().out.println("After call : ");
					dumpFamilies(method);
					G.v()
							.out
							.println(
									"--------------------------------------------------------------------------------");
				}
			}
		}

		if (verbose) {
			G.v().out.println("After pass:");
			dumpFamilies(method);
			G.v()
					.out
					.println(
							"================================================================================");
		}

		// Any relation added in this pass, intra or inter, can extend the argument relations of
		// every caller, so all callers need another pass.
		if (FamilyManager.v().isModified()) {
			// find all the callers of this method
			Set toBeReexamined = CallGraphUtilities.getCallersOf(method);
			// return this list
			return toBeReexamined;
		} else {
			// If there is no new relation between families, there is no need
			// for re-analyze.
			return Collections.EMPTY_SET;
		}
	}

	/**
	 * Used only for verbose output: prints the method's families, one per line.
	 */
	private void dumpFamilies(SootMethod method) {
		List familylist = FamilyManager.v().getFamilies(method);
		for (Iterator famIt = familylist.iterator(); famIt.hasNext();) {
			Object family = famIt.next();
			G.v().out.println(family);
		}
	}

}
