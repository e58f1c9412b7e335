/*
 * Contract for building an invariant provider from configuration. Implementations are created
 * reflectively by class name.
 */
package ar.renrorel.dc.memory.analysis.compositional.factory;

import ar.renrorel.dc.analysis.memory.compositional.InvariantProvider;

import org.apache.commons.configuration.Configuration;

public interface InvariantProviderFactory {
	public InvariantProvider newInstance(Configuration configuration);
}
