/*
 * Anything that can present its constraints as a Domain.
 */
package invariants;

import ar.renrorel.dc.domain.Domain;

public interface Invariant {
	Domain getDomain();

}
