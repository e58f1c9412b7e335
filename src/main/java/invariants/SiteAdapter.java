/*
 * Base for site adapters used in template output. Subclasses supply the instrumentation site name
 * and the raw variable names. This class splits those names into parameters (initial values) and
 * variables, and rewrites them into the output syntax. It also reads the line and bytecode offset
 * from the site name and turns invariant lines into XML-escaped constraints with the site prefix
 * removed.
 */
package invariants;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.commons.collections.functors.NotPredicate;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public abstract class SiteAdapter {
	/**
	 * Example: $r1 becomes __r1 and _f_count becomes f_count; the _f_ check runs after the dollar
	 * rewrite.
	 */
	static Transformer variableTransformer= new Transformer() {
		public Object transform(Object src) {

			String var= ((String)src).replace("$", "__");
			return var.startsWith("_f_") ? var.replaceFirst("_f_", "f_") : var;
		}
	};
	
	/**
	 * Parameters get only the _f_ rewrite, with no dollar replacement.
	 */
	static Transformer parameterTransformer= new Transformer() {
		public Object transform(Object src) {

			String parameter= (String)src;
			return parameter.startsWith("_f_") ? parameter.replaceFirst("_f_", "f_") : parameter;
		}
	};

	/**
	 * A name is a parameter if it ends in _init, contains _init_, or starts with _f_this_init. For
	 * example, x_init and _f_this_init_a qualify, while x does not.
	 */
	static Predicate paramSelector= new Predicate() {
		@Override
		public boolean evaluate(Object object) {
			String var= (String)object;
			if(var.endsWith("_init") || var.startsWith("_f_this_init"))
				return true;
			if(var.contains("_init_")) 
				return true;
			return false;
		}};
	
	/**
	 * Variables are exactly the names the parameter rule rejects, so parameters and variables
	 * together split getVars with no overlap.
	 */
	static Predicate varSelector= new NotPredicate(paramSelector);
			
	
	public String getConstraintPrefix() {
		return constraintPrefix;
	}

	public void setConstraintPrefix(String constraintPrefix) {
		this.constraintPrefix = constraintPrefix;
	}

	private List invariant;

	private String constraintPrefix;

	public List getInvariant() {
		return invariant;
	}

	public void setInvariant(List invariant) {
		this.invariant = invariant;
	}

	public boolean hasVariables() {
		return !getVariables().isEmpty();
	}

	public boolean hasParameters() {
		return !getParameters().isEmpty();
	}

	public String getParametersString() {
		return StringUtils.join(CollectionUtils.collect(getParameters(), parameterTransformer).iterator(), ",");
	}
	

	public int getLineNumber() {

		String insSite= getInsSite();
		String offsets = insSite.substring(insSite.lastIndexOf("_"));
		return Integer.parseInt(offsets.substring(1,offsets.indexOf("c")));

	}
	
	public int getBytecodeOffset() {
		String insSite= getInsSite();
		String offsets = insSite.substring(insSite.lastIndexOf("_"));
		// Reads the digits after the first c of the same tail, so m_12c34 gives 34.
		return Integer.parseInt(offsets.substring(offsets.indexOf("c")+1));
	}
	
	abstract protected String getInsSite();

	public Collection getParameters() {
		return CollectionUtils.select(getVars(), paramSelector);
	}

	abstract protected Collection getVars(); 
	
	public String getVariablesString() {
		return StringUtils.join(CollectionUtils.collect(getVariables(), variableTransformer).iterator(), ",");
	}

	public Collection getVariables() {
		return CollectionUtils.select(getVars(), varSelector);
	}
	
	public Collection getConstraints() {
		// Needs a non-null invariant list, since every line of it is mapped.
		return CollectionUtils.collect(getInvariant(), new Transformer() {
			public Object transform(Object src) {
				String constraint= (String)src;
				// The prefix is applied as a regular expression and every match is removed, so
				// a_b_3c7_x >= 0 becomes x >= 0 for the prefix a_b_3c7_.
				constraint= constraint.replaceAll(getConstraintPrefix(), "");
				// Escaped because the result is written into XML, e.g. ">=" becomes "&gt;=".
				return StringEscapeUtils.escapeXml(constraint);
			}
		});
	}
}
