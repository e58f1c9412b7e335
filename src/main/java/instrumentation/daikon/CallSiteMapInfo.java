package instrumentation.daikon;

import java.util.List;

/**
 * One line of a .cc file: the callee of a call site, its arguments and the callee's initial
 * parameters at the same positions.
 */
public class CallSiteMapInfo {

	private String methodCallee;

	private List<String> args;

	private List<String> paramsInit;

	public CallSiteMapInfo(String methodCallee, List<String> args, List<String> paramsInit) {
		this.methodCallee = methodCallee;
		this.args = args;
		this.paramsInit = paramsInit;
	}

	public String getMethodCallee() {
		return methodCallee;
	}

	/**
	 * A call with no arguments has the single argument "".
	 */
	public List<String> getArgs() {
		return args;
	}

	public List<String> getParamsInit() {
		return paramsInit;
	}
}
