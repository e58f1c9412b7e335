package elrelin.analysis.pointerinterference.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class AnalysisConfigFactory {

	/**
	 * Reads the file from the working directory or, when it is not there, from the class path:
	 * &lt;analysis-config default-policy="..."&gt; with &lt;rule class="..." method="..."
	 * policy="..."/&gt; children (method is optional).
	 */
	public static AnalysisConfig loadAnalysisConfig(String fileName) throws IOException {
		File file = new File(fileName);
		InputStream in = file.exists() ? null : AnalysisConfigFactory.class.getClassLoader().getResourceAsStream(fileName);
		if (!file.exists() && in == null) {
			throw new IOException("Analysis configuration not found: " + fileName);
		}
		try {
			Document document = in == null ? new SAXReader().read(file) : new SAXReader().read(in);
			Element root = document.getRootElement();
			AnalysisConfig config = new AnalysisConfig(MethodAnalysisPolicy.valueOf(root.attributeValue("default-policy")));
			for (Iterator it = root.elementIterator("rule"); it.hasNext();) {
				Element rule = (Element) it.next();
				config.addRule(rule.attributeValue("class"), rule.attributeValue("method"),
						MethodAnalysisPolicy.valueOf(rule.attributeValue("policy")));
			}
			return config;
		} catch (DocumentException e) {
			throw new IOException(e);
		}
	}
}
