/*
 * Runs PIMain and searches its printed families. A family line starts with "((" and ends with "))"
 * followed by the method signature. The test checks families for link, register, chain and main of
 * example.Main, and the arraycopy case of pi.ObjectCopy.
 */
package elrelin.main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PIMainTest {

	/** Whether a family line of the method holds all the members. */
	static boolean family(String out, String method, String... members) {
		for (String line : out.split("\n")) {
			// Requiring the signature at the end ties the line to this method, even when the line
			// mentions another method's signature.
			if (line.startsWith("((") && line.endsWith("))" + method)) {
				boolean all = true;
				for (String member : members) {
					// A single missing member rejects the line, and the search moves on to the
					// next one. With no members given, any family line of the method matches.
					all &= line.contains(member);
				}
				if (all) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void printsTheFamiliesOfEachMethod() {
		String out = Launchers.run(new PIMain(), "example.Main");
		assertTrue(out, out.contains("PointerInterferenceDumper: <example.Node: void link(example.Node,example.Node)>"));
		assertTrue(family(out, "<example.Node: void link(example.Node,example.Node)>", "@p0", "@p1"));
		assertTrue(family(out, "<example.Node: void register(example.Node)>", "@p0", "SyntheticSootClass"));
		assertTrue(family(out, "<example.Main: example.Node chain(int)>", "first ret ", "$stack"));
		// the static store in register reaches the caller's argument
		assertTrue(family(out, "<example.Main: void main(java.lang.String[])>", "list", "SyntheticSootClass"));
	}

	@Test
	public void copyFromASourceTypedObjectJoinsSourceAndDestination() {
		String out = Launchers.run(new PIMain(), "pi.ObjectCopy");
		assertTrue(family(out, "<pi.ObjectCopy: void copy(java.lang.Object,java.lang.Object)>", "src", "dst"));
	}
}
