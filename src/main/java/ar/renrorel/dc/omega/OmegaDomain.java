/*
 * Builds an integer set for counting and fills it with linear constraints parsed from text. The
 * constructor makes the inductive names the set's tuple, every other name in allVars an
 * existential and each parameter a free variable, records each in OmegaSet's name map, and picks
 * root as the conjunction that later constraints go into. Each addConstraints variant parses its
 * input with JEP and hands the tree to ConstraintVisitorImpl, which turns the top comparison into
 * a GEQ or EQ row on root. enumerate and simplify then work on whatever constraints have been
 * added so far.
 */
package ar.renrorel.dc.omega;

import ar.renrorel.dc.barvinok.Barvinok;
import ar.renrorel.dc.barvinok.swig.F_And;
import ar.renrorel.dc.barvinok.swig.Variable_ID;
import ar.renrorel.dc.domain.Domain;
import ar.renrorel.dc.expressions.ParametricExpression;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.dom4j.Element;
import org.nfunk.jep.ASTConstant;
import org.nfunk.jep.ASTFunNode;
import org.nfunk.jep.ASTStart;
import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.JEP;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.ParserVisitor;
import org.nfunk.jep.SimpleNode;

public class OmegaDomain implements Domain {
	static {
		// Runs once, when the class loads, before any instance builds a Relation.
		Barvinok.init();
	}

	//atributes
	private OmegaSet omegaSet;
	/**
	 * The conjunction that new constraints go into: the And inside the existential block when
	 * there are existential names, otherwise a top-level And.
	 */
	private Formula root;
	private String[] allVars;
	/**
	 * Tuple variables of the set, in position order.
	 */
	private String[] inductives;
	private String[] parameters;
	
	public OmegaDomain(String[] allVars, String[] inductives, String[] parameters) {
		this.allVars = allVars;
		this.inductives = inductives;
		this.parameters = parameters;
		Variable_ID varid = null;
		// Null or empty inductives give a relation of arity 0.
		if (inductives != null && inductives.length > 0) {
			this.omegaSet = new OmegaSet(inductives.length);
		} else {
			this.omegaSet = new OmegaSet(0);			
		}

		if (inductives != null) {
			for (int i = 0; i < inductives.length; i++) {
				// Positions start at 1, so inductives[i] takes position i + 1; for example
				// {"i","j"} puts i at 1 and j at 2.
				varid = omegaSet.setVar(i + 1, inductives[i]);
			}
		}

		// Names in allVars but not in inductives become existentials; allVars {i,j,k} with
		// inductives {i,j} declares only k. A HashSet is used, so duplicates collapse and the
		// declaration order is not fixed.
		if (allVars != null && inductives != null) {
			java.util.Set varSet = new HashSet();
			CollectionUtils.addAll(varSet, allVars);
			java.util.Set inductiveSet = new HashSet();
			CollectionUtils.addAll(inductiveSet, inductives);
			varSet.removeAll(inductiveSet);
			
			if (!varSet.isEmpty()) {
				Exists exists = omegaSet.addExists();
				Iterator iterator = varSet.iterator();
				while (iterator.hasNext()) {
					String existVar = (String) iterator.next();
					omegaSet.declareExist(existVar, exists);					
				}
				// Later constraints go into the And under this Exists, so they can refer to the
				// existential names.
				this.root = exists.addAnd();
			}
		}

		// freeVar runs after declareExist, so a name that is both a parameter and in the
		// existential set ends up mapped to its free-variable id in varMap.
		if (this.parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				omegaSet.freeVar(parameters[i]);
			}			
		}
		
