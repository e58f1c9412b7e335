/*
 * Combines a requires clause and site constraints into a JEPInvariant. The two parts are joined,
 * every " and " becomes " && ", JEP parses the result to collect its variables, and the text is
 * split back into individual constraints.
 */
package ar.renrorel.dc.analysis.memory.compositional.spec;

import invariants.JEPInvariant;

import org.apache.commons.lang.StringUtils;
import org.nfunk.jep.JEP;
import org.nfunk.jep.ParseException;

public class SpecUtils {

	public static JEPInvariant fromStrings(String requires, String constraints, String[] symbolic) {
		StringBuffer buffer = new StringBuffer();
		if (StringUtils.isNotEmpty(requires))
			buffer.append(requires);
		if (StringUtils.isNotEmpty(constraints)) {
			if (buffer.length() > 0)
				buffer.append(" and ");
			buffer.append(constraints);
		}
		String invariantConstraints = (buffer.toString()).replaceAll(" and ", " && ");
		JEP jep = new JEP();
		// Undeclared variables are accepted, so every identifier lands in the symbol table that
		// becomes vars; e.g. "n > 0 && m >= n" yields vars n and m.
		jep.setAllowUndeclared(true);
		try {
			jep.parse(invariantConstraints);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
		JEPInvariant invariant = new JEPInvariant();
		invariant.setContraints(invariantConstraints.split(" && "));
		invariant.setSymbolic(symbolic);
		invariant.setVars(jep.getSymbolTable().keySet());
		return invariant;
	}
}
