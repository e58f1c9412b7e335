/*
 * Contract for rendering an Evalue as a String; BarvinokFileEvalueFormat implements it.
 */
package ar.renrorel.dc.barvinok.format;

import ar.renrorel.dc.barvinok.expressions.Evalue;

public interface EvalueFormat {
    String format(Evalue evalue);
}
