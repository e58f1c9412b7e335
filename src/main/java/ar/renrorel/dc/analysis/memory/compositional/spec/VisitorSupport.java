/*
 * Shared base for the site visitors, holding the method context they are built with and the site
 * id they assemble while visiting.
 */
package ar.renrorel.dc.analysis.memory.compositional.spec;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class VisitorSupport extends org.dom4j.VisitorSupport {

	protected String[] methodParameters;

	protected String methodDecl;

	protected Serializable id;

	protected String[] variables;

	protected String[] parseEnum(Element element) {
		// Returns null for a missing element or one whose text is blank once spaces are removed;
		// otherwise returns the raw text split on commas.
		String[] values = null;
		if (element != null) {
			String value = element.getStringValue().replaceAll(" ", "");
			if (!StringUtils.isEmpty(value))
				values = element.getStringValue().split(",");
		}
		return values;
	}

	public String[] mergeVars(String[] vars, String[] vars2) {
		// Null arrays count as empty; e.g. [a, b] and null give [a, b], and two nulls give an
		// empty array.
		int var_length = 0;
		int src_dest = 0;
		if (vars != null)
			var_length += vars.length;
		if (vars2 != null)
			var_length += vars2.length;
		String[] newVars = new String[var_length];
		if (vars != null) {
			System.arraycopy(vars, 0, newVars, src_dest, vars.length);
			src_dest += vars.length;
		}
		if (vars2 != null)
			System.arraycopy(vars2, 0, newVars, src_dest, vars2.length);
		return newVars;
	}

}
