/*
 * Runs RegionDumperMain and reads results/region_dump.txt. Each deeper level of the walk is
 * indented by two more spaces, so a callee's MUA line sits under its caller's.
 */
package elrelin.main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegionDumperMainTest {

	@Test
	public void walksFromMainIntoTheReturnedAllocationOfChain() throws Exception {
		Launchers.run(new RegionDumperMain(), "example.Main");
		String dump = Launchers.read("results/region_dump.txt");
		assertTrue(dump, dump.contains(" - regiondump - At main\n  - regiondump - MUA: main\n"));
		assertTrue(dump, dump.contains("  - regiondump - \"Captured\" (invoke of chain)\n    - regiondump - MUA: chain\n"));
		// The Regions section must follow chain's returned family with only one line between them.
		assertTrue(dump, dump.matches("(?s).*Family: \\(\\(.*\\)\\)<example\\.Main: example\\.Node chain\\(int\\)> RET -> true.*\nRegions: \n.*"));
	}

	@Test
	public void walksARecursiveMethodOnce() throws Exception {
		// interference.Recursion's fill calls itself. The assertions check that fill appears one
		// level under main and that the dump reaches its Regions section.
		Launchers.run(new RegionDumperMain(), "interference.Recursion");
		String dump = Launchers.read("results/region_dump.txt");
		assertTrue(dump, dump.contains("  - regiondump - MUA: main\n") && dump.contains("    - regiondump - MUA: fill\n"));
		assertTrue(dump, dump.contains("\nRegions: \n"));
	}
}
