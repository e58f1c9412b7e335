/*
 * Names a call site; source retention drops it before runtime.
 */
package ar.renrorel.dc.analysis.memory.compositional.spec;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.SOURCE)
public @interface Capture {
	String callSite();
}
