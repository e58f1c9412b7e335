/*
 * Returns a new, empty in-memory summary provider on each call. The configuration is ignored, so
 * every summary must be set during the run.
 */
package ar.renrorel.dc.memory.analysis.compositional.factory;

import ar.renrorel.dc.memory.analysis.compositional.SummaryProvider;
import ar.renrorel.dc.memory.analysis.compositional.impl.HashMapSummaryProvider;

import org.apache.commons.configuration.Configuration;

public class HashMapSummaryProviderFactory implements SummaryProviderFactory {
	@Override
	public SummaryProvider newInstance(Configuration configuration) {
		return new HashMapSummaryProvider();	
	}
}
