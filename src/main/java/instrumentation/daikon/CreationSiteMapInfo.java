package instrumentation.daikon;

import java.util.List;

/**
 * One line of a .cs file: a creation or call site, the method that holds it, the type it creates
 * and its variables.
 */
public class CreationSiteMapInfo {

	/**
	 * Dotted name ending in "_<line>c<bytecodeOffset>", e.g. "example.Main.chain_26c9".
	 */
	private String insSite;

	/**
	 * Soot signature with brackets, e.g. "<example.Main: example.Node chain(int)>".
	 */
	private String method;

	private String creationSiteType;

	private List<String> vars;

	public CreationSiteMapInfo(String insSite, String method, String creationSiteType, List<String> vars) {
		this.insSite = insSite;
		this.method = method;
		this.creationSiteType = creationSiteType;
		this.vars = vars;
	}

	public String getInsSite() {
		return insSite;
	}

	public String getMethod() {
		return method;
	}

	public String getCreationSiteType() {
		return creationSiteType;
	}

	public List<String> getVars() {
		return vars;
	}
}
