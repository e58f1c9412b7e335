/*
 * Holds method summaries from a single XML file, keyed by Soot signature without its outer angle
 * brackets. Every public method loads the file through XMLSummaryReader on first use and then
 * reads or updates the in-memory map; entries added by setSummary live only in that map.
 */
package ar.renrorel.dc.analysis.memory.compositional.spec.summaries;

import ar.renrorel.dc.memory.analysis.compositional.Summary;
import ar.renrorel.dc.memory.analysis.compositional.SummaryProvider;
import ar.renrorel.dc.memory.analysis.compositional.elrelin.SummaryVisitor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import soot.SootMethod;

public class XMLSummaryProvider implements SummaryProvider {
  private File file;
  
  /**
   * The file is loaded on the first query or store, whichever comes first.
   */
  private boolean initialized = false;
  
  private Map<String, Summary> summaries = new HashMap<String, Summary>();

  @SuppressWarnings("unchecked")
  private void initialize() {
    XMLSummaryReader reader = new XMLSummaryReader();
    reader.setSummaryVisitorClass(SummaryVisitor.class);
    
    summaries = reader.read(file.getAbsolutePath());
    initialized = true;
  }
  
  public XMLSummaryProvider(File file) {
    this.file = file;
  }
  
  @Override
  public boolean containsSummary(SootMethod method) {
    if (!initialized) {
      initialize();
    }
    return summaries.containsKey(getKey(method));
  }

  @Override
  public Summary getSummary(SootMethod method) {
    if (!initialized) {
      initialize();
    }
    // Yields null when the file holds no summary for the method.
    return summaries.get(getKey(method));
  }
  
  @Override
  public Summary setSummary(SootMethod method, Summary summary) {
    if (!initialized) {
      // Loading before the put matters: a later load would replace the whole map and drop the
      // stored summary.
      initialize();
    }
    summaries.put(getKey(method), summary);
    return summary;
  }

  // the signature without its surrounding angle brackets
  private String getKey(SootMethod method) {
    String key = null;

    String signature = method.getSignature();
    // For "<a.B: int f()>" the key is "a.B: int f()"; a signature lacking either bracket is used
    // as is.
    if (signature.startsWith("<") && signature.endsWith(">")) { 
      key = signature.substring(1, signature.length() - 1); 
    } else {
      key = signature;
    }
    
    return key;
  }
}
