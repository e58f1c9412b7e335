package ar.renrorel.dc.memory.analysis.compositional.main;

import static org.junit.Assert.assertTrue;

import java.io.File;

import elrelin.main.Launchers;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import soot.G;

public class CompositionalMemoryAnalysisTest {

	@Test
	public void chainKeepsNObjectsAndMainTenOfThem() throws Exception {
		// the README's run, from target/run: the template copied beside it, the Soot classpath as a
		// system property (it overrides the properties file's)
		FileUtils.copyFile(new File("../classes/elrelin/resources/peak.vm"), new File("elrelin/resources/peak.vm"));
		System.setProperty("soot.classpath", Launchers.TEST_CLASSES + ":VIRTUAL_FS_FOR_JDK");
		G.reset();
		try {
			new CompositionalMemoryAnalysis().start(new String[] { "example.Main", "../../examples/memory/example.properties" });
		} finally {
			System.clearProperty("soot.classpath");
		}
		String html = Launchers.read("target/example.Main/index.html");
		// residual of chain: n objects (n > 0), all returned
		assertTrue(html, html.matches("(?s).*example.Node chain\\(int\\)</h3>.*?<td>residual</td><td>\\[n\\] -> \\{ \\[\\] -> n\\b.*"));
		// constructor names reach the page escaped, not as an unknown <init> tag
		assertTrue(html, html.contains("\">void &lt;init&gt;(int)</h3>"));
		// main gets the 10 of chain(10) from its callee and keeps them with its own new Node()
		assertTrue(html, html.matches("(?s).*void main\\(java.lang.String\\[\\]\\)</h3>.*?<td>residual</td><td>1</td><td>10(<br/>)?</td><td>11(<br/>)?</td>.*"));
	}
}
