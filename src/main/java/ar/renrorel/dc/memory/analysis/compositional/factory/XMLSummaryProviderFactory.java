/*
 * Builds a summary provider from the single XML file named by summaries.provider.factory.file.
 */
package ar.renrorel.dc.memory.analysis.compositional.factory;

import ar.renrorel.dc.analysis.memory.compositional.spec.summaries.XMLSummaryProvider;
import ar.renrorel.dc.memory.analysis.compositional.SummaryProvider;

import java.io.File;

import org.apache.commons.configuration.Configuration;

public class XMLSummaryProviderFactory implements SummaryProviderFactory{

	@Override
	public SummaryProvider newInstance(Configuration configuration) {
		String specFile = configuration.getString("summaries.provider.factory.file");
		
		// Unlike getRoot, there is no default and no existence check. A relative name such as
		// "s.xml" with base "/conf/" becomes "/conf/s.xml".
		if(!specFile.startsWith("/")){
			specFile = configuration.getString("config.base-path") + specFile;
		}
		return new XMLSummaryProvider(new File(specFile));
	}

}
