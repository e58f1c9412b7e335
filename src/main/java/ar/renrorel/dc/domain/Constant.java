/*
 * Wraps a single int as a Domain with no parameters or variables. Each array accessor returns a
 * new empty array, and both size methods return zero.
 */
package ar.renrorel.dc.domain;

public class Constant implements Domain {

	private int constant;

	public Constant(int constant) {
		this.constant = constant;
	}

	@Override
	public String[] allVars() {
		return new String[0];
	}

	@Override
	public String format() {
		// A constant of 5 prints as "Constant: 5".
		return "Constant: " + constant;
	}

	@Override
	public String[] getParameters() {
		return new String[0];
	}

	@Override
	public String[] getVariables() {
		return new String[0];
	}

	@Override
	public int parametersSize() {
		return 0;
	}

	@Override
	public int variablesSize() {
		return 0;
	}

	public int getConstant() {
		return constant;
	}

	public void setConstant(int constant) {
		this.constant = constant;
	}

}
