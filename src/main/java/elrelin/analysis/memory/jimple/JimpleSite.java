package elrelin.analysis.memory.jimple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import elrelin.analysis.memory.Site;
import elrelin.util.JimpleUtil;

import soot.Body;
import soot.Local;
import soot.SootMethod;
import soot.jimple.Stmt;

/***
 * 
 * A JimpleSite identifies a bytecode offset on a given SootMethod
 * 
 * For this purpose two data is needed, the enclosing SootMethod instance, and a byte code offset.
 * 
 * The constructor creates a SiteId using the SiteIdBuilder. 
 *
 */
@Deprecated
public class JimpleSite implements Site {
	
	/**
	 * Shared by every site. A builder set through setIdBuilder affects only sites constructed
	 * afterwards, because each id is built once in the constructor.
	 */
	static SiteIdBuilder builder = new JimpleSiteIdBuilder();
	
	public static void setIdBuilder(SiteIdBuilder idBuilder) {
		builder = idBuilder;
	}

	SootMethod sootMethod;
	Stmt stmt;
	int jimpleByteCode;
	
	Serializable id;

	/**
	 * The offset and id are computed once here; setStmt later changes neither of them.
	 */
	public JimpleSite(SootMethod sootMethod, Stmt stmt) {
		this.sootMethod = sootMethod;
		this.stmt = stmt;
		this.jimpleByteCode = JimpleUtil.getBytecodeOffsetForStatement(stmt);
		this.id = builder.build(sootMethod, stmt, jimpleByteCode);
	}

	public String getClassName() {
		return this.sootMethod.getDeclaringClass().getName();
	}

	public String getMethodName() {
		return this.sootMethod.getName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see elrelin.analysis.memory.Site#getId()
	 */
	public Serializable getId() {
		return id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see elrelin.analysis.memory.Site#getMehod()
	 */
	public SootMethod getMehod() {
		return sootMethod;
	}

	public Stmt getStmt() {
		return stmt;
	}

	public void setStmt(Stmt stmt) {
		this.stmt = stmt;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see elrelin.analysis.memory.Site#getRelevantParameters()
	 */
	public List getRelevantParameters() {
		// Requires an active body. For an instance method the this local comes first, then the
		// parameters in declaration order. A static method without parameters gives an empty list.
		List parameters = new ArrayList();

		Body body = this.getMehod().getActiveBody();

		// add this parameter
		if (!body.getMethod().isStatic()) {
			parameters.add(body.getThisLocal());
		}

		// fill list of parameters
		for (int i = 0; i < this.getMehod().getParameterCount(); i++) {
			Local parameter = body.getParameterLocal(i);
			parameters.add(parameter);
		}

		return parameters;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see elrelin.analysis.memory.Site#getParametersNames()
	 */
	public SortedSet getParametersNames() {
		// A TreeSet, so names come back sorted rather than in declaration order, and equal names
		// collapse into one entry.
		SortedSet parameters = new TreeSet();

		Body body = this.getMehod().getActiveBody();

		// add this parameter
		if (!body.getMethod().isStatic()) {
			parameters.add(body.getThisLocal().getName());
		}

		// fill list of parameters
		for (int i = 0; i < this.getMehod().getParameterCount(); i++) {
			Local parameter = body.getParameterLocal(i);
			parameters.add(parameter.getName());
		}

		return parameters;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see elrelin.analysis.memory.Site#getByteCodePosition()
	 */
	public int getByteCodePosition() {
		return this.jimpleByteCode;
	}

}
