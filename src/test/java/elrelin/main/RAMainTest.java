package elrelin.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import soot.G;

/** The analyses keep static state and number sites across runs, so example.Main runs first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RAMainTest {

	@Test
	public void writesEscapeRegionsAndReferenceGraph() throws Exception {
		run("example.Main");
		assertTrue(Launchers.read("results/example.Main.result").contains("===== <example.Main: example.Node chain(int)> -> TOP"));
		String regions = Launchers.read("results/scopedinfo-example.Main.xml");
		assertTrue(regions, regions.matches("(?s).*<Stmt position=\"-?\\d+\" variable=\"\\$u2\" >\r\n\\s*<CreationSite position=\"-?\\d+\" class=\"example.Main\" method=\"main\\(java.lang.String\\[\\]\\)\" linenumber=\"15\".*"));
		assertTrue(Launchers.read("refsgraph/example.Main.dot").contains("\"A5\"->\"A5\" [label=\"<example.Node: example.Node next>\",];"));
	}

	@Test
	public void writesSoundSitesAndCapturesAndKeepsEveryMethod() throws Exception {
		run("escape.Main");
		// the caught exception (the only local left UNDEF) may be any object
		String result = Launchers.read("results/escape.Main.result");
		assertTrue(result, result.matches("(?s).* def: UNDEF [^\n]* sites: \\[UNKNOWN\\]\n.*"));
		// a cell of main captures nothing of the pair linked to it, whose head a local of main holds
		String regions = Launchers.read("results/scopedinfo-escape.Main.xml");
		assertTrue(regions, regions.contains("method=\"pair6()\""));
		for (String stmt : regions.split("<Stmt ")) {
			assertFalse(regions, stmt.contains("method=\"main(") && stmt.contains("method=\"pair"));
		}
		// the Shimple output keeps the method nothing calls
		assertTrue(Launchers.read("sootOutput/escape.Main.shimple").contains("static void unused()"));
	}

	private static void run(String mainClass) throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList(Launchers.JDK17));
		args.add(mainClass);
		G.reset();
		RAMain.main(args.toArray(new String[args.size()]));
	}
}
