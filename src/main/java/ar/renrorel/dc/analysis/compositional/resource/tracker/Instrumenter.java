package ar.renrorel.dc.analysis.compositional.resource.tracker;

import ar.renrorel.dc.analysis.compositional.InvokeStmt;
import ar.renrorel.dc.analysis.compositional.main.NewStmt;
import ar.renrorel.dc.memory.analysis.compositional.EscapeAnalysisResult;
import ar.renrorel.dc.memory.analysis.compositional.elrelin.ElrelinEscapeAnalysisResult;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import soot.Body;
import soot.BodyTransformer;
import soot.Scene;
import soot.SootMethod;
import soot.Unit;
import soot.Value;
import soot.jimple.AnyNewExpr;
import soot.jimple.AssignStmt;
import soot.jimple.IntConstant;
import soot.jimple.InvokeExpr;
import soot.jimple.Jimple;
import soot.jimple.NewArrayExpr;
import soot.jimple.NewExpr;
import soot.jimple.NewMultiArrayExpr;
import soot.jimple.ReturnStmt;
import soot.jimple.ReturnVoidStmt;
import soot.jimple.StaticInvokeExpr;
import soot.jimple.Stmt;
import soot.jimple.StringConstant;
import soot.util.Chain;

/**
 * Inserta trackers para controlar las invovaciones y las operaciones de new
 *
 */
@SuppressWarnings("unchecked")
public class Instrumenter extends BodyTransformer {

	/**
	 * The counters are held by this one shared instance and are reset only after a whole body is
	 * done, so bodies must be transformed one at a time.
	 */
	private static Instrumenter instance = new Instrumenter();

	/**
	 * The listener's class name is used both to load the target methods and, at the call check
	 * below, to keep calls into the listener itself from being tracked.
	 */
	private static final String LISTENER_CLASS = "ar.renrorel.dc.analysis.compositional.resource.tracker.ResourceTrackerListener";
	private static final String NEW_OBJECT_REGISTRATION_SIGNATURE = "void newObjectRegistrationEvent(java.lang.String,java.lang.String)";
	private static final String NEW_OBJECT_SIGNATURE = "void newObjectEvent(java.lang.String)";
	private static final String ANALIZABLE_CALL_SIGNATURE = "void analizableCallEvent(java.lang.String)";
	private static final String UNANALIZABLE_CALL_SIGNATURE = "void unanalizableCallEvent(java.lang.String)";
	/**
	 * A call to System.exit gets the program-exit events, because the program ends there and no
	 * return from main would run.
	 */
	private static final String EXIT_PROGRAM_METHOD_SIGNATURE = "void exit(int)";
	private Instrumenter() {
	}

	public static Instrumenter v() {
		return instance;
	}
	
	/**
	 * Site ids are numbered in the order statements are visited within one body. Changing the
	 * iteration order changes every id.
	 */
	private int newCounter = 0;
	private int invokeCounter =0;
	
	private void resetCounters(){
		newCounter = 0;
		invokeCounter = 0;
	}
	@Override
	protected void internalTransform(Body body, String phaseName, Map options) {

		SootMethod sootMethod = body.getMethod();
		EscapeAnalysisResult escapeAnalysisResult = new ElrelinEscapeAnalysisResult(sootMethod);
		Chain units = body.getUnits();

		//Instrmentación del método
		units.insertBefore(addMethodEnterEvent(sootMethod.getSignature()), units.getFirst());
		// The snapshot is taken after the enter call is inserted, so that call is visited too, and
		// the listener check skips it. Statements inserted while iterating are not revisited.
		Iterator<Stmt> stmtIt = units.snapshotIterator();
		while (stmtIt.hasNext()) {
			processStmt(body, units, stmtIt.next(),escapeAnalysisResult);
		}
		// The next body numbers its new and call sites from 0 again.
		resetCounters();
		
	}

