/*
 * Runs XylophoneMain and checks that xylophone/families.txt ends with a complete family line. It
 * then reuses PIMainTest.family to find link's family with both parameters.
 */
package elrelin.main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XylophoneMainTest {

	@Test
	public void writesTheFamiliesFileToTheEnd() throws Exception {
		Launchers.run(new XylophoneMain(), "example.Main");
		String text = Launchers.read("xylophone/families.txt");
		// closed by finish: the last method's families are there
		assertTrue(text, text.matches("(?s).*\\)\\)<[^\n]*>\n"));
		assertTrue(PIMainTest.family(text, "<example.Node: void link(example.Node,example.Node)>", "@p0", "@p1"));
	}
}
