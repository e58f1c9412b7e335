/*
 * Contract for turning a Bound into a String; BarvinokFileBoundFormat implements it.
 */
package ar.renrorel.dc.barvinok.format;

import ar.renrorel.dc.barvinok.expressions.Bound;

public interface BoundFormat {

    String format(Bound bound);
    
}
