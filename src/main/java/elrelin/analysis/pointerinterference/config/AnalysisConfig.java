package elrelin.analysis.pointerinterference.config;

import java.util.ArrayList;
import java.util.List;

import soot.SootMethod;

/**
 * Policy rules of the pointer interference analysis. The first rule that names a method's class
 * (exactly, or by a prefix ending in ".*") and, when it names one, the method's name, gives the
 * policy; a method no rule names gets ANALYZE_BODY.
 */
public class AnalysisConfig {

	private MethodAnalysisPolicy defaultPolicy;

	private List<String[]> rules = new ArrayList<String[]>();

	public AnalysisConfig(MethodAnalysisPolicy defaultPolicy) {
		this.defaultPolicy = defaultPolicy;
	}

	public void addRule(String classPattern, String methodName, MethodAnalysisPolicy policy) {
		rules.add(new String[] { classPattern, methodName, policy.name() });
	}

	public MethodAnalysisPolicy getPolicy(SootMethod method) {
		String className = method.getDeclaringClass().getName();
		for (String[] rule : rules) {
			boolean classMatches = rule[0].endsWith(".*")
					? className.startsWith(rule[0].substring(0, rule[0].length() - 1))
					: className.equals(rule[0]);
			if (classMatches && (rule[1] == null || rule[1].equals(method.getName()))) {
				return MethodAnalysisPolicy.valueOf(rule[2]);
			}
		}
		return MethodAnalysisPolicy.ANALYZE_BODY;
	}

	/**
	 * For methods without a body.
	 */
	public MethodAnalysisPolicy getDefaultPolicy() {
		return defaultPolicy;
	}
}
