/*
 * Builds an invariant provider rooted at invariants.provider.spec.root. The path is resolved
 * through getRoot, so it defaults to the spec folder beside the properties file and must exist.
 */
package ar.renrorel.dc.memory.analysis.compositional.factory;

import ar.renrorel.dc.analysis.memory.compositional.InvariantProvider;
import ar.renrorel.dc.analysis.memory.compositional.spec.XMLClassInvariantProvider;

import java.io.File;

import org.apache.commons.configuration.Configuration;

public class XMLClassInvariantProviderFactory extends XMLClassFactorySupport implements InvariantProviderFactory {

	@Override
	public InvariantProvider newInstance(Configuration configuration) {
			
		File root = getRoot(configuration, "invariants.provider.spec.root");
		return new XMLClassInvariantProvider(root);
	}	
}
