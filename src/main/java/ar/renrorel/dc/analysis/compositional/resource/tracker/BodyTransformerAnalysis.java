/*
 * Adapts a Soot BodyTransformer to IMethodAnalysis: analyze runs it on a method's active body only
 * when the method is concrete, since abstract, native or phantom methods have no body; options are
 * ignored.
 */
package ar.renrorel.dc.analysis.compositional.resource.tracker;

import java.util.Map;

import elrelin.analysis.IMethodAnalysis;

import soot.BodyTransformer;
import soot.SootMethod;

@Deprecated
public class BodyTransformerAnalysis implements IMethodAnalysis {
	BodyTransformer transformer;
	
	public BodyTransformerAnalysis(BodyTransformer transformer) {
		this.transformer = transformer;
	}
	
	public void analyze(SootMethod m) {
		if (m.isConcrete()) {
			transformer.transform(m.getActiveBody());
		}
	}

	public void setOptions(Map options) {
	}
}
