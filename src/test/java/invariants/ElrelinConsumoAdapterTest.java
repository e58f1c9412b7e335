/*
 * Copies the four invariant files and the sites.vm template from build output into the working
 * directory, runs ElrelinConsumoAdapter for example.Main, then compares sites.xml with the
 * expected copy.
 */
package invariants;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;

import elrelin.analysis.memory.SiteInfoReader;

public class ElrelinConsumoAdapterTest {

	/**
	 * Places the four files and the template as the README does, then checks the sites file and
	 * that SiteInfoReader reads both ids.
	 */
	@Test
	public void writesTheSitesFile() throws Exception {
		// Sources are reached through ../test-classes, the same relative location Launchers uses
		// for the test classes.
		for (String extension : new String[] { "inv", "cs", "ind", "cc" })
			FileUtils.copyFile(new File("../test-classes/invariants/example.Main." + extension),
					new File("target/example.Main/example.Main." + extension));
		// The template is placed at elrelin/resources under the working directory.
		FileUtils.copyFile(new File("../classes/elrelin/resources/sites.vm"), new File("elrelin/resources/sites.vm"));
		ElrelinConsumoAdapter.main(new String[] { "example.Main" });
		File sites = new File("target/example.Main/sites.xml");
		assertEquals(FileUtils.readFileToString(new File("../test-classes/invariants/sites.xml"), "UTF-8"),
				FileUtils.readFileToString(sites, "UTF-8"));
		List<Element> elements = new SAXReader().read(sites).getRootElement().elements();
		// An id reads back as class: signature@number. Which site is which depends on the element
		// order in the file: first chain's site 9, then main's site 48.
		assertEquals("example.Main: example.Node chain(int)@9",
				new SiteInfoReader().readId(elements.get(0).element("id")).toString());
		assertEquals("example.Main: void main(java.lang.String[])@48",
				new SiteInfoReader().readId(elements.get(1).element("id")).toString());
	}
}