	/**
	 * Analiza sentencia por sentencia del método en cuestión y realiza
	 * instrumentación para realizar el tracking de 
	 * 	  new
	 *    invocaciones a otros métodos
	 *    retornos de métodos
	 * @param body
	 * @param units
	 * @param s
	 * @param result
	 */
	private void processStmt(Body body, Chain units, Stmt s, EscapeAnalysisResult result) {
		SootMethod sootMethod = body.getMethod();

		/**
		 * Si es una operación de alocación "new", se insertan eventos de alocación en el método.
		 * La partición se obtiene del resultado del análisis de Escape; si la alocación no escapa
		 * del método se usa la partición "Temporal".
		 */
		if(s instanceof AssignStmt){
			AssignStmt as = (AssignStmt)s;
			Value exp = as.getRightOp();
			if(exp instanceof AnyNewExpr){
				NewStmt newStmt =new NewStmt(as,body.getMethod(),newCounter++);
				// Allocations that do not escape the method are charged to "Temporal". The escape
				// result is only asked for a partition when the allocation may escape.
				String partId = result.mayEscapeMethod(newStmt)? result.getPartition(newStmt).id():"Temporal";
				List instrumentation = null;
				if(exp instanceof NewExpr){
					instrumentation = addNewObjectEvent(newStmt.id().toString(),partId);
				}
				else if(exp instanceof NewArrayExpr || exp instanceof NewMultiArrayExpr){
					instrumentation = addNewArrayEvent(newStmt.id().toString(),partId,body, s);
				}	
				if(instrumentation!= null) {
					
					// The events go before the allocation itself, so registration happens before
					// the object exists.
					units.insertBefore(instrumentation, s);
				}
				
			}
		}
		
		/**
		 * Instrumentación de la llamada a metodos.
		 */
		if (s.containsInvokeExpr()) {
			InvokeExpr expr = s.getInvokeExpr();
			if (!expr.getMethod().getDeclaringClass().getName().contains(LISTENER_CLASS)) {
				// invokeCounter advances only for calls that are not to the listener, so the
				// inserted listener calls do not shift call-site ids.
				String invokeStmt = InvokeStmt.id(sootMethod.getSignature(), String.valueOf(invokeCounter++));
				SootMethod method = expr.getMethod();
				List instrumentation = null;
				if(method.getDeclaringClass().getName().equals("java.lang.System")&& EXIT_PROGRAM_METHOD_SIGNATURE.equals(method.getSubSignature()))
					instrumentation = addMainMethodExitEvent(Scene.v().getMainMethod().getSignature());
				else
					instrumentation = addCallEvent(method,body,s,invokeStmt);
				if(instrumentation!= null) units.insertBefore(instrumentation, s);
			}
		}

		/**
		 * Instumentación del retorno de métodos
		 */
		if (s instanceof ReturnStmt || s instanceof ReturnVoidStmt) {
			// A return from the main class's main also emits the global exit(), which prints the
			// summaries. Any other return emits only exit(signature). A method left by an
			// exception emits no exit event; the listener's exitMethod unwinds such frames at the
			// next exit.
			if (sootMethod
					.equals(Scene.v().getMainClass().getMethod("void main(java.lang.String[])"))) {
				units.insertBefore(addMainMethodExitEvent(sootMethod.getSignature()), s);
			} else {
				units.insertBefore(addMethodExitEvent(sootMethod.getSignature()), s);
			}
		}
	}

	
	/**
	 * Construye el evento del llamado a un método post procesamiento
	 * @param method
	 * @param body
	 * @param s
	 * @param invokeStmt
	 * @return
	 */
	private List<Unit> addCallEvent(SootMethod method,Body body,Stmt s,String invokeStmt) {

		List<Unit> code = new Vector<Unit>();
		// Only the call-site id reaches the listener. It is pushed on the listener's call stack
		// and popped when a frame is merged into its caller.
		addNewStaticInvokeExpr(code, ANALIZABLE_CALL_SIGNATURE, StringConstant.v(invokeStmt)); 
		return code;
	}


	/**
	 * Construye el registro de la partición y el evento de alocación de un objeto.
	 * 
	 * @param insSite
	 *            identificador de la sentencia new
	 * @param partition
	 *            partición asociada a la alocación
	 * @return las sentencias a insertar
	 */
	private List<Unit> addNewObjectEvent(String insSite,String partition) {

		List<Unit> code = new Vector<Unit>();
		// Registration must come first, because newObjectEvent(String) looks up the partition
		// registered under the same site id and throws if none is found.
		addNewStaticInvokeExpr(code, NEW_OBJECT_REGISTRATION_SIGNATURE, StringConstant.v(insSite),StringConstant.v(partition));
		addNewStaticInvokeExpr(code, NEW_OBJECT_SIGNATURE, StringConstant.v(insSite));
		return code;
	}

