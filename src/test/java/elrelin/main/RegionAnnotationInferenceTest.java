package elrelin.main;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import soot.G;

public class RegionAnnotationInferenceTest {

	/** The README's order for launchers that read the main class as their third argument. */
	static void startWithMainThird(AbstractLauncher launcher) {
		List<String> args = new ArrayList<String>(Arrays.asList(Launchers.JDK17));
		args.add(2, "example.Main");
		G.reset();
		launcher.start(args.toArray(new String[args.size()]));
	}

	@Test
	public void writesMainsRegionWithItsLocalCreationSites() throws Exception {
		startWithMainThird(new RegionAnnotationInference());
		String xml = Launchers.read("target/example.Main/regions.xml");
		// the loop's Square (line 15) and the Square or Circle of line 12 stay in main; while every
		// offset is -1 their site ids are equal and only the first one is written
		assertTrue(xml, xml.matches("(?s).*<Region id=\"example.Main/main\" scope=\"example.Main.main\\(java.lang.String\\[\\]\\)\".*"
				+ "<CreationSite position=\"-?\\d+\" class=\"example.Main\" method=\"main\\(java.lang.String\\[\\]\\)\" linenumber=\"1[25]\" />.*"));
	}
}
