/*
 * Holds invariant constraints as strings, together with their variables and symbolic names, and
 * turns them into a domain. The result is a plain Constant when the only constraint is a bare
 * number and no variables remain; otherwise it is a simplified OmegaDomain.
 */
package invariants;

import ar.renrorel.dc.barvinok.Barvinok;
import ar.renrorel.dc.domain.Constant;
import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.omega.OmegaDomain;

import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class JEPInvariant implements Invariant{

	private String symbolic[];
	private Set<String> vars;
	private String[] contraints;
	
	
	public String[] getSymbolic() {
		return symbolic;
	}
	public void setSymbolic(String[] symbolic) {
		this.symbolic = symbolic;
	}
	public Set<String> getVars() {
		return vars;
	}
	public void setVars(Set<String> vars) {
		this.vars = vars;
	}
	public String[] getContraints() {
		return contraints;
	}
	public void setContraints(String[] contraints) {
		this.contraints = contraints;
	}
	
	@Override
	public Domain getDomain() {
		// Symbolic names are removed from vars in place, so every call changes the set held here.
		if (symbolic != null) {
			for (String symbol : symbolic) {
				vars.remove(symbol);
			}
		}
		// Example: constraints {" 5 "} with no remaining vars give Constant(5). isNumeric rejects
		// a sign, so "-5" goes the Omega way, and a number too large for int makes parseInt throw.
		if (contraints.length == 1 && vars.size() == 0 && StringUtils.isNumeric(contraints[0].trim())) {
			return new Constant(Integer.parseInt(contraints[0].trim()));
		}
		// The remaining non-symbolic vars become the domain's parameters.
		String[] params = Barvinok.getParameters(vars);
		OmegaDomain domain = new OmegaDomain(params,params, symbolic);
		domain.addConstraints(contraints);
		domain.simplify();
		return domain;
	}
}
