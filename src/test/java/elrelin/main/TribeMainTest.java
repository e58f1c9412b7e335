/*
 * Clears results, runs TribeMain on example.Main and checks results/tribes2.txt. Under chain, it
 * expects the loop allocation of $stack4 first, then the LOOP marker, then the Node constructor
 * call.
 */
package elrelin.main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TribeMainTest {

	@Test
	public void marksTheLoopAllocationSiteOfChain() throws Exception {
		// The directory is deleted so that tribes2.txt can only come from this run.
		org.apache.commons.io.FileUtils.deleteDirectory(new java.io.File("results"));
		Launchers.run(new TribeMain(), "example.Main");
		String tribes = Launchers.read("results/tribes2.txt");
		// chain's tribe: the allocation in its loop, then the looped constructor call
		assertTrue(tribes, tribes.matches("(?s).*<example\\.Main: example\\.Node chain\\(int\\)>\n"
				+ "\\| \\|-LOOP ALLOCATION SITE: \\$stack4 = new example\\.Node, BO:-?\\d+\n"
				+ "\\| \\|>>>>LOOP\n\\| \\+-\\(\\(.*\\)\\)<example\\.Node: void <init>\\(\\)>\n.*"));
	}
}
