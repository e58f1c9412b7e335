/*
 * Runs the compositional resource analysis on example.Main with Soot reading the test classes. It
 * captures everything the analysis prints and checks two results: the parametric bound for chain
 * and the total for main.
 */
package ar.renrorel.dc.analysis.compositional.main;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import elrelin.main.Launchers;
import soot.G;

public class CompositionalResourceAnalysisTest {

	@Test
	public void theExampleSpecBoundsTheLoopByItsParameterAndTheCallerByTheCallSite() {
		System.setProperty("soot.classpath", Launchers.TEST_CLASSES + ":VIRTUAL_FS_FOR_JDK");
		G.reset();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The finally block restores System.out and clears the property even when the analysis
		// throws, so later tests are not affected by either.
		System.setOut(new PrintStream(bytes, true));
		try {
			new CompositionalResourceAnalysis().start(new String[] { "example.Main", "../../examples/resource.properties" });
		} finally {
			System.setOut(out);
			System.clearProperty("soot.classpath");
		}
		String printed = bytes.toString();
		// chain(n) allocates n nodes; main: chain(10), the two shapes, new Square(i) for i in 0..2, a node.
		assertTrue(printed, printed.contains("<example.Main: example.Node chain(int)>\nResult for enumerate\n"
				+ "[n] -> { [] -> n : n > 0 }\n\nResource usage{ [n] -> { [] -> n : n > 0 }\n }\n"));
		// 16 is the sum the comment above lists: 10 from chain(10), plus 2 shapes, plus 3 squares,
		// plus 1 node.
		assertTrue(printed, printed.contains("<example.Main: void main(java.lang.String[])>\nSummate evalue result: 10\nResource usage{ 16\n }\n"));
	}
}
