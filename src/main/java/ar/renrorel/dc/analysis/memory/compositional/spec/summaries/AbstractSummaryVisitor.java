/*
 * Base dom4j visitor that walks one summary element and its descendants, handing "temporal" and
 * "partition" elements to subclass hooks. It carries the method key and the shared expression
 * calculator that XMLSummaryReader sets before the walk, and getSummary is read once the walk
 * ends.
 */
package ar.renrorel.dc.analysis.memory.compositional.spec.summaries;

import ar.renrorel.dc.expressions.ParametricExpressionCalc;
import ar.renrorel.dc.memory.analysis.compositional.Summary;

import org.dom4j.Element;
import org.dom4j.VisitorSupport;

import soot.Scene;
import soot.SootMethod;

public abstract class AbstractSummaryVisitor extends VisitorSupport {
  private ParametricExpressionCalc calc;
  
  private String method;
  
  public String getMethod() {
    return method;
  }
  
  public void setMethod(String method) {
    this.method = method;
  }
  
  public SootMethod getSootMethod() {
    // Restores the angle brackets Soot expects, so "a.B: void m(int)" becomes "<a.B: void
    // m(int)>".
    return Scene.v().getMethod("<" + getMethod() + ">");
  }
  
  public ParametricExpressionCalc getCalc() {
    return calc;
  }
  
  public void setCalc(ParametricExpressionCalc calc) {
    this.calc = calc;
  } 

  public abstract Summary getSummary();

  public abstract void visitTemporal(Element element);

  public abstract void visitPartition(Element element);

  @Override
  public void visit(Element node) {
    if (node.getName().equals("temporal")) {
      visitTemporal(node);
    } else if (node.getName().equals("partition")) {
      visitPartition(node);
    }

    super.visit(node);
  }
}
