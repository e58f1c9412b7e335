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
		// the loop's Square (line 15) and the Square and Circle of line 12 stay in main
		assertTrue(xml, xml.contains("<Region id=\"example.Main/main\" scope=\"example.Main.main(java.lang.String[])\""));
		for (String site : new String[] { "42\" class=\"example.Main\" method=\"main(java.lang.String[])\" linenumber=\"15\"",
				"22\" class=\"example.Main\" method=\"main(java.lang.String[])\" linenumber=\"12\"",
				"11\" class=\"example.Main\" method=\"main(java.lang.String[])\" linenumber=\"12\"" }) {
			assertTrue(xml, xml.contains("<CreationSite position=\"" + site + " />"));
		}
	}
}
