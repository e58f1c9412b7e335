/*
 * Adds a format overload for ParametricExpression that strips every "_init" and turns each newline
 * into "<br/>", so "x_init + 1\n" becomes "x + 1<br/>". The inherited format(Evalue) is left as it
 * is.
 */
package ar.renrorel.dc.barvinok.format;

import ar.renrorel.dc.expressions.ParametricExpression;

public class HTMLReportExpressionFormat extends BarvinokFileEvalueFormat {

    public String format(ParametricExpression expr) {
        return expr.asString().replaceAll("_init", "").replaceAll("\n", "<br/>");
    }
}
