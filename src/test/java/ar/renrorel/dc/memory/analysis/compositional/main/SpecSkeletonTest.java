/*
 * Runs SpecSkeleton on memory.Guarded and checks the spec XML it writes: main's first call site,
 * then fill's creation and call sites, each written as ordinal@source line. It then lists fill's
 * allocations through MethodDecorator and checks that they carry the same ordinals as the spec,
 * with ordinal 0 absent.
 */
package ar.renrorel.dc.memory.analysis.compositional.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ar.renrorel.dc.analysis.compositional.main.NewStmt;
import ar.renrorel.dc.memory.analysis.compositional.MethodDecorator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import elrelin.main.Launchers;
import elrelin.util.JimpleUtil;

import org.junit.Test;

import soot.G;
import soot.Scene;
import soot.SootMethod;

public class SpecSkeletonTest {

	@Test
	public void listsSitesWithTheOrdinalsTheMemoryAnalysisUses() throws Exception {
		G.reset();
		// The run writes target/memory.Guarded/spec.gen.xml, which is read back below.
		new SpecSkeleton().start(new String[] { "-soot-classpath", Launchers.TEST_CLASSES + ":VIRTUAL_FS_FOR_JDK", "memory.Guarded",
				"-no-writeout-body-releasing" });
		String spec = Launchers.read("target/memory.Guarded/spec.gen.xml");
		assertTrue(spec, spec.matches("(?s).*<method decl=\"void main\\(java.lang.String\\[\\]\\)\">\\s*<relevant-parameters/>\\s*<call-site offset=\"0\" srccode-offset=\"10\">.*"));
		// The lazy match stops at the first closing method tag after fill's declaration, so sites
		// of methods written after fill are not counted.
		String fill = spec.replaceAll("(?s).*(<method decl=\"java.lang.Object\\[\\] fill\\(int\\)\">.*?</method>).*", "$1");
		assertEquals("0@15 1@17 2@19 ", sites(fill, "creation-site"));
		assertEquals("0@15 1@19 ", sites(fill, "call-site"));

		// the exception allocation is skipped but keeps its ordinal, so a spec names the same sites
		SootMethod method = Scene.v().getMethod("<memory.Guarded: java.lang.Object[] fill(int)>");
		String decorated = "";
		for (NewStmt stmt : new MethodDecorator(method).getNewStatements())
			decorated += stmt.getOrder() + "@" + JimpleUtil.getLineNumberForStatement(stmt.getStmt()) + " ";
		assertEquals("1@17 2@19 ", decorated);
	}

	private static String sites(String method, String kind) {
		String found = "";
		// Pairs come out in document order, each followed by a space, so the result is "" when
		// nothing matches.
		Matcher m = Pattern.compile("<" + kind + " offset=\"(\\d+)\" srccode-offset=\"(\\d+)\"").matcher(method);
		while (m.find())
			found += m.group(1) + "@" + m.group(2) + " ";
		return found;
	}
}
