/*
 * Parses a summaries XML document into a map from "class decl: method" keys to Summary objects.
 * Each "summary" child of each "class" element under the root gets its own visitor, built by
 * reflection from the configured visitor class and sharing this reader's calculator. The visitor
 * walks that element, and its getSummary result is stored under the key.
 */
package ar.renrorel.dc.analysis.memory.compositional.spec.summaries;

import ar.renrorel.dc.expressions.ParametricExpressionCalc;
import ar.renrorel.dc.memory.analysis.compositional.Summary;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XMLSummaryReader {
  /**
   * Must be set before read and name an AbstractSummaryVisitor subclass with an accessible
   * no-argument constructor, since newInstance builds each visitor.
   */
  private Class summaryVisitorClass;
  
  private ParametricExpressionCalc calc = new ParametricExpressionCalc();
  
  @SuppressWarnings("unchecked")
  public Map<String, Summary> read(String file) {
    try {
      SAXReader reader = new SAXReader();
      try {
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (SAXException e) {
        // parser without support for these features keeps its defaults
      }
      Document document = reader.read(file);
      
      // The TreeMap keeps keys sorted; a repeated class and method pair keeps the summary read
      // last.
      Map<String, Summary> summaries = new TreeMap<String, Summary>();

      Iterator classes = document.getRootElement().elementIterator("class");
      while (classes.hasNext()) {
        Element clazz = (Element) classes.next();
        String classDecl = clazz.attributeValue("decl");

        Iterator it = clazz.elementIterator("summary");
        while (it.hasNext()) {
          Element summaryElem = (Element) it.next();
          
          // With decl "a.B" and method "void m(int)" the key is "a.B: void m(int)", the same form
          // both providers derive from Soot signatures.
          String method = classDecl + ": " + summaryElem.attributeValue("method");
          
          AbstractSummaryVisitor summaryVisitor = newSummaryVisitor(); 
          summaryVisitor.setMethod(method);
          
          summaryElem.accept(summaryVisitor);

          summaries.put(method, summaryVisitor.getSummary());
        }
      }
      return summaries;      
    } catch (DocumentException e) {
      // Parse failures surface as an unchecked RuntimeException, so callers declare no checked
      // exception.
      throw new RuntimeException(e);
    }
  }
  
  public Class getSummaryVisitorClass() {
    return summaryVisitorClass;
  }
  
  public void setSummaryVisitorClass(Class summaryVisitorClass) {
    this.summaryVisitorClass = summaryVisitorClass;
  }
  
  private AbstractSummaryVisitor newSummaryVisitor() {
    try {
      AbstractSummaryVisitor summaryVisitor = (AbstractSummaryVisitor) summaryVisitorClass.newInstance();
      summaryVisitor.setCalc(calc);
      return summaryVisitor;
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
}
