/*
 * Runs SEPMain on example.Main and checks that its printout lists register's write to Node's
 * static field last.
 */
package elrelin.main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SEPMainTest {

	@Test
	public void printsTheStaticFieldWrite() {
		String out = Launchers.run(new SEPMain(), "example.Main");
		assertTrue(out, out.contains("<example.Node: void register(example.Node)>\n14 [1]    <example.Node: example.Node last> = "));
	}
}
