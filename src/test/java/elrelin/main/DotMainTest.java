/*
 * Runs DotMain on example.Main and checks that in chain's graph the returned local first points to
 * an allocation node drawn as an ellipse.
 */
package elrelin.main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DotMainTest {

	@Test
	public void writesTheMethodGraphWithItsAllocation() throws Exception {
		Launchers.run(new DotMain(), "example.Main");
		String dot = Launchers.read("dots/example.Main_example.Node chain(int).dot");
		assertTrue(dot, dot.contains("\"(local)\\nfirst\\n(returned)\" -> \"new:") && dot.contains("[shape=ellipse]"));
	}
}
