/*
 * Checks ParametricExpressionCalc, MaxOperator and ExpressionUtils.max. Each result is evaluated
 * at small values of n and compared with a closed form worked out by hand. The MaxOperator tests
 * check only that the result is at least the largest input, not that it is exact.
 */
package ar.renrorel.dc.expressions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ar.renrorel.dc.analysis.memory.compositional.spec.SpecUtils;
import ar.renrorel.dc.barvinok.expressions.Bound;
import ar.renrorel.dc.barvinok.expressions.Evalue;
import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.expressions.util.ExpressionUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;

/**
 * Counting, summation, maximisation and parsing through the native library stand-in
 * (stubs/barvinok), over domains built from spec constraints with parameter n.
 */
public class ParametricExpressionCalcTest {

	private final ParametricExpressionCalc calc = new ParametricExpressionCalc();

	/**
	 * n is the only parameter, so every Evalue here is evaluated with a one-element array {n}.
	 */
	private static Domain domain(String constraints) {
		return SpecUtils.fromStrings(null, constraints, new String[] {"n"}).getDomain();
	}

	@Test
	public void countsThePointsOfADomain() {
		// i ranges over 0..n-1, which holds n points; for example, n = 3 gives i = 0, 1, 2.
		Evalue count = (Evalue) calc.enumerate(domain("$t.i >= 0 and $t.i < n"));
		for (int n = 1; n <= 4; n++)
			assertEquals(n, count.eval(new int[] {n}), 0);
	}

	@Test
	public void summatesAndBoundsAPolynomialOverADomain() {
		Domain domain = domain("$t.m >= 0 and $t.m < n");
		ParametricExpression square = calc.fromString("m*m");
		Evalue sum = (Evalue) calc.summate(square, domain);
		Evalue max = ((Bound) calc.bound(square, domain)).simplify();
		for (int n = 1; n <= 4; n++) {
			// The sum of m*m for m in 0..n-1: n = 4 gives 0+1+4+9 = 14, which equals 4*3*7/6.
			assertEquals(n * (n - 1) * (2 * n - 1) / 6, sum.eval(new int[] {n}), 0);
			// The largest square is (n-1)^2, which is 9 for n = 4.
			assertEquals((n - 1) * (n - 1), max.eval(new int[] {n}), 0);
		}
	}

	@Test
	public void readsAnExpression() {
		// The arguments give 3*4+2 = 14.
		assertEquals(14, ((Evalue) calc.fromString("n*m+2")).eval(new int[] {3, 4}), 0);
	}

	@Test
	public void rejectsAnExpressionThatIsNoPolynomial() {
		try {
			calc.fromString("n/m");
			fail();
		} catch (RuntimeException e) {
			// Only the start of the message is checked.
			assertTrue(e.getMessage().startsWith("Evalue parse error"));
		}
	}

	@Test
	public void countsADomainWithLessOrEqualBetweenVariables() {
		Evalue count = (Evalue) calc.enumerate(
				domain("$t.i >= 0 and $t.i < n and $t.j >= 0 and $t.j < n and $t.i <= $t.j"));
		// For n = 4, the pairs with i <= j number 4+3+2+1 = 10.
		assertEquals(10, count.eval(new int[] {4}), 0);
	}

	@Test
	public void countsADomainWithANegativeBoundAndABoundBelowAParameter() {
		Evalue count = (Evalue) calc.enumerate(domain("$t.i >= -2 and $t.i <= n - 1"));
		// For n = 4, i runs from -2 to 3, which is six values, or n+2.
		assertEquals(6, count.eval(new int[] {4}), 0);
	}

	@Test
	public void readsAnExpressionWithAnUnderscoreOverADomain() {
		Evalue size = (Evalue) calc.fromString("a_b", "a_b >= 2");
		// a_b is read as a single variable. At 1 it lies outside a_b >= 2 and gives 0; at 3 it
		// lies inside and gives its own value.
		assertEquals(0, size.eval(new int[] {1}), 0);
		assertEquals(3, size.eval(new int[] {3}), 0);
	}

	@Test
	public void readsAnExpressionOverADomainOfSeveralConstraints() {
		Evalue size = (Evalue) calc.fromString("hand", "hand >= 2 and hand <= 4");
		// Inside 2..4 the value is hand itself, so 3 gives 3; 5 lies outside and gives 0.
		assertEquals(3, size.eval(new int[] {3}), 0);
		assertEquals(0, size.eval(new int[] {5}), 0);
	}

	@Test
	public void theMaximumKeepsAConstantBesideEvalues() {
		MaxOperator max = new MaxOperator();
		max.add(new Value(7));
		max.add(calc.fromString("n"));
		// At n = 3 the inputs are 7 and 3, so the result must reach 7.
		assertTrue(((Evalue) max.evaluate()).eval(new int[] {3}) >= 7);
	}

	@Test
	public void theMaximumKeepsEvaluesAndAConstantBesideABound() {
		MaxOperator max = new MaxOperator();
		max.add(calc.bound(calc.fromString("m"), domain("$t.m >= 0 and $t.m < n")));
		max.add(calc.fromString("10*n"));
		max.add(new Value(20));
		Evalue result = (Evalue) max.evaluate();
		// The bound of m over 0..n-1 is n-1. At n = 1 the inputs are 0, 10 and 20; at n = 4 they
		// are 3, 40 and 20.
		assertTrue(result.eval(new int[] {1}) >= 20);
		assertTrue(result.eval(new int[] {4}) >= 40);
	}

	@Test
	public void theMaximumOverDomainsKeepsAConstantAfterABound() {
		Domain domain = domain("$t.m >= 0 and $t.m < n");
		MaxOperator max = new MaxOperator();
		max.add(calc.fromString("m"), domain);
		max.add(new Value(20), domain);
		// At n = 4, m reaches at most 3, so the constant 20 is the largest input.
		assertTrue(((Evalue) max.evaluate()).eval(new int[] {4}) >= 20);
	}

	/**
	 * The timeout fails the test after 10 seconds instead of letting it hang.
	 */
	@Test(timeout = 10000)
	public void theMaximumOfASetIsItsLargestExpression() {
		assertEquals(5, ExpressionUtils.max(new LinkedHashSet<Value>(Arrays.asList(new Value(3), new Value(5)))).eval(null), 0);
	}
}
