/*
 * Maps allocation-site ids to partition names: registerPartition stores or overwrites the pair,
 * and getPartition returns it, throwing when the id was never registered. bindPartition resolves a
 * call-site id through a per-caller map, answering "Temporal" when the caller has no map and
 * failing when the caller has one without that call.
 */
package ar.renrorel.dc.analysis.compositional.resource.tracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LifeTimeOracle {

	private Map<String,Map<String,String>> heapBinding = new HashMap<String,Map<String,String>>();
	private Map<String,String> newStmtMapping = new HashMap<String,String>();
	
	public void init(){
		String file = System.getProperty("ea.result");
		File eaFile = new File(file);
		
		BufferedReader eaReader;
		try {
			eaReader = new BufferedReader(new FileReader(file));
			String line = null;
			eaReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public void registerPartition(String newStmt, String partition){
		System.out.println("Registering "+newStmt+" at "+partition);
		newStmtMapping.put(newStmt, partition);
	}
	
	public String getPartition(String newStmt){
		String partition = newStmtMapping.get(newStmt);
		if(partition == null){
			throw new RuntimeException("Unable to find partitions for"+ newStmt);
		}
		return partition;
	}
	
	public String bindPartition(String callStmt, String calleePartition){

		// The caller key is the text before the first "@", so "A.m@4" gives "A.m"; an id without
		// "@" makes substring throw.
		String caller = callStmt.substring(0,callStmt.indexOf("@"));
		
		Map<String,String> binding = heapBinding.get(caller);
		if(binding == null){
			return"Temporal";
		}
		String partition = binding.get(callStmt);
		if(partition == null){
			throw new RuntimeException("Unnable to bind partition");
		}
		return partition;
	}
}
