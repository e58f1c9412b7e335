/*
 * Wraps an OmegaDomain built from all variables, the inductive variables and the parameters.
 * Constraints can be added from XML elements or from strings, and the domain is simplified each
 * time it is requested.
 */
package invariants;

import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.omega.OmegaDomain;

import org.dom4j.Element;

public class OmegaInvariant implements Invariant {

	private OmegaDomain domain;

	public OmegaInvariant(String[] allVars, String[] inductives, String[] parameters) {
		domain = new OmegaDomain(allVars, inductives, parameters);
		
	}
	
	/* (non-Javadoc)
	 * @see Invariant#getDomain()
	 */
	@Override
	public Domain getDomain() {
		// Simplifies on each request and returns the same domain object, so later addConstraints
		// calls change what earlier callers hold.
		domain.simplify();
		return domain;
	}

	public void addConstraints(Element constraints) {
		domain.addConstraints(constraints);
	}

	public void addConstraints(String[] constraints) {
		domain.addConstraints(constraints);
	}

}
