package elrelin.main;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** DotTest and LPTDebug: the Shimple points-to graph of chain, with the phi's two targets. */
public class ShimpleDotsTest {

	/**
	 * DotTest and LPTDebug both write chain's graph to this path.
	 */
	private static final String CHAIN = "dots/example.Main_example.Node chain(int).dot";

	private static void assertShimpleChain() throws Exception {
		String dot = Launchers.read(CHAIN);
		// Both labels are prefixes, so any text after each number still matches.
		assertTrue(dot, dot.contains("\"(local)\\nfirst_1\\n(returned)\" -> \"new:24") && dot.contains("\"(local)\\nfirst_1\\n(returned)\" -> \"new:26"));
	}

	@Test
	public void dotTestWritesTheDotFiles() throws Exception {
		// Deleting dots first means the file read afterwards comes from this run, not from another
		// test that writes the same path.
		FileUtils.deleteDirectory(new File("dots"));
		Launchers.run(new DotTest(), "example.Main");
		assertShimpleChain();
	}

	@Test
	public void lptDebugPrintsTheGraphsAndWritesTheDotFiles() throws Exception {
		FileUtils.deleteDirectory(new File("dots"));
		String out = Launchers.run(new LPTDebug(), "example.Main");
		assertTrue(out, out.contains("==================== <example.Main: example.Node chain(int)>\n"));
		assertShimpleChain();
	}
}
