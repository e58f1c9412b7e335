/*
 * Reads the analysis settings once and builds a cached MemoryAnalysisContext holding the
 * classpath, main class, output directory, the invariant and summary providers, and the
 * virtual-call mode. System properties are layered over a properties file. Both provider factories
 * are named by class in the configuration, created reflectively, and handed the whole
 * configuration.
 */
package ar.renrorel.dc.memory.analysis.compositional.factory;

import ar.renrorel.dc.analysis.memory.compositional.InvariantProvider;
import ar.renrorel.dc.memory.analysis.compositional.MemoryAnalysisContext;
import ar.renrorel.dc.memory.analysis.compositional.SummaryProvider;

import java.io.File;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.SystemConfiguration;
import org.apache.commons.lang.StringUtils;

public class MemoryAnalysisContextFactory {
	
	private String propertiesFile;
	private MemoryAnalysisContext context;
	private String mainClass;

	public MemoryAnalysisContextFactory(String mainClass, String propertiesFile) {
		this.mainClass = mainClass;
		this.propertiesFile = propertiesFile;
	}
	
	public MemoryAnalysisContext getContext(){
		// Only the first call builds the context; later calls return the same instance.
		if (context == null){
			try{
				CompositeConfiguration config = new CompositeConfiguration();
				
				// CompositeConfiguration answers from the first added source holding a key, so
				// system properties override the file.
				config.addConfiguration(new SystemConfiguration());
				PropertiesConfiguration pConf = new PropertiesConfiguration(this.propertiesFile);
				config.addConfiguration(pConf);
				// For example, "/work/conf/a.properties" gives "/work/conf/". The XML factories
				// prefix relative paths with this value.
				config.addProperty( "config.base-path", new File(pConf.getPath()).getParent() + "/");
				
				this.context = new MemoryAnalysisContext();
				String classpath = config.getString("soot.classpath");
				String targetClassPath = config.getString("target.aplication.classpath");
				if (StringUtils.isNotEmpty(targetClassPath)){
					// For example, soot.classpath "a.jar" plus target "b.jar" gives "a.jar:b.jar".
					// An empty target leaves the classpath unchanged.
					classpath += ":" + targetClassPath;
				}
				this.context.setSootClasspath(classpath);
				this.context.setMainClass(this.mainClass);

				String target = config.getString("output.dir");
				// With no output.dir set, output goes to the properties file's directory.
				this.context.setTarget(target != null?target:config.getString("config.base-path"));
				
				//Provider de invariantes
				String className = config.getString("invariants.provider.factory");
				// The named class needs a public no-argument constructor. Reflection failures are
				// wrapped in RuntimeException, but a wrong type surfaces as ClassCastException.
				InvariantProviderFactory providerFactory = (InvariantProviderFactory)Class.forName(className).newInstance();
				InvariantProvider invariantProvider = providerFactory.newInstance(config);
				this.context.setInvariantProvider(invariantProvider);
				
				//Provider de sumarios
				className = config.getString("summaries.provider.factory");
				SummaryProviderFactory summProviderFactory = (SummaryProviderFactory)Class.forName(className).newInstance();
				SummaryProvider summaryProvider =  summProviderFactory.newInstance(config);
				this.context.setSummaryProvider(summaryProvider);
				
				//Virtuals Conservativo?
				boolean conservative = Boolean.parseBoolean(
						config.getString("virtuals.conservative", "true"));
				// Defaults to true. Any text other than "true" in any letter case parses as false.
				this.context.setConservative(conservative);								
				
			} catch (ConfigurationException ce){
				throw new RuntimeException(ce);
			}
			catch(InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}	
		return this.context;
	}
}
