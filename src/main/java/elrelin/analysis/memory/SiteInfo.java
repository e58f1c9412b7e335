/*
 * Abstract holder pairing a site id with an optional local invariant; subclasses supply the
 * domain.
 */
package elrelin.analysis.memory;

import ar.renrorel.dc.domain.Domain;

import invariants.Invariant;

import java.io.Serializable;

/**
 * Almacena informacion sobre un site. 
 *
 */
public abstract class SiteInfo{
	
	Serializable id;
	Invariant invariant;
	
	/**
	 * Leaves the invariant null, so getLocalInvariant returns null.
	 */
	public SiteInfo(Serializable jimpleId){
		this.id=jimpleId;
	}
	
	public SiteInfo(Serializable jimpleId,Invariant invariant){
		this(jimpleId);
		this.invariant=invariant;
	}
	
	public Serializable getId() {
		return id;
	}

	public void setId(Serializable id) {
		this.id = id;
	}

	public Invariant getLocalInvariant(){
		return invariant;
	}
	
	public abstract Domain domain();
	
}