	/**
	 * Construye el registro de la partición y el evento de alocación de un array,
	 * pasando como parámetros las dimensiones del array.
	 * @param insSite
	 * @param partId 
	 * @param body 
	 * @param s 
	 * @return
	 */
	private List addNewArrayEvent(String insSite, String partId, Body body, Stmt s) {
		
		//Inicialización de parámetros
		AssignStmt as = (AssignStmt) s;
		Value exp = as.getRightOp();	
		List newArrayParam = new Vector();
		//Setea los parámetros de la nueva llamada
		if(exp instanceof AnyNewExpr){
			if(exp instanceof NewExpr){
				newArrayParam.add(IntConstant.v(0));
			}
			else if(exp instanceof NewArrayExpr){ // single dimension array  o
				NewArrayExpr newArrExp = (NewArrayExpr)exp;
				newArrayParam.add(newArrExp.getSize());
			}
			else if(exp instanceof NewMultiArrayExpr){ // multi dimension  array  o
				NewMultiArrayExpr newMArrayExp = (NewMultiArrayExpr)exp;
				Iterator iter = newMArrayExp.getSizes().iterator();
				while(iter.hasNext()){
					Value element = (Value)iter.next();
					newArrayParam.add(element);
				}
			}
		}

		List<Unit> code = new Vector();
		//Registración del parition para el tracker
		addNewStaticInvokeExpr(code, NEW_OBJECT_REGISTRATION_SIGNATURE, StringConstant.v(insSite), StringConstant.v(partId));
		
		// The signature gets one int per dimension. For example, two sizes give "void
		// newArrayEvent(java.lang.String,int,int)". The listener must declare an overload with
		// exactly that many ints, or the lookup fails.
		String sMethodtoCall = "void newArrayEvent(java.lang.String";
		//Agrega la lista de enteros que representan las dimensiones del array.
		for(int i=0;i<newArrayParam.size();i++){
			sMethodtoCall +=",int";
		}
		//Fin de la especificación de la firma del método...
		sMethodtoCall+=")";
		SootMethod toCall = getTargetMethod(sMethodtoCall);
		List args = new Vector();

		// Se envía como primer parametro el identificador de la instrucción.
		args.add(StringConstant.v(insSite));
		// The sizes are the Jimple values themselves, locals or constants, so the runtime lengths
		// are what get passed.
		args.addAll(newArrayParam);
		StaticInvokeExpr invExpr = Jimple.v().newStaticInvokeExpr(toCall.makeRef(), args);
		code.add(Jimple.v().newInvokeStmt(invExpr));
		return code;
	}

	private List<Unit> newStaticInvokeExpr(String methodDescription,Value... values) {
		List<Unit> code = new Vector<Unit>();
		SootMethod toCall = getTargetMethod(methodDescription);
		StaticInvokeExpr invExpr = Jimple.v().newStaticInvokeExpr(toCall.makeRef(), Arrays.asList(values));
		code.add(Jimple.v().newInvokeStmt(invExpr));
		return code;
	}

	private void addNewStaticInvokeExpr(List<Unit> code,String methodDescription,Value... values) {
		SootMethod toCall = getTargetMethod(methodDescription);
		StaticInvokeExpr invExpr = Jimple.v().newStaticInvokeExpr(toCall.makeRef(), Arrays.asList(values));
		code.add(Jimple.v().newInvokeStmt(invExpr));
	}
	
	private SootMethod getTargetMethod(String methodDescription){
		// The listener class is loaded before every lookup, so a lookup works even on the first
		// instrumented body.
		Scene.v().loadClassAndSupport(LISTENER_CLASS);
		return Scene.v().getSootClass(LISTENER_CLASS).getMethod(methodDescription);
	}

	private List addMethodEnterEvent(String method) {
		return newStaticInvokeExpr("void enter(java.lang.String)",StringConstant.v(method));
	}

	private List addMethodExitEvent(String method) {
		return newStaticInvokeExpr("void exit(java.lang.String)",StringConstant.v(method));
	}

	/**
	 * <ul>
	 * <li>Registra la salida del método.
	 * <li>Notifica la finalización de la ejecución del programa.
	 * </ul>
	 * 
	 * @param method
	 */

	private List addMainMethodExitEvent(String method) {
		List code = new Vector();

		// exit(method) runs first so main's frame is popped and registered before exit() prints
		// the summaries.
		SootMethod toCall = getTargetMethod("void exit(java.lang.String)");
		StaticInvokeExpr invExpr = Jimple.v().newStaticInvokeExpr(toCall.makeRef(), StringConstant.v(method));
		code.add(Jimple.v().newInvokeStmt(invExpr));

		toCall = getTargetMethod("void exit()");
		invExpr = Jimple.v().newStaticInvokeExpr(toCall.makeRef());
		code.add(Jimple.v().newInvokeStmt(invExpr));
		
		return code;
	}
}
