package elrelin.main;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import soot.G;

public class RAMainTest {

	@Test
	public void writesEscapeRegionsAndReferenceGraph() throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList(Launchers.JDK17));
		args.add("example.Main");
		G.reset();
		RAMain.main(args.toArray(new String[args.size()]));
		assertTrue(Launchers.read("results/example.Main.result").contains("===== <example.Main: example.Node chain(int)> -> TOP"));
		String regions = Launchers.read("results/scopedinfo-example.Main.xml");
		assertTrue(regions, regions.matches("(?s).*<Stmt position=\"-?\\d+\" variable=\"\\$u2\" >\r\n\\s*<CreationSite position=\"-?\\d+\" class=\"example.Main\" method=\"main\\(java.lang.String\\[\\]\\)\" linenumber=\"15\".*"));
		assertTrue(Launchers.read("refsgraph/example.Main.dot").contains("\"A5\"->\"A5\" [label=\"<example.Node: example.Node next>\",];"));
	}
}
