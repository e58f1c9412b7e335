/*
 * Runs the families template on example.Main, with the main class given third, and checks the XML
 * spec it writes for chain and link.
 */
package elrelin.main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FamiliesXMLTemplateTest {

	@Test
	public void listsChainWithItsReturnedFamily() throws Exception {
		RegionAnnotationInferenceTest.startWithMainThird(new FamiliesXMLTemplate());
		String xml = Launchers.read("target/example.Main/consumo.spec.xml");
		assertTrue(xml, xml.matches("(?s).*<method id=\"&lt;example.Main: example.Node chain\\(int\\)&gt;\">\\s*<temporal>\\s*<size/>\\s*</temporal>\\s*"
				+ "<residual>\\s*<family>\\s*<lfm new_bcode=\"-?\\d+\" line=\"26\"/>\\s*</family>.*"));
		assertTrue(xml, xml.matches("(?s).*<method id=\"&lt;example.Node: void link\\(example.Node,example.Node\\)&gt;\">.*?"
				+ "<family>\\s*<pfm index=\"1\"/>\\s*<pfm index=\"0\"/>\\s*</family>.*"));
	}
}
