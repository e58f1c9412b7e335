package ar.renrorel.dc.memory.analysis.compositional.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ar.renrorel.dc.analysis.memory.compositional.spec.XMLClassInvariantProvider;
import ar.renrorel.dc.analysis.memory.compositional.spec.summaries.XMLClassSummaryProvider;
import ar.renrorel.dc.analysis.memory.compositional.spec.summaries.XMLSummaryProvider;
import ar.renrorel.dc.memory.analysis.compositional.Summary;
import ar.renrorel.dc.memory.analysis.compositional.elrelin.ElrelinMemoryAnalysis;
import ar.renrorel.dc.memory.analysis.compositional.factory.MemoryAnalysisContextFactory;
import ar.renrorel.dc.memory.analysis.compositional.impl.HashMapSummaryProvider;

import java.io.File;

import elrelin.main.Launchers;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import soot.G;
import soot.Scene;
import soot.SootMethod;
import soot.options.Options;

public class CompositionalMemoryAnalysisTest {

	private static final String MEMSPEC = "../test-classes/memspec/";

	@Test
	public void chainKeepsNObjectsAndMainTenOfThem() throws Exception {
		// the README's run
		String html = analyse("example.Main", "../../examples/memory/example.properties");
		// residual of chain: n objects (n > 0), all returned
		assertTrue(html, html.matches("(?s).*example.Node chain\\(int\\)</h3>.*?<td>residual</td><td>\\[n\\] -> \\{ \\[\\] -> n\\b.*"));
		// constructor names reach the page escaped, not as an unknown <init> tag
		assertTrue(html, html.contains("\">void &lt;init&gt;(int)</h3>"));
		// main gets the 10 of chain(10) from its callee and keeps them with its own new Node()
		assertTrue(html, html.matches("(?s).*void main\\(java.lang.String\\[\\]\\)</h3>.*?<td>residual</td><td>1</td><td>10(<br/>)?</td><td>11(<br/>)?</td>.*"));
	}

	@Test
	public void recursiveCalleeEnds() throws Exception {
		// build calls itself, so its tribe links to itself; main keeps keepAndBuild's object and build's list
		String html = analyse("memspec.Rec", MEMSPEC + "memspec.properties");
		assertTrue(html, html.matches("(?s).*void main\\(java.lang.String\\[\\]\\)</h3>.*?<td>residual</td><td>0</td><td>2</td><td>2</td>.*"));
	}

	@Test
	public void specFaultsStopTheAnalysis() throws Exception {
		String html = analyse("memspec.Work", MEMSPEC + "memspec.properties");
		assertTrue(html, html.matches("(?s).*void main\\(java.lang.String\\[\\]\\)</h3>.*?Maximum temporal of a call: 10\\b.*"));
		SootMethod work = Scene.v().getMethod("<memspec.Work: int work(int)>");
		// work's constraints do not parse
		assertFails(analysis("i &lt; n", "i &lt;"), work);
		// n left out of work's relevant parameters: the site's i and n cannot be counted
		assertFails(analysis("<relevant-parameters>n</relevant-parameters>", "<relevant-parameters/>"), work);
		// main's call site binds $t.m, which work has not, so work's n cannot be bounded
		ElrelinMemoryAnalysis analysis = analysis("$t.n", "$t.m");
		analysis.analyze(work);
		assertFails(analysis, Scene.v().getMethod("<memspec.Work: void main(java.lang.String[])>"));
	}

	@Test
	public void summariesOfConstructorsAreFound() throws Exception {
		G.reset();
		Options.v().set_soot_classpath(Launchers.TEST_CLASSES + ":VIRTUAL_FS_FOR_JDK");
		SootMethod init = Scene.v().loadClassAndSupport("memspec.Work").getMethod("void <init>()");
		Summary summary = new XMLSummaryProvider(new File(MEMSPEC + "summaries/memspec.Work.summaries")).getSummary(init);
		assertNotNull(summary);
		assertEquals("2", summary.getTemporal().getTotal().toString());
		assertTrue(new XMLClassSummaryProvider(new File(MEMSPEC + "summaries")).containsSummary(init));
	}

	@Test
	public void unknownProviderFactoryStopsTheRun() {
		System.setProperty("invariants.provider.factory", "memspec.NoSuchFactory");
		try {
			new MemoryAnalysisContextFactory("memspec.Work", MEMSPEC + "memspec.properties").getContext();
			fail("context without an invariants provider");
		} catch (RuntimeException e) {
			assertTrue(e.toString(), e.getCause() instanceof ClassNotFoundException);
		} finally {
			System.clearProperty("invariants.provider.factory");
		}
	}

	/**
	 * Runs the analysis from target/run: the template copied beside it, the Soot classpath as a
	 * system property (it overrides the properties file's), the bodies kept for later analyses.
	 * Returns the page.
	 */
	private static String analyse(String mainClass, String properties) throws Exception {
		FileUtils.copyFile(new File("../classes/elrelin/resources/peak.vm"), new File("elrelin/resources/peak.vm"));
		System.setProperty("soot.classpath", Launchers.TEST_CLASSES + ":VIRTUAL_FS_FOR_JDK");
		G.reset();
		Options.v().set_no_writeout_body_releasing(true);
		try {
			new CompositionalMemoryAnalysis().start(new String[] { mainClass, properties });
		} finally {
			System.clearProperty("soot.classpath");
		}
		return Launchers.read("target/" + mainClass + "/index.html");
	}

	/** An analysis of memspec.Work with its spec changed. */
	private static ElrelinMemoryAnalysis analysis(String from, String to) throws Exception {
		String spec = Launchers.read(MEMSPEC + "spec/memspec.Work.spec");
		FileUtils.writeStringToFile(new File("memspec/memspec.Work.spec"), spec.replace(from, to), "UTF-8");
		ElrelinMemoryAnalysis analysis = new ElrelinMemoryAnalysis(new XMLClassInvariantProvider(new File("memspec")), new HashMapSummaryProvider());
		// as the launcher sets it: virtuals.conservative is true when not given
		analysis.setConservative(true);
		return analysis;
	}

	private static void assertFails(ElrelinMemoryAnalysis analysis, SootMethod method) {
		try {
			analysis.analyze(method);
			fail("analysed " + method);
		} catch (RuntimeException e) {
			// the failure reaches the caller
		}
	}
}
