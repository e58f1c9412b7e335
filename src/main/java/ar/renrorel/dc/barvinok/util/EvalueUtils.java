/*
 * Turns evalue text, or a file holding it, into an Evalue. Every call builds a new EvalueReader
 * and returns what that reader yields, so no reader state carries over from one call to the next.
 */
package ar.renrorel.dc.barvinok.util;

import ar.renrorel.dc.barvinok.expressions.Evalue;
import ar.renrorel.dc.barvinok.format.EvalueReader;

import java.util.Set;

/**
 * Static entry points over EvalueReader, which does the reading.
 */
public class EvalueUtils {

	public static Evalue fromString(String evalueString, Set variables, boolean useParametrixSuffix) {
		return new EvalueReader().readFromString(evalueString, variables, useParametrixSuffix);
	}

	/**
	 * Same as the overload above, plus a domain string, which is passed on to the reader as it is.
	 */
	public static Evalue fromString(String evalueString, Set variables, String domain, boolean useParametrixSuffix) {
		return new EvalueReader().readFromString(evalueString, variables, domain, useParametrixSuffix);
	}

	public static Evalue fromFile(String fileName) {
		return new EvalueReader().read(fileName);
	}

	/**
	 * The two variable sets go to the reader unchanged; this class does not look at them.
	 */
	public static Evalue fromEvalueString(String evalueStr, Set tmpVariables, Set finalVariables) {
		return new EvalueReader().readFromEvalueString(evalueStr, tmpVariables, finalVariables);
	}
}
