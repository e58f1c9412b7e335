/*
 * Builds an invariant provider from the single spec file named by
 * invariants.provider.factory.file.
 */
package ar.renrorel.dc.memory.analysis.compositional.factory;

import ar.renrorel.dc.analysis.memory.compositional.InvariantProvider;
import ar.renrorel.dc.analysis.memory.compositional.spec.XMLInvariantProvider;

import org.apache.commons.configuration.Configuration;

public class XMLInvariantProviderFactory implements InvariantProviderFactory {

	@Override
	public InvariantProvider newInstance(Configuration configuration) {
			
		String specFile = configuration.getString("invariants.provider.factory.file");
		
		// The key is required here, with no default and no existence check. A relative name is
		// prefixed with the properties file's directory.
		if(!specFile.startsWith("/")){
			specFile = configuration.getString("config.base-path") + specFile;
		}
		return new XMLInvariantProvider(specFile);
	}	
}
