/*
 * Contract for building a summary provider from configuration. Implementations are created
 * reflectively by class name.
 */
package ar.renrorel.dc.memory.analysis.compositional.factory;

import ar.renrorel.dc.memory.analysis.compositional.SummaryProvider;

import org.apache.commons.configuration.Configuration;

public interface SummaryProviderFactory {
	public SummaryProvider newInstance(Configuration configuration); 
}
