/*
 * Reads an XML file whose root children are creation-site and call-site elements, either building
 * a map of site info keyed by site id or rewriting the file with sites removed by caller
 * predicates. Both paths parse with createReader, walk the root's direct children and dispatch on
 * the tag name. Ids are resolved by the type attribute of the id child, comma-separated lists are
 * split by parseEnum, and mergeVars concatenates such lists. Failures surface as unchecked
 * exceptions.
 */
package elrelin.analysis.memory;

import invariants.OmegaInvariant;

import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import elrelin.analysis.memory.jimple.DeclarativeSiteId;
import elrelin.analysis.memory.jimple.JimpleSiteId;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

@Deprecated
public class SiteInfoReader {

	private Logger logger = Logger.getLogger(SiteInfoReader.class);
	
	/**
	 * Creates a reader that does not resolve external entities.
	 */
	private SAXReader createReader() {
		SAXReader reader = new SAXReader();
		try {
			// Disabling external general and parameter entities and external DTD loading keeps the
			// parser from fetching content outside the document.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// A parser lacking any of these features fails here instead of parsing with them
			// enabled.
			throw new RuntimeException(e);
		}
		return reader;
	}
	
	/**
	 * Each predicate is tested only on elements with its own tag, and other children are kept. The
	 * xml string is read as a system id but reopened as a file path for writing, so it must name
	 * the same local file for both.
	 */
	public void transform(String xml,Predicate excludeCreationSite,Predicate excludeCallSite) {
		try {
			SAXReader reader = createReader();
			Document document = reader.read(xml);
			Element root = document.getRootElement();

			for (Iterator itSites = root.elementIterator(); itSites.hasNext();) {
				Element siteElement = (Element) itSites.next();

				if (siteElement.getName().equals("creation-site")) {
					if(excludeCreationSite.evaluate(siteElement)){
						root.remove(siteElement);
					}
				} else if (siteElement.getName().equals("call-site")) {
					if(excludeCallSite.evaluate(siteElement)){
						root.remove(siteElement);
					}
				}
			}
			// Opening the stream truncates the file, so it happens only after the document is
			// fully parsed and filtered.
			FileOutputStream fos=new FileOutputStream(xml);
			try {
				OutputFormat format = OutputFormat.createPrettyPrint();
				XMLWriter writer = new XMLWriter(fos,format);
				writer.write( document );
				writer.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * The map keeps document order; a repeated id keeps its first position but takes the later
	 * value. An unknown child tag throws IllegalArgumentException, which is not wrapped here.
	 */
	public Map read(String xml) {
		try {
			SAXReader reader = createReader();
			Document document = reader.read(xml);
			Element root = document.getRootElement();

			
			Map sitesMap = new LinkedHashMap();
			for (Iterator itSites = root.elementIterator(); itSites.hasNext();) {
				Element siteElement = (Element) itSites.next();

				SiteInfo siteInfo = this.readSiteInfo(siteElement);
				sitesMap.put(siteInfo.getId(), siteInfo);
			}

			return sitesMap;
		} catch (DocumentException e) {
			throw new RuntimeException(e);
		}
	}
	

	/**
	 * Ejecuta la correspondiente comprension de un call-site o de un creation-site segun dicte el tag del elemento
	 * @param siteElement
	 * @return
	 */
	private SiteInfo readSiteInfo(Element siteElement) {
		if (siteElement.getName().equals("creation-site")) {
			return readCreationSite(siteElement);
		} else if (siteElement.getName().equals("call-site")) {
			return readCallSite(siteElement);
		} else {
			throw new IllegalArgumentException(
					"Invalid tag found: " + siteElement.getName());
		}
	}
	
	/**
	 * A missing type attribute counts as jimple, so <id> and <id type="jimple"> read alike;
	 * "declarative" selects DeclarativeSiteId and any other value throws.
	 */
	public Serializable readId(Element id){
		String idType=id.attributeValue("type");
		if(idType==null || idType.equals("jimple")){
			return JimpleSiteId.fromElement(id);
		}
		if(idType.equals("declarative")){
			return DeclarativeSiteId.fromElement(id);
		}
		throw new IllegalArgumentException("No such id type:"+idType);
	}
	
	/**
	 * Returns null for an absent element or empty text, otherwise splits on commas without
	 * trimming: "i, n" gives ["i"," n"], and trailing empties drop, so "i,n," gives ["i","n"].
	 */
	private String[] parseEnum(Element element){
		String[] r = null;
		String value;
		if(element!=null){
			value = element.getStringValue();
			if(!StringUtils.isEmpty(value)){
				r=element.getStringValue().split(","); 
			}
		}
		return r;
	}
	
	
	
	/**
	 * The id is resolved before the try block, so a bad id type escapes without the error log
	 * below.
	 */
	public CallSiteInfo readCallSite(Element site)  {
		this.readId(site.element("id"));
		try {
			Element inductivesElement;
			
			inductivesElement=site.element("relevant-variables");
			parseEnum(inductivesElement);
			
			inductivesElement=site.element("relevant-parameters");
			parseEnum(inductivesElement);
			
			Element binding = site.element("binding");
			
			String[] relevantBindingParameters=null;
			if(binding!=null){
				inductivesElement=binding.element("relevant-parameters");
				// Unlike parseEnum, empty text here yields [""], since split never returns an
				// empty array for empty input.
				relevantBindingParameters=inductivesElement.getStringValue().split(",");
			} 
			
			CallSiteInfo siteInfo = null;
			
			Element constraints = site.element("constraints");
			//TODO mergear invariants
			OmegaInvariant invariant=(OmegaInvariant)siteInfo.getLocalInvariant();
			invariant.addConstraints(constraints);
			if (binding != null) {
				constraints = binding.element("constraints");
				invariant.addConstraints(constraints);
			}
			
			logger.debug(invariant.getDomain().format());
			
			return siteInfo;
		} catch (Exception e) {
			// Logs the site id as XML so the failing site can be found in the input.
			logger.info("Error while parsing callsite = " + site.element("id").asXML());
			throw new RuntimeException(e);
		}
	}

	public CreationSiteInfo readCreationSite(Element site)  {

		this.readId(site.element("id"));

		try {
					
			Element varsElement=site.element("variables");
			parseEnum(varsElement);
			
			Element inductivesElement=site.element("relevant-variables");
			parseEnum(inductivesElement);
			
			inductivesElement=site.element("relevant-parameters");
			parseEnum(inductivesElement);
			
			//FIXME create the right creationSiteInfo
			CreationSiteInfo creationSiteInfo = null;

			Element constraints = site.element("constraints");
			OmegaInvariant invariant=(OmegaInvariant)creationSiteInfo.getLocalInvariant();
			invariant.addConstraints(constraints);
			
			//TODO por el momento es un FindFirst!!! mergear las construccion
			return creationSiteInfo;
		} catch (Exception e) {
			logger.info("Error while parsing creationsite = " + site.element("id").asXML());
			throw new RuntimeException(e);
		}

	}

	
	/**
	 * Concatenates in order, treating null as empty and keeping duplicates: ["i","j"] and ["n"]
	 * give length 3 with the second copy starting at index 2, so ["i","j","n"]; two nulls give an
	 * empty array.
	 */
	public String[] mergeVars(String[] vars,String[] vars2){
		int var_length=0;
		if(vars!=null){
			var_length=var_length+vars.length;
		}
		if(vars2!=null){
			var_length=var_length+vars2.length;
		}
		int src_dest=0;
		String[] newVars = new String[var_length];
		if(vars!=null){
			System.arraycopy(vars, 0, newVars, src_dest, vars.length);
			src_dest=src_dest+vars.length;
		}
		if(vars2!=null){
			System.arraycopy(vars2, 0, newVars, src_dest, vars2.length);
		}
		return newVars;
	}
}
