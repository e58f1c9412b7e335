/*
 * Adapts one call site, together with the creation site it refers to, for template output.
 * Variables, method and instrumentation site come from the creation-site info. Call arguments, the
 * callee and the initial parameters come from the call-site info. Binding constraints pair each
 * call argument with the parameter at the same index, rewritten by the same naming rules as
 * SiteAdapter.
 */
package invariants;

import instrumentation.daikon.CallSiteMapInfo;
import instrumentation.daikon.CreationSiteMapInfo;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class ElrelinCallSiteAdapter extends SiteAdapter {

	private CallSiteMapInfo	callSiteInfo;

	private CreationSiteMapInfo insSite;

	
	public ElrelinCallSiteAdapter(CallSiteMapInfo callSiteInfo, CreationSiteMapInfo insSite) {
		// The prefix is the site with dots turned into underscores plus a trailing underscore, so
		// a.b_3c7 gives a_b_3c7_; getConstraints strips it from every invariant line.
		setConstraintPrefix(insSite.getInsSite().replace(".", "_") + "_");
		this.callSiteInfo= callSiteInfo;
		this.insSite = insSite;
	}

	public ElrelinCallSiteAdapter(CallSiteMapInfo callSiteInfo, CreationSiteMapInfo insSite, List invariant) {
		this(callSiteInfo, insSite);
		setInvariant(invariant);
	}
	
	@Override
	protected String getInsSite() {
		return insSite.getInsSite();
	}

	@Override
	protected Collection getVars() {
		// Copying into a set drops duplicate variable names.
		Set set = new HashSet();
		CollectionUtils.addAll(set, insSite.getVars().iterator());
		return set;
	}

	
	public String getMethod() {
		return insSite.getMethod().replace("<", "").replace(">", "");
	}

	public List getBindingConstraints() {
		List constraints= new LinkedList();
		// An empty argument list, or a blank first argument, means the call has no arguments.
		// Otherwise params-init must have at least as many entries as args, because it is read by
		// the same index.
		if(!callSiteInfo.getArgs().isEmpty() && !callSiteInfo.getArgs().get(0).equals("")) { 
			for(int i= 0; i < callSiteInfo.getArgs().size(); i++) {
				StringBuffer constraint= new StringBuffer();
				// Example: argument $r1 becomes __r1 and _f_x becomes f_x; only the argument side
				// gets the dollar rewrite.
				String exp1= callSiteInfo.getArgs().get(i).replace("$", "__");
				if(exp1.startsWith("_f_")) exp1= exp1.replaceFirst("_f_", "f_");
				constraint.append(exp1);
				constraint.append(" == ");
				String exp2= callSiteInfo.getParamsInit().get(i);
				if(exp2.startsWith("_f_")) exp2= exp2.replaceFirst("_f_", "f_");
				constraint.append(exp2);
				constraints.add(constraint.toString());
			}
			return constraints;
		}
		return constraints;
	}

	public String getBindingParameters() {
		return StringUtils.join(CollectionUtils.collect(callSiteInfo.getParamsInit(), parameterTransformer).iterator(), ",");
	}

	/**
	 * Uses the same emptiness test as getBindingConstraints, so this is true exactly when that
	 * list is non-empty.
	 */
	public boolean hasBinding() {
		if(callSiteInfo.getArgs().isEmpty() || callSiteInfo.getArgs().get(0).equals("") )
			return false;
		return true;
	}
	public String getTarget() {
		// Strips the angle brackets from the callee signature.
		return callSiteInfo.getMethodCallee().replaceAll("<", "").replaceAll(">", "");

	}
}
