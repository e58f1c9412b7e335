/*
 * Resolves a configured spec path against the properties file's directory for the XML factories.
 */
package ar.renrorel.dc.memory.analysis.compositional.factory;

import java.io.File;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.StringUtils;

public class XMLClassFactorySupport {

	protected static final String DEFAULT_SPEC_ROOT = "spec";
	
	protected File getRoot(Configuration config, String prop){
		String root = config.getString(prop);
		
		// An empty key yields base path plus "spec". A relative value is prefixed, so "specs" with
		// base "/conf/" gives "/conf/specs". Paths starting with "/" are kept unchanged.
		if (StringUtils.isEmpty(root)){
			root = config.getString("config.base-path") + XMLClassFactorySupport.DEFAULT_SPEC_ROOT;
		}
		else if(!root.startsWith("/")){
			root = config.getString("config.base-path") + root;
		}
		File dirRoot = new File(root);
		
		if (!dirRoot.exists()){
			throw new IllegalArgumentException("Invalid root: " + root);
		}
		return dirRoot;
	}
}
