/*
 * Entry point for building and transforming parametric expressions. A per-instance map chooses an
 * enumeration strategy by the exact runtime class of a Domain. Summation and bounding are handed
 * to the expression itself. The fromString overloads turn digit-only text into a Value and parse
 * any other text into an expression, and fromFile loads one through EvalueUtils. Barvinok.init
 * runs once, when the class loads, before any instance exists.
 */
package ar.renrorel.dc.expressions;

import ar.renrorel.dc.barvinok.Barvinok;
import ar.renrorel.dc.barvinok.expressions.Evalue;
import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.barvinok.util.EvalueUtils;
import ar.renrorel.dc.domain.Constant;
import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.omega.OmegaDomain;
import ar.renrorel.dc.omega.OmegaEnumarateStrategy;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.nfunk.jep.JEP;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.SymbolTable;

public class ParametricExpressionCalc {

	/**
	 * Lookups use the exact class, so a subclass of OmegaDomain or Constant finds no strategy.
	 */
	private Map<Class, EnumerateStrategy> enumerateStrategies = new HashMap<Class, EnumerateStrategy>();
	
	static {
		Barvinok.init();
	}
	
	public ParametricExpressionCalc() {		
		enumerateStrategies.put(OmegaDomain.class, new OmegaEnumarateStrategy());
		enumerateStrategies.put(Constant.class, new ConstantEnumarateStrategy());
	}
	
	public ParametricExpression enumerate(Domain domain) {
		// An unregistered domain class gets a null strategy here, and the next line then throws
		// NullPointerException.
		EnumerateStrategy strategy = enumerateStrategies.get(domain.getClass());
		return strategy.enumerate(domain);
	}
	
	public ParametricExpression summate(ParametricExpression expression, Domain domain) {
		return expression.summate(domain);
	}
	
	public ParametricExpression bound(ParametricExpression expression, Domain domain) {
		return expression.maximize(domain);
	}

	public ParametricExpression fromString(String expression) {
		// Null or empty input returns Value 0.
		ParametricExpression size = new Value(0);
		if (StringUtils.isNotEmpty(expression)) {
			// isNumeric accepts only digits, so text such as "-3" or "2.5" goes to the parser.
			if (!StringUtils.isNumeric(expression)) {
				JEP j = new JEP();
				// Undeclared names are allowed, so each identifier goes into the symbol table, and
				// its keys become the variable set. With implicit multiplication off, "2n" is not
				// read as 2*n.
				j.setAllowUndeclared(true);
				j.setImplicitMul(false);
				try {
					j.parse(expression);
					SymbolTable symbolTable = j.getSymbolTable();
					Set<String> symbols = symbolTable.keySet();
					size = EvalueUtils.fromString(expression, symbols, false);
				}
				catch (ParseException e) {
					throw new RuntimeException();
				}
			}
			else {
				// A digit string beyond int range throws NumberFormatException.
				size = new Value(Integer.parseInt(expression));
			}			
		}
		return size;
	}
	
	/**
	 * Works the same way as fromString(String), but passes the domain text on to EvalueUtils.
	 */
	public ParametricExpression fromString(String expression, String domain) {
		ParametricExpression size = new Value(0);
		if (StringUtils.isNotEmpty(expression)) {
			if (!StringUtils.isNumeric(expression)) {
				JEP j = new JEP();
				j.setAllowUndeclared(true);
				j.setImplicitMul(false);
				try {
					j.parse(expression);
					SymbolTable symbolTable = j.getSymbolTable();
					Set<String> symbols = symbolTable.keySet();
					size = EvalueUtils.fromString(expression, symbols, domain, false);
				}
				catch (ParseException e) {
					throw new RuntimeException();
				}
			}
			else {
				size = new Value(Integer.parseInt(expression));
			}			
		}
		return size;
	}
	
	public Evalue fromFile(String fileName) {
		return EvalueUtils.fromFile(fileName);
	}
}
