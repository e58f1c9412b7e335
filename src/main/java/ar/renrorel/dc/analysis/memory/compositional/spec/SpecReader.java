/*
 * Parses a spec file with dom4j and returns, for each top-level class element, the sites map its
 * ClassSpecVisitor fills, keyed by the class's decl attribute.
 */
package ar.renrorel.dc.analysis.memory.compositional.spec;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import elrelin.analysis.memory.SiteInfo;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class SpecReader {
	public Map read(String file) {
		try {
			SAXReader reader = new SAXReader();
			// do not resolve external entities
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = reader.read(file);
			// load method sites
			Map<String, Map<Serializable, SiteInfo>> sitesMap = new HashMap<String, Map<Serializable, SiteInfo>>();
			for (Iterator<Element> i = document.getRootElement().elementIterator("class"); i.hasNext();) {
				Map<Serializable, SiteInfo> sites = new HashMap<Serializable, SiteInfo>();
				ClassSpecVisitor classVisitor = new ClassSpecVisitor(sites);
				i.next().accept(classVisitor);
				// A later class element with the same decl replaces the earlier one's sites.
				sitesMap.put(classVisitor.getClassDeclaration(), sites);
			}
			return sitesMap;
		} catch (DocumentException e) {
			// XML and parser-feature failures are rethrown unchecked, so callers handle no checked
			// exception.
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		}
	}
}
