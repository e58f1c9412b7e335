package elrelin.main;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class VeriMemMainTest {

	static String method(String xml, String mclass, String mname) {
		Matcher m = Pattern.compile("(?s)<method  mclass=\"" + mclass + "\"  mname=\"" + mname + "\".*?</method>").matcher(xml);
		return m.find() ? m.group() : "";
	}

	static void assertFamilies() throws Exception {
		String xml = Launchers.read("results/families.xml");
		assertTrue(xml, xml.trim().endsWith("</VeriMemCfg>"));
		String chain = method(xml, "Lexample/Main;", "chain");
		assertTrue(chain, chain.matches("(?s).*<family>\\s*(<lfm new_bcode=\"-1\" />\\s*<retfm />|<retfm />\\s*<lfm new_bcode=\"-1\" />)\\s*</family>.*"));
		String link = method(xml, "Lexample/Node;", "link");
		assertTrue(link, link.contains("<pfm index=\"0\" />") && link.contains("<pfm index=\"1\" />") && !link.contains("</family>\n    <family>"));
		assertTrue(xml, method(xml, "Lexample/Node;", "register").contains("<cfm classname="));
	}

	@Test
	public void bothLaunchersWriteTheFamiliesAsXml() throws Exception {
		Launchers.run(new VeriMemMain(), "example.Main");
		assertFamilies();
		Launchers.run(new XylophoneXMLMain(), "example.Main");
		assertFamilies();
	}
}
