/*
 * Runs a region inference over each method in the order given by TopologicalOrder and hands each
 * result to transform. internalTransform calls startup, then analyze and transform for every
 * method, then shutdown; subclasses override these three hooks to write output, while the base
 * transform only prints the method name. analyze starts from each local family of a method, takes
 * its Tribe and walks the linked tribes depth first. Every allocation assigned to a local member
 * of a visited family is recorded as a CreationSite in one RegionInference per method.
 */
package elrelin.analysis.region;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import elrelin.analysis.AbstractAnalysis;
import elrelin.analysis.TopologicalOrder;
import elrelin.analysis.memory.jimple.CreationSite;
import elrelin.analysis.pointerinterference.families.Family;
import elrelin.analysis.pointerinterference.families.FamilyManager;
import elrelin.analysis.pointerinterference.families.IFamilyMember;
import elrelin.analysis.pointerinterference.families.LocalFamilyMember;
import elrelin.analysis.tribes.Tribe;
import elrelin.util.JimpleUtil;

import soot.G;
import soot.Local;
import soot.SootMethod;
import soot.Timer;
import soot.Value;
import soot.jimple.AnyNewExpr;
import soot.jimple.AssignStmt;
import soot.jimple.Stmt;

public abstract class RegionAnalysis extends AbstractAnalysis {
	/**
	 * Started in startup and read in shutdown, so shutdown must run after startup.
	 */
	private Timer timer;

	public void setOptions(String phaseName, Map options) {
		super.setOptions(phaseName, options);
	}

	public void startup(String phaseName) {
		G.v().out.println("(" + phaseName + ")Analyzing scene");
		timer = new Timer(phaseName);
		timer.start();

	}

	public void shutdown(String phaseName) {
		timer.end();
		// Turns the timer reading into fractional seconds for the message, e.g. 2500 becomes 2.5.
		float time = timer.getTime() / 1000f;
		G.v().out.println("(" + phaseName + ")Analysis done in " + time
				+ " seconds");
	}

	public void transform(RegionInference ri) {
		G.v().out.println(ri.getMethod().getName());
	}

	protected void internalTransform(String phaseName, Map options) {
		setOptions(phaseName, options);

		startup(phaseName);

		TopologicalOrder to = new TopologicalOrder();

		// Each method gets a fresh RegionInference, which goes to transform as soon as that
		// method's analysis ends.
		Iterator methodIt = to.getMethods().iterator();
		while (methodIt.hasNext()) {
			SootMethod m = (SootMethod) methodIt.next();
			reportStartAnalysingMethod(m);
			RegionInference ri = analyze(m);
			reportEndAnalysingMethod(m);
			transform(ri);
		}

		shutdown(phaseName);
	}

	public RegionInference analyze(SootMethod m) {
		System.out.println("Analizing " + m.getSignature());

		RegionInference ri = new RegionInference(m);
		boolean hasLocalFamily = false;
		// first we must identify if we have creation sites in the local family
		Iterator familyIt = FamilyManager.v().getFamilies(m).iterator();
		while (familyIt.hasNext()) {
			Family f = (Family) familyIt.next();
			if (f.isLocal()) {
				hasLocalFamily = true;
				Tribe t = Tribe.getTribe(f);
				// Each local family starts with a new visited set, so a tribe reachable from two
				// local families is walked twice; addCreationSite drops the repeated sites by id.
				analyze(ri, t, new HashSet<Tribe>());

			}
		}
		// A method with no local family still returns an empty inference, which the writing
		// subclasses then skip.
		if (!hasLocalFamily)
			System.out.println("non local family for " + m.getName());
		return ri;
	}

	/**
	 * Depth-first walk over tribes; visitedTribes is shared by the whole recursion and collects
	 * every tribe reached from the starting one.
	 */
	public void analyze(RegionInference ri, Tribe t,
			Set<Tribe> visitedTribes) {

		// Without this check, a cycle of links between tribes would recurse without end.
		if (visitedTribes.contains(t))
			return;

		// mark as visited to avoid circular paths
		visitedTribes.add(t);

		// for this family, analyze the creation sites
		Family f = t.getBaseFamily();
		analyze(ri, f);

		// start a dfs in each connexion
		Iterator linkIt = t.getLinks().iterator();
		linkIt = t.getLinkStatements().iterator();
		// For each link statement, every tribe linked through it is visited with the same visited
		// set, so each tribe's base family is scanned at most once per walk.
		while (linkIt.hasNext()) {
			Stmt linkStmt = (Stmt) linkIt.next();
			Iterator tribesIt = t.getLinkedTribes(linkStmt).iterator();
			while (tribesIt.hasNext()) {
				Tribe innerTribe = (Tribe) tribesIt.next();
				analyze(ri, innerTribe, visitedTribes);
			}
		}

	}

	/**
	 * Only LocalFamilyMember entries are inspected; for each, every assignment to its local is
	 * checked and those whose right side is an allocation become creation sites tagged with the
	 * family's context.
	 */
	public void analyze(RegionInference ri, Family f) {
		Iterator localIt = f.getLocalMembers().iterator();
		while (localIt.hasNext()) {
			IFamilyMember fm = (IFamilyMember) localIt.next();
			if (fm instanceof LocalFamilyMember) {

				// get the creation site
				Local l = ((LocalFamilyMember) fm).getLocal();
				List asgList = JimpleUtil.getAssignmentsOfLocal(l);
				Iterator aIt = asgList.iterator();
				while (aIt.hasNext()) {
					AssignStmt as = (AssignStmt) aIt.next();
					// check if the local is assigned to a new expresion
					Value rc = as.getRightOp();
					// Copies, calls and other assignments to the local are skipped, so only the
					// statement that allocates the object counts.
					if (rc instanceof AnyNewExpr) {
						// add the creation site
						CreationSite cs = new CreationSite(f.getContext(),
								(AnyNewExpr) rc, as);
						ri.addCreationSite(cs);
					}
				}

			}
		}

	}

	/**
	 * Accepts and ignores the options; the two-argument setOptions is the one internalTransform
	 * calls.
	 */
	public void setOptions(Map options) {
	}

}
