/*
 * Keeps one lazily created, process-wide map from each method to its MethodMemoryModel and offers
 * views of the stored models. Within this class getModel is the only place models are created, so
 * the views list only methods already asked for; each view is a new collection built on every
 * call.
 */
package elrelin.analysis.memory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import soot.Scene;
import soot.SootClass;
import soot.SootMethod;

public class MemoryModel {

	private static MemoryModel memoryModel;	
	private Map models;

	private MemoryModel() {
		models = new HashMap();
	}
	
	public static MemoryModel getInstance() {
		if (memoryModel == null) {
			memoryModel = new MemoryModel();
		}
		return memoryModel;
	}
	
	public MethodMemoryModel getModel(SootMethod method) {
		MethodMemoryModel model = (MethodMemoryModel) models.get(method);
		if (model == null) {
			model = new MethodMemoryModel(method);
			models.put(method, model);
		}
		return model;
	}

	/**
	 * Copies the values into a new list, so changing the list does not touch the registry.
	 */
	public Collection getModels() {
		Collection all = new LinkedList();
		for (Iterator iter = models.keySet().iterator(); iter.hasNext();) {
			Object key = iter.next();
			all.add(models.get(key));
		}
		return all;
	}
	
	public Map getModels (final String pkg) {
		Map collected = new HashMap();
		for (Iterator iter = models.keySet().iterator(); iter.hasNext();) {
			Object key = iter.next();
			MethodMemoryModel model = (MethodMemoryModel) models.get(key);
			// The package must match exactly, so classes in subpackages are left out; matches are
			// grouped into lists keyed by declaring class.
			if (model.getSootMethod().getDeclaringClass().getPackageName().equals(pkg)) {
				List values = (List) collected.get(model.getSootMethod().getDeclaringClass());
				if (values == null) {
					values = new LinkedList();
					collected.put(model.getSootMethod().getDeclaringClass(), values);
				}
				values.add(model);
			}
		}
		return collected;
	}

	public Map getModelsGroupByClass() {
		Map collected = new HashMap();
		for (Iterator iter = models.keySet().iterator(); iter.hasNext();) {
			Object key = iter.next();
			MethodMemoryModel model = (MethodMemoryModel) models.get(key);
			List values = (List) collected.get(model.getSootMethod().getDeclaringClass());
			if (values == null) {
				values = new LinkedList();
				collected.put(model.getSootMethod().getDeclaringClass(), values);
			}
			values.add(model);
		}
		return collected;
	}

	public Map getModelsFromMainClass() {
		List all = new LinkedList();
		SootClass mainClass = Scene.v().getMainClass();
		// The result always has one entry, the main class, whose list is empty if none of its
		// methods has a model yet.
		for (Iterator iter = models.keySet().iterator(); iter.hasNext();) {
			Object key = iter.next();
			MethodMemoryModel model = (MethodMemoryModel) models.get(key);
			if (model.getSootMethod().getDeclaringClass().equals(mainClass)) {
				all.add(model);
			}
		}
		Map map = new HashMap();
		map.put(mainClass, all);
		return map;
	}
}
