package elrelin.analysis.pointerinterference.config;

/**
 * How the pointer interference analysis treats a method.
 */
public enum MethodAnalysisPolicy {
	ANALYZE_BODY, SEPARATE, JOIN_PARAMETERS, JOIN_WITH_CLASS
}
