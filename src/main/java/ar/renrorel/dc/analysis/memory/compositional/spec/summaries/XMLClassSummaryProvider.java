/*
 * Serves method summaries from one "<class name>.summaries" file per class under a root directory,
 * reading a class's file the first time any of its methods is asked about. containsSummary loads
 * and caches the class map, and getSummary calls it first so the map is in place before it reads
 * from it.
 */
package ar.renrorel.dc.analysis.memory.compositional.spec.summaries;

import ar.renrorel.dc.memory.analysis.compositional.Summary;
import ar.renrorel.dc.memory.analysis.compositional.SummaryProvider;
import ar.renrorel.dc.memory.analysis.compositional.impl.SummaryImpl;
import ar.renrorel.dc.memory.analysis.compositional.elrelin.SummaryVisitor;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import soot.SootMethod;

public class XMLClassSummaryProvider implements SummaryProvider {
  File root;

  Map<String, Map<String, Summary>> summaries = new HashMap<String, Map<String, Summary>>();

  public XMLClassSummaryProvider(File root) {
    this.root = root;
  }

  @Override
  public boolean containsSummary(SootMethod method) {
    String className = method.getDeclaringClass().getName();

    Map<String, Summary> summaries = this.summaries.get(className);
    // A class whose file is missing is cached as an empty map, so the existence check runs once
    // per class.
    if (summaries == null) {
      XMLSummaryReader reader = new XMLSummaryReader();
      reader.setSummaryVisitorClass(SummaryVisitor.class);
    
      File file = new File(root + "/" + className + ".summaries");
      if (file.exists()) {
        summaries = reader.read(file.getAbsolutePath());
      } else {
        summaries = Collections.emptyMap();
      }
    
      this.summaries.put(className, summaries);
    }

    // The outer '<' and '>' are removed, so "<a.B: void <init>(int)>" becomes "a.B: void
    // <init>(int)". That matches the reader's key of decl + ": " + method.
    return summaries.containsKey(
        method.getSignature().replaceAll("^<|>$", ""));
  }

  @Override
  public Summary getSummary(SootMethod method) {
    Summary summary = null;

    if (!containsSummary(method)) {
      // A method without a summary gets a fresh SummaryImpl rather than null.
      summary = new SummaryImpl();
    } else {
      String className = method.getDeclaringClass().getName();
      Map<String, Summary> summaries = this.summaries.get(className);
      summary = summaries.get(method.getSignature().replaceAll("^<|>$", ""));
    }

    return summary;
  }

  @Override
  public Summary setSummary(SootMethod method, Summary summary) {
    // Returns the given summary without storing it, so later lookups still answer from the files.
    return summary;
  }

}
