/*
 * Builds the summary provider used during analysis. An in-memory map provider is queried first,
 * followed by exactly one XML-backed provider that the configuration selects.
 */
package ar.renrorel.dc.memory.analysis.compositional.elrelin;

import ar.renrorel.dc.analysis.memory.compositional.spec.summaries.XMLClassSummaryProvider;
import ar.renrorel.dc.analysis.memory.compositional.spec.summaries.XMLSummaryProvider;
import ar.renrorel.dc.memory.analysis.compositional.SummaryProvider;
import ar.renrorel.dc.memory.analysis.compositional.factory.SummaryProviderFactory;
import ar.renrorel.dc.memory.analysis.compositional.factory.XMLClassFactorySupport;
import ar.renrorel.dc.memory.analysis.compositional.impl.CompositeSummaryProvider;
import ar.renrorel.dc.memory.analysis.compositional.impl.HashMapSummaryProvider;

import java.io.File;

import org.apache.commons.configuration.Configuration;

public class CompositeInvariantProviderFactory extends XMLClassFactorySupport implements SummaryProviderFactory {

	@Override
	public SummaryProvider newInstance(Configuration configuration) {
		
		// The map provider is first in the composite and receives every setSummary write, so
		// summaries computed at run time shadow XML ones on lookup.
		HashMapSummaryProvider defaultProvider = new HashMapSummaryProvider();
		CompositeSummaryProvider summaryProvider = new CompositeSummaryProvider(defaultProvider);
		
		// The directory key "summaries.provider.factory.root" wins when present. Otherwise the
		// single-file key is used, and getRoot falls back to base path plus "spec" if that key is
		// empty too.
		if (configuration.containsKey("summaries.provider.factory.root")){		
			File dirRoot = getRoot(configuration, "summaries.provider.factory.root");
			SummaryProvider providerImpl = new XMLClassSummaryProvider(dirRoot);
			summaryProvider.addProvider(providerImpl);
		}
		else{
			// getRoot throws IllegalArgumentException if the resolved path does not exist, so a
			// bad path stops construction here.
			File dirRoot = getRoot(configuration, "summaries.provider.factory.file");
			SummaryProvider providerImpl = new XMLSummaryProvider(dirRoot);
			summaryProvider.addProvider(providerImpl);
		}
		return summaryProvider;
	}

}
