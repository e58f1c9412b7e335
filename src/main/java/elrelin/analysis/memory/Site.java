package elrelin.analysis.memory;

import java.io.Serializable;
import java.util.List;
import java.util.SortedSet;

import soot.SootMethod;

/**
 * A program point that the memory analysis tracks, identified by getId.
 */
public interface Site {

	
	/**
	 * El id de un site puede ser un jimple id o otro tipo de id (de momento esta pensado solo jimple)
	 * 
	 * @return the unique site identifier
	 */
	public Serializable getId(); 
	
	/**
	 * The method that contains this site.
	 */
	public SootMethod getMehod();
		
	/**
	 * @return the parameters relevant for the site 
	 */
	public List getRelevantParameters(); 
	
	
	/**
	 * The byte code position of the site
	 */
	public int getByteCodePosition();
	
	
	/**
	 * Getting method parameter variable names at site position
	 * @return
	 */
	public SortedSet getParametersNames();
	
}
