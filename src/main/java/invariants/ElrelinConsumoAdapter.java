/*
 * Command-line entry point that takes a class name and reads its invariant, creation-site,
 * inductive and call-site files from target/<name>/. It builds an adapter for each creation site
 * and call site for which invariants were found. Creation sites come from the cs file's creation
 * list. Call sites come from its call list and are matched to the cc file's entries by site. Both
 * lists are rendered through a Velocity template into target/<name>/sites.xml.
 */
package invariants;

import instrumentation.daikon.CCReader;
import instrumentation.daikon.CSReader;
import instrumentation.daikon.CallSiteMapInfo;
import instrumentation.daikon.CreationSiteMapInfo;
import instrumentation.daikon.InductivesReader;
import instrumentation.daikon.InvariantReader;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class ElrelinConsumoAdapter {

	static String resolve(String className, String extension) {
		// Example: resolve("Foo", "inv") gives target/Foo/Foo.inv.
		return "target/" + className + "/" + className + "." + extension;
	}

	static String getInvariantFileName(String className) {
		return resolve(className, "inv");
	}
	
	static String getCSFileName(String className) {
		return resolve(className, "cs");
	}
	
	static String getCCFileName(String className) {
		return resolve(className, "cc");
	}
	
	static String getIndFileName(String className) {
		return resolve(className, "ind");
	}

	public static void main(String[] args) {
		// The class name in args[0] is required; running without arguments throws
		// ArrayIndexOutOfBoundsException.
		String className = args[0];

		try {

			InvariantReader invariantReader = new InvariantReader();
			invariantReader.analyze(getInvariantFileName(className));

			CSReader csReader = new CSReader();
			csReader.analyze(getCSFileName(className));
			
			InductivesReader inductivesReader = new InductivesReader();
			inductivesReader.analyze(getIndFileName(className));
			
			List creationSites= new LinkedList();
			List callSites= new LinkedList();
			
			for(Iterator iter= csReader.getCSs().iterator(); iter.hasNext(); ) {
				CreationSiteMapInfo csInfo= (CreationSiteMapInfo)iter.next();
				// Invariant lists are keyed by the site with dots replaced by underscores,
				// matching the adapters' constraint prefix.
				String key= csInfo.getInsSite().replace(".", "_");
				List invList= invariantReader.getCreationSiteInvList(key);
				// Sites without an invariant list are left out of the output.
				if(invList != null) {
					ElrelinCreationSiteAdapter elrelinCSInfo = new ElrelinCreationSiteAdapter(csInfo, invList);
					creationSites.add(elrelinCSInfo);
				}
			}
			
			CCReader ccReader = new CCReader();			
			ccReader.analyze(getCCFileName(className));
			
			for(Iterator iter= csReader.getCCs().iterator(); iter.hasNext(); ) {
				CreationSiteMapInfo csInfo= (CreationSiteMapInfo)iter.next();
				List invList = invariantReader.getCallSiteInvList(csInfo.getInsSite().replace(".", "_"));
				if(invList != null) {
					// The cc lookup uses the raw site name, not the underscored key used for
					// invariants.
					CallSiteMapInfo ccInfo= ccReader.getCallSiteInfo(csInfo.getInsSite());
					ElrelinCallSiteAdapter elrelinCCInfo= new ElrelinCallSiteAdapter(ccInfo, csInfo, invList);
					callSites.add(elrelinCCInfo);
				}
				
			}

			try {
				VelocityContext context = new VelocityContext();
				// The template reads the two lists under these names.
				context.put("creationSites", creationSites);
				context.put("callSites", callSites);
				FileWriter w = new FileWriter("target/" +  className + "/" + "sites.xml");
				try {
					Velocity.mergeTemplate("elrelin/resources/sites.vm", "UTF-8", context , w);
				} finally {
					// Closing in finally releases the output file even if rendering fails.
					w.close();
				}
			} catch (Exception e) {
				// Any rendering or writing error is rethrown unchecked, so main ends with an
				// exception.
				throw new RuntimeException(e);
			}
		} catch (FileNotFoundException e) {
			// A missing input file is also rethrown unchecked.
			throw new RuntimeException(e);
		} 
	}
	
}
