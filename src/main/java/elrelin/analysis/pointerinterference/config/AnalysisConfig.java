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

	private List<Rule> rules = new ArrayList<Rule>();

	private static class Rule {
		String classPattern;
		String methodName;
		MethodAnalysisPolicy policy;
	}

	public AnalysisConfig(MethodAnalysisPolicy defaultPolicy) {
		this.defaultPolicy = defaultPolicy;
	}

	public void addRule(String classPattern, String methodName, MethodAnalysisPolicy policy) {
		Rule rule = new Rule();
		rule.classPattern = classPattern;
		rule.methodName = methodName;
		rule.policy = policy;
		rules.add(rule);
	}

	public MethodAnalysisPolicy getPolicy(SootMethod method) {
		String className = method.getDeclaringClass().getName();
		for (Rule rule : rules) {
			boolean classMatches = rule.classPattern.endsWith(".*")
					? className.startsWith(rule.classPattern.substring(0, rule.classPattern.length() - 1))
					: className.equals(rule.classPattern);
			if (classMatches && (rule.methodName == null || rule.methodName.equals(method.getName()))) {
				return rule.policy;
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
