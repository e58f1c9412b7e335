/*
 * Runs a FamilyVisitor over every family in each method's memory model, skipping methods the
 * JavaLangMethodFilter excludes.
 */
package elrelin.analysis.memory;

import java.util.Iterator;

import elrelin.analysis.AbstractMethodAnalysis;
import elrelin.analysis.IMethodAnalysis;
import elrelin.analysis.filter.JavaLangMethodFilter;
import elrelin.analysis.pointerinterference.families.Family;

import soot.SootMethod;

public class FamilyScopeAnalysis extends AbstractMethodAnalysis implements
		IMethodAnalysis {

	private JavaLangMethodFilter methodFilter = new JavaLangMethodFilter();

	@Override
	public void analyze(SootMethod method) {
		if (!methodFilter.exclude(method)) {
			analyzeImpl(method);
		}
	}

	public void analyzeImpl(SootMethod method) {
		// getModel creates and stores an empty model when none exists, so model is never null
		// here.
		MethodMemoryModel model = MemoryModel.getInstance()
				.getModel(method);

		for (Iterator it = model.getFamilies().iterator(); it
				.hasNext();) {
			Family fam = (Family) it.next();
			// A new visitor per family; FamilyVisitor has no fields, so a shared one would act the
			// same.
			FamilyVisitor familyVisitor = new FamilyVisitor();
			fam.accept(familyVisitor);
		}
	}
}