		// With no existentials, or with null allVars or inductives, constraints go straight into a
		// top-level And.
		if (this.root == null) {
			this.root = omegaSet.addAnd();			
		}
	}
	
	public OmegaSet getOmegaSet() {
		return omegaSet;
	}

	@Override
	public String[] allVars() {
		return this.allVars;
	}

	/**
	 * Counts the set's integer points as a function of the parameters; OmegaSet.enumerate does the
	 * work.
	 */
	public ParametricExpression enumerate() {
		return this.getOmegaSet().enumerate(this.parameters);
	}

	@Override
	public String format() {
		// The relation is shown only through its native print; the returned string does not
		// describe it.
		this.getOmegaSet().print();
		return "Omega Domain TODO";
	}

	@Override
	public String[] getParameters() {
		return parameters;
	}

	@Override
	public String[] getVariables() {
		return inductives;
	}
	
	@Override
	public int parametersSize() {
		// Null parameters count as 0.
		return this.getParameters() != null ? this.getParameters().length : 0;
	}

	@Override
	public int variablesSize() {
		return 0;
	}
	
	public void simplify() {
		// Closes the relation before simplifying and printing it, so only constraints added before
		// this call take part.
		this.getOmegaSet().close();
		this.getOmegaSet().simplify();
		this.getOmegaSet().print();
	}

	public void addConstraints(Element element) {
		// Only direct constraint children of the element are read.
		Iterator iterator = element.elementIterator("constraint");
		// An element without constraints returns before any parser or visitor is created.
		if (!iterator.hasNext()) return;
		JEP parser = new JEP();
		// Undeclared names are allowed so that JEP parses any identifier; names missing from
		// varMap are rejected later, in getVariable_ID.
		parser.setAllowUndeclared(true);
		// One visitor serves every constraint, so each constraint adds another row to the same
		// root conjunction.
		ConstraintVisitorImpl visitor = new ConstraintVisitorImpl(this.getOmegaSet().getVarMap(), (And)this.root);
		while (iterator.hasNext()) {
			Element constraintElement = (Element) iterator.next();
			// Constraint text arrives XML-escaped, e.g. "&lt;=" becomes "<=" here.
			String value = StringEscapeUtils.unescapeXml(constraintElement.getStringValue());
			// skip constraint forms that are not supported
			if (value.contains("%") || value.contains("==>") 
					|| value.contains(">>")) continue;
			// These forms are dropped silently, so the counted set is bounded only by the
			// constraints that remain.
			if (value.contains("!=")) continue;
			if (value.contains(" & ")) continue;
			if (value.contains("min(") || value.contains("max(")) continue;
			if (value.contains("gcd(")) continue;
			if (value.contains("is a bitwise")) continue;
			
			// A parse failure ends the loop with a RuntimeException; rows from constraints already
			// visited stay in root.
			try {
				Node exp = parser.parse(value);
				exp.jjtAccept(visitor, null);
			} catch (ParseException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	public void addConstraints(String constraints) {
		// Constraints are separated by semicolons, so "i >= 0;i <= n" yields two; split drops
		// trailing empty pieces.
		String[] constraintArray = constraints.split(";");
		addConstraints(constraintArray);		
	}
	
	/**
	 * Unlike the Element variant, nothing is filtered out: every string must parse, and a failure
	 * throws after the earlier strings have already been added.
	 */
	public void addConstraints(String[] constraints) {
		JEP parser = new JEP();
		parser.setAllowUndeclared(true);
		ConstraintVisitorImpl visitor = new ConstraintVisitorImpl(this.getOmegaSet().getVarMap(), (And)this.root);
		for (int i = 0; i < constraints.length; i++) {
			String constraint = constraints[i];
			try {
				Node exp = parser.parse(constraint);
				exp.jjtAccept(visitor, null);
			} catch (ParseException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Turns a single top-level comparison into a linear Omega constraint of the form expr >= 0 or
	 * expr = 0, added to root. Child nodes are read directly (addTerms for the other linear
	 * shapes) and never visited.
	 */
	class ConstraintVisitorImpl implements ParserVisitor {
		/**
		 * The same map object that OmegaSet holds, returned by getVarMap.
		 */
		private Map varMap;
		private And root;

		public ConstraintVisitorImpl(Map varMap, And root) {
			this.varMap = varMap;
			this.root = root;
		}

		public Object visit(SimpleNode node, Object data)
				throws ParseException {
			// A constraint that is only a name or a number adds nothing.
			return null;
		}

		public Object visit(ASTStart node, Object data) throws ParseException {
			return null;
		}

		/**
		 * varMap holds the inductive, existential and parameter names set up in the constructor;
		 * any other name throws IllegalArgumentException.
		 */
		private Variable_ID getVariable_ID(String name) {
			VarContainer varContainer = (VarContainer) varMap.get(name);
			if (varContainer == null) throw new IllegalArgumentException("No such variable: " + name);
			return varContainer.id;
		}
		
		/**
		 * Reads the second child as a JEP Double and truncates it to an int, so 3.7 gives 3.
		 */
		private int getValue(Node node) {
			ASTConstant constant = (org.nfunk.jep.ASTConstant) node.jjtGetChild(1);
			return ((Double)constant.getValue()).intValue();
		}
		
		private void visitGTFunNode(ASTFunNode node, Object data) {
			Variable_ID varid;
			int value;
			if (node.jjtGetChild(0) instanceof org.nfunk.jep.ASTVarNode
					&& node.jjtGetChild(1) instanceof org.nfunk.jep.ASTConstant) {
				org.nfunk.jep.ASTVarNode varNode = (org.nfunk.jep.ASTVarNode) node.jjtGetChild(0);
				varid = getVariable_ID(varNode.getName());
				value = getValue(node.jjtGetChild(1));

				value = value - 1;
			} else if (node.jjtGetChild(1) instanceof org.nfunk.jep.ASTVarNode
					&& node.jjtGetChild(0) instanceof org.nfunk.jep.ASTConstant) {
				org.nfunk.jep.ASTVarNode varNode = (org.nfunk.jep.ASTVarNode) node.jjtGetChild(1);
				varid = getVariable_ID(varNode.getName());
				value = getValue(node.jjtGetChild(0));
				
				value = value - 1;
			} else {
				throw new RuntimeException("Unsupported expressions");
			}
			GEQHandle handle  = root.addGEQ();
			handle.update_const(value);
			handle.update_coef(varid, 1);
		}
		
		public Object visit(ASTFunNode node, Object data)
				throws ParseException {
			// Branches are tried in order and the first one whose operator and operand kinds match
			// wins; every "<=" is taken by its own branch below.
			if (node.getName().equals(">") 
					&& node.jjtGetChild(0) instanceof org.nfunk.jep.ASTVarNode
					&& node.jjtGetChild(1) instanceof org.nfunk.jep.ASTConstant) {
				org.nfunk.jep.ASTVarNode varNode = (org.nfunk.jep.ASTVarNode) node
						.jjtGetChild(0);
				org.nfunk.jep.ASTConstant constant = (org.nfunk.jep.ASTConstant) node
						.jjtGetChild(1);

				GEQHandle handle  = this.root.addGEQ();
				// Over integers x > c holds exactly when x - (c + 1) >= 0, so x > 3 becomes x - 4
				// >= 0.
				handle.update_const(((((Double)constant.getValue()).intValue())+1)*-1);
				handle.update_coef(getVariable_ID(varNode.getName()), 1);
			} else if (node.getName().equals(">=") 
					&& node.jjtGetChild(0) instanceof org.nfunk.jep.ASTVarNode
					&& node.jjtGetChild(1) instanceof org.nfunk.jep.ASTConstant) {
				org.nfunk.jep.ASTVarNode varNode = (org.nfunk.jep.ASTVarNode) node
						.jjtGetChild(0);
				org.nfunk.jep.ASTConstant constant = (org.nfunk.jep.ASTConstant) node
						.jjtGetChild(1);
				GEQHandle handle = this.root.addGEQ();
				// x >= c becomes x - c >= 0, for example x >= 2 gives x - 2 >= 0.
				handle.update_const(((Double) constant.getValue()).intValue()*-1);
				handle.update_coef(getVariable_ID(varNode.getName()), 1);

			} else if (node.getName().equals("<=")) {
				// x <= c becomes c - x >= 0, e.g. x <= 10 becomes -x + 10 >= 0. Other "<=" shapes,
				// such as x <= y or x + y <= 0, go to addLinear.
				if (node.jjtGetChild(0) instanceof org.nfunk.jep.ASTVarNode
						&& node.jjtGetChild(1) instanceof org.nfunk.jep.ASTConstant) {
					org.nfunk.jep.ASTVarNode varNode = (org.nfunk.jep.ASTVarNode) node
							.jjtGetChild(0);
					org.nfunk.jep.ASTConstant constant = (org.nfunk.jep.ASTConstant) node
							.jjtGetChild(1);
					GEQHandle handle = this.root.addGEQ();
					handle.update_const(((Double) constant.getValue()).intValue());
					handle.update_coef(getVariable_ID(varNode.getName()), -1);
				} else if (node.jjtGetChild(1) instanceof org.nfunk.jep.ASTVarNode
						&& node.jjtGetChild(0) instanceof org.nfunk.jep.ASTConstant) {
					org.nfunk.jep.ASTVarNode varNode = (org.nfunk.jep.ASTVarNode) node
							.jjtGetChild(1);
					org.nfunk.jep.ASTConstant constant = (org.nfunk.jep.ASTConstant) node
							.jjtGetChild(0);
					GEQHandle handle = this.root.addGEQ();
					// c <= x becomes x - c >= 0.
					handle.update_const(((Double) constant.getValue()).intValue()*-1);
					handle.update_coef(getVariable_ID(varNode.getName()), 1);
				} else {
					addLinear(node);
				}
			} else if (node.getName().equals(">=")
					&& node.jjtGetChild(0) instanceof org.nfunk.jep.ASTVarNode
					&& node.jjtGetChild(1) instanceof org.nfunk.jep.ASTVarNode) {
				org.nfunk.jep.ASTVarNode varNode1 = (org.nfunk.jep.ASTVarNode) node
						.jjtGetChild(0);
				org.nfunk.jep.ASTVarNode varNode2 = (org.nfunk.jep.ASTVarNode) node
						.jjtGetChild(1);
				// x >= y becomes x - y >= 0, with no constant term.
				GEQHandle handle = this.root.addGEQ();
				handle.update_coef(getVariable_ID(varNode1.getName()), 1);
				handle.update_coef(getVariable_ID(varNode2.getName()), -1);
			} else if (node.getName().equals("==")
					&& node.jjtGetChild(0) instanceof org.nfunk.jep.ASTVarNode
					&& node.jjtGetChild(1) instanceof org.nfunk.jep.ASTVarNode) {
				org.nfunk.jep.ASTVarNode varNode1 = (org.nfunk.jep.ASTVarNode) node
						.jjtGetChild(0);
				org.nfunk.jep.ASTVarNode varNode2 = (org.nfunk.jep.ASTVarNode) node
						.jjtGetChild(1);
				// x == y becomes the equality x - y = 0.
				EQHandle handle = this.root.addEQ();
				handle.update_coef(getVariable_ID(varNode1.getName()), 1);
				handle.update_coef(getVariable_ID(varNode2.getName()), -1);
			} else if (node.getName().equals("==")
					&& node.jjtGetChild(0) instanceof org.nfunk.jep.ASTVarNode
					&& node.jjtGetChild(1) instanceof org.nfunk.jep.ASTConstant) {
				org.nfunk.jep.ASTVarNode varNode = (org.nfunk.jep.ASTVarNode) node
						.jjtGetChild(0);
				org.nfunk.jep.ASTConstant constant = (org.nfunk.jep.ASTConstant) node
						.jjtGetChild(1);
				EQHandle handle = this.root.addEQ();
				handle.update_coef(getVariable_ID(varNode.getName()), 1);
				// x == c becomes x - c = 0, so x == 4 gives x - 4 = 0.
				handle.update_const(((Double) constant.getValue()).intValue()*-1);
			} else if (node.getName().equals("<")
					&& node.jjtGetChild(0) instanceof org.nfunk.jep.ASTVarNode
					&& node.jjtGetChild(1) instanceof org.nfunk.jep.ASTVarNode) {
				org.nfunk.jep.ASTVarNode varNode1 = (org.nfunk.jep.ASTVarNode) node
						.jjtGetChild(0);
				org.nfunk.jep.ASTVarNode varNode2 = (org.nfunk.jep.ASTVarNode) node
						.jjtGetChild(1);
				GEQHandle handle = this.root.addGEQ();
				handle.update_coef(getVariable_ID(varNode1.getName()), 1);
				handle.update_coef(getVariable_ID(varNode2.getName()), -1);
				handle.negate();
			} else if (node.getName().equals(">")
					&& node.jjtGetChild(0) instanceof org.nfunk.jep.ASTVarNode
					&& node.jjtGetChild(1) instanceof org.nfunk.jep.ASTVarNode) {
				org.nfunk.jep.ASTVarNode varNode1 = (org.nfunk.jep.ASTVarNode) node
						.jjtGetChild(0);
				org.nfunk.jep.ASTVarNode varNode2 = (org.nfunk.jep.ASTVarNode) node
						.jjtGetChild(1);
				GEQHandle handle = this.root.addGEQ();
				handle.update_coef(getVariable_ID(varNode1.getName()), 1);
				handle.update_coef(getVariable_ID(varNode2.getName()), -1);
				// x > y becomes x - y - 1 >= 0, the integer form of the strict inequality.
				handle.update_const(-1);
			} else if (node.getName().equals("<")
					&& node.jjtGetChild(0) instanceof org.nfunk.jep.ASTVarNode
					&& node.jjtGetChild(1) instanceof org.nfunk.jep.ASTConstant) {
				org.nfunk.jep.ASTVarNode varNode = (org.nfunk.jep.ASTVarNode) node
						.jjtGetChild(0);
				org.nfunk.jep.ASTConstant constant = (org.nfunk.jep.ASTConstant) node
						.jjtGetChild(1);
				GEQHandle handle = this.root.addGEQ();
				handle.update_coef(getVariable_ID(varNode.getName()), 1);
				handle.update_const(((Double) constant.getValue()).intValue()*-1);
				handle.negate();
			} else {
				// Everything not matched above, such as 3 < x or x >= n, is handed to addLinear.
				addLinear(node);
			}
			return null;
		}

		/**
		 * Shapes not matched above, such as x <= n - 1, x >= -1 or c > x, when both sides are linear:
		 * names, integer constants, +, - and unary minus. Other shapes add no constraint and raise no
		 * error.
		 */
		private void addLinear(ASTFunNode node) {
			String op = node.getName();
			// x == y is added as x >= y and y >= x.
			if (op.equals(">") || op.equals(">=") || op.equals("=="))
				addRow(node.jjtGetChild(0), node.jjtGetChild(1), op.equals(">") ? 1 : 0);
			// "<" and "<=" swap the sides so that the right operand is the greater one; x < n
			// becomes n - x - 1 >= 0.
			if (op.equals("<") || op.equals("<=") || op.equals("=="))
				addRow(node.jjtGetChild(1), node.jjtGetChild(0), op.equals("<") ? 1 : 0);
		}

		/**
		 * greater - smaller - strict >= 0, e.g. i <= n - 1 becomes n - 1 - i >= 0.
		 */
		private void addRow(Node greater, Node smaller, int strict) {
			// Both sides are checked for linearity before addGEQ, so a non-linear side never
			// leaves a half-filled row in root.
			if (!addTerms(null, greater, 1) || !addTerms(null, smaller, -1)) return;
			GEQHandle handle = this.root.addGEQ();
			addTerms(handle, greater, 1);
			addTerms(handle, smaller, -1);
			// With strict set to 1, c > x becomes c - x - 1 >= 0.
			handle.update_const(-strict);
		}

		/**
		 * Adds sign times the expression to the handle; with a null handle it only tells whether the
		 * expression is linear.
		 */
		private boolean addTerms(GEQHandle handle, Node node, int sign) {
			if (node instanceof ASTVarNode) {
				// In the check pass the handle is null and no lookup happens, so an unknown name
				// throws only while the row is being filled, after addGEQ.
				if (handle != null) handle.update_coef(getVariable_ID(((ASTVarNode) node).getName()), sign);
				return true;
			} else if (node instanceof ASTConstant) {
				// Constants are truncated to int before being scaled by the sign.
				if (handle != null) handle.update_const(((Double) ((ASTConstant) node).getValue()).intValue() * sign);
				return true;
			} else if (node instanceof ASTFunNode && ((ASTFunNode) node).getName().equals("UMinus")) {
				return addTerms(handle, node.jjtGetChild(0), -sign);
			} else if (node instanceof ASTFunNode && (((ASTFunNode) node).getName().equals("+")
					|| ((ASTFunNode) node).getName().equals("-"))) {
				// Under "-" the right operand takes the opposite sign, so n - 1 with sign -1 adds
				// -n and +1.
				int second = ((ASTFunNode) node).getName().equals("+") ? sign : -sign;
				return addTerms(handle, node.jjtGetChild(0), sign) && addTerms(handle, node.jjtGetChild(1), second);
			}
			// Products, quotients, function calls and any other node make the expression count as
			// non-linear.
			return false;
		}

		public Object visit(ASTVarNode node, Object data)
				throws ParseException {
			return null;
		}

		public Object visit(ASTConstant node, Object data)
				throws ParseException {
			return null;
		}
	}
	
	/**
	 * Exposes the native conjunction behind root; root is built by addAnd in the constructor.
	 */
	public F_And getRoot() {
		return ((And) root).fAnd;
	}

	/**
	 * Delegates to OmegaSet.map, so the "$t." prefix rule applies, and free or existential names
	 * give 0.
	 */
	public int[] map(String[] vars) {
		return this.omegaSet.map(vars);
	}
	
}
