package ar.renrorel.dc.analysis.compositional.resource.tracker;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class ResourceTrackerListener {

	private static final boolean DEBUG = true;

	/**
	 * Every static entry point forwards to this single instance, because instrumented code only
	 * calls statics.
	 */
	private static ResourceTrackerListener instance = new ResourceTrackerListener();

	/**
	 * Stack de invocaciones a métodos
	 */
	private Stack<StackFrame> methodExecutions = new Stack<StackFrame>();
	/**
	 * Holds one call-site id per tracked call. Each merge of a callee frame into its caller pops
	 * one id.
	 */
	private Stack<String> callStmts= new Stack<String>();
	/**
	 * Mapa con los resultados de ordenes de consumo de memoria por cada metodo de los cuales se registraron datos.
	 */
	private Map<String, Set<StackFrame>> executions = new LinkedHashMap<String, Set<StackFrame>>();
																							
	private LifeTimeOracle lifeTimeOracle = new LifeTimeOracle();
	
	public ResourceTrackerListener() {
	}

	/**
	 * Entry point para el registro de alocaciones de memoria.
	 * @param newStmt identificador del punto de programa de alocación. El identificador está asociado a un espacio determinado en el resultado del análisis de escape.
	 * @param partition partition particion o identificador del espacio asociado a la alocación.
	 */
	public static void newObjectRegistrationEvent(String newStmt, String partition){
		// Instrumentation calls this right before each allocation event with the same site id.
		instance.lifeTimeOracle.registerPartition(newStmt, partition);
	}

	public static void enter(String methodName){
		instance.enterMethod(methodName);
	}

	public static void exit(String methodName){
		instance.exitMethod(methodName);
	}

	
	public static void exit(){
		instance.exitEvent();
	}
	
	public static void newObjectEvent(String cs, String partId) {
		instance.newObject(partId);
	}
	
	public static void newObjectEvent(String newStmt) {
		String partId = instance.lifeTimeOracle.getPartition(newStmt);
		instance.newObject(partId);
	}
	
	public static void newArrayEvent(String cs, String partId, int size){
		instance.newArray(partId,size);
	}

	public static void newArrayEvent(String newStmt,int size){
		String partId = instance.lifeTimeOracle.getPartition(newStmt);
		instance.newArray(partId,size);
	}

	public static void newArrayEvent(String newStmt, int firstDimension, int secondDimension){
		instance.newArray(instance.lifeTimeOracle.getPartition(newStmt), firstDimension, secondDimension);
	}

	public static void newArrayEvent(String cs, String partId, int firstDimension, int secondDimension){
		instance.newArray(partId,firstDimension, secondDimension);
	}

	public static void newObjectEvent(String cs, String partId, int firstDimension, int secondDimension, int thirdDimension) {
		instance.newArray(partId,firstDimension, secondDimension, thirdDimension);
		
	}

	/**
	 * Entry point para el registro de invocaciones a pedido del llamador.
	 * @param callStmt
	 */
	public static void analizableCallEvent(String callStmt) {
		instance.analizableCall(callStmt);
	}

	private void analizableCall(String callStmt) {
		debug("Analizable call --> "+callStmt);
		callStmts.push(callStmt);
	}


	private void newObject(String partId) {
		debug("New object --> "+partId);
		// The allocation is charged to the innermost frame. Each instrumented body starts with an
		// enter call, so a frame exists there.
		StackFrame frame = methodExecutions.peek();
		frame.allocateObject(partId);
	}


	private void newArray(String partId, int firstDimension) {
		debug("New array [ "+firstDimension+" ] --> "+partId);
		StackFrame methodExecution = methodExecutions.peek();
		methodExecution.allocateArray(partId, firstDimension);
	}


	private void newArray(String partId,int firstDimension, int secondDimension) {
		newArray(partId, firstDimension * secondDimension);
	}

	
	private void newArray(String partId,int firstDimension, int secondDimension, int thirdDimension) {
		newArray(partId, firstDimension * secondDimension * thirdDimension);
	}
	/**
	 * Imprime la información de debug
	 * @param message
	 */
	private void debug(String message) {
		if (DEBUG) {
			System.out.println(message);
		}
	}

	private void info(String message) {
		System.out.println(message);
	}
	
	public void callMethod(String callStmt) {
		debug("call-->: " + callStmt);
		callStmts.push(callStmt);
	}


	public void enterMethod(String methodSignature) {
		debug("enter: " + methodSignature);
		StackFrame methodExecution = new StackFrame(methodSignature);
		this.methodExecutions.push(methodExecution);
	}

	/**
	 * Desapila los frames hasta llegar al del método indicado, combinando cada uno
	 * con su llamador y registrándolo.
	 * @param methodSignature
	 */

	public void exitMethod(String methodSignature) {
		debug("exit:"+methodSignature);
		StackFrame frame = null;
		// With frames [main, a, b], exit("a") pops b and merges it into a, then pops a and merges
		// it into main. If no frame matches, the pop on an empty stack throws.
		do{
			frame = methodExecutions.pop();
			// The outermost frame has no caller to merge into.
			if(!methodExecutions.isEmpty()){
				merge(methodExecutions.peek(), frame);
			}
			if(!frame.isEmpty()) info(frame.toString());
			register(frame);
		}while(!frame.getMethod().equals(methodSignature));
	}


	/**
	 * The callee's temporal consumption raises the caller's maximum, and one call-site id is
	 * consumed per merge.
	 */
	private void merge(StackFrame caller, StackFrame callee) {
		System.out.println("Merging stacks frames:" + caller.getMethod() + "<--"+ callee.getMethod());
		
		//Compara y actualiza el máximo consumo del llamador con el consumo temporal de la memoria consumida por el callee
		caller.updateMaxCall(callee.getTemporal());
		
		//Desapila la llamada correspondiente al callee.
		callStmts.pop();
		callee.memoryDump();
	}


	private void register(StackFrame frame) {
		//Lógica de registro de las ordenes de consumo de para un método dado.
		Set<StackFrame> set;
		// Executions are grouped by method signature in first-exit order, which is the order
		// exitEvent prints them.
		if (executions.containsKey(frame.getMethod())) {
			set = executions.get(frame.getMethod());
		}else{
			set = new LinkedHashSet<StackFrame>();
			executions.put(frame.getMethod(), set);
		}
		set.add(frame);
	}
	
	/**
	 * Invocación indicando que la ejecución ha finalizado. Se presenta la información sobre las últimas ordenes de consumo de memoria.
	 */
	private void exitEvent() {
		info("Printing estatistics");
		info("Consumption summaries:");
		// Only frames with recorded consumption are printed.
		for(String method: executions.keySet()){
			for(StackFrame frame: executions.get(method)){
				if(!frame.isEmpty()){
					info(frame.toString());
				}
			}
		}
	}
}
