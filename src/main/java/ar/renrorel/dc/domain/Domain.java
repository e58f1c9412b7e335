/*
 * Contract for domains: their parameters, their variables, the counts of each, and a printable
 * form.
 */
package ar.renrorel.dc.domain;

public interface Domain {
	
	public String[] getParameters();
	
	public String[] getVariables();
	
	public String[] allVars();
	
	public int parametersSize();
	
	public int variablesSize();
	
	public String format();

}
