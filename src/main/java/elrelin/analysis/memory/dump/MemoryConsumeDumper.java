/*
 * Writes per-method memory consumption to a file as XML-like text. The constructor opens the file
 * and writes the opening <Consume> tag. Each analyze call appends one method block, but only for
 * methods the filter does not exclude. finish writes the closing tag and closes the stream, so
 * analyze calls belong between construction and finish. Each method's body is printed by handing a
 * shared MemoryModelVisitor to the model's accept.
 */
package elrelin.analysis.memory.dump;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Map;

import elrelin.analysis.IMethodAnalysis;
import elrelin.analysis.filter.MethodFilter;
import elrelin.analysis.memory.MemoryModel;
import elrelin.analysis.memory.MethodMemoryModel;
import elrelin.analysis.pointerinterference.Utils;

import soot.G;
import soot.SootMethod;

/**
 * The file is overwritten, so it holds the one <Consume> block of the last dumper.
 */
public class MemoryConsumeDumper implements IMethodAnalysis {
    private PrintStream out;
    private Map options;
    private boolean verbose = false;
    private MethodFilter methodFilter;
    private MemoryModelVisitor memoryModelVisitor;

    public Map getOptions() {
		return options;
	}

	/**
	 * Both flags are read only here: verbose defaults to false and printFamilies to true when the
	 * entry is absent.
	 */
	public void setOptions(Map options) {
		this.options = options;
		verbose = getOption("verbose", false);
		memoryModelVisitor.setPrintFamilies(getOption("printFamilies", true));
	}
    
    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so a present value such as
     * "yes" gives false, not the default.
     */
    private boolean getOption( String propertyName, boolean defaultValue ){
    	String value = (String)options.get(propertyName);
    	return value != null ? Boolean.parseBoolean( value ) : defaultValue;
    }

	public MemoryConsumeDumper(File file, MethodFilter filter) {
        try{
	      FileOutputStream fos = new FileOutputStream(file);
          out = new PrintStream(fos);
          methodFilter = filter;
          memoryModelVisitor = new MemoryModelVisitor(out);        
          out.println("<Consume>");
	}catch (Exception e) {
	    throw new RuntimeException("Cound not create file: " + file.getName());
        }
    }

    private void beginMethod(SootMethod method) {
    	if ( verbose )
    		G.v().out.println( "Dumping method " + method.getSignature() );
    	out.println(Utils.getMethodTag(method));
    }
    
    /**
     * Closes the block begun by the Utils.getMethodTag line and leaves a blank line between
     * methods.
     */
    private void endMethod(SootMethod method) {
        out.println("  </method>\n");
    }

    public void analyze(SootMethod method) {
    	if( !methodFilter.exclude(method)) {
    		MethodMemoryModel methodMemoryModel = MemoryModel.getInstance().getModel(method);
    		beginMethod(method);
    		methodMemoryModel.accept(memoryModelVisitor);
    		endMethod(method);
    	}
    }
    
    public void finish() {
    	out.println("</Consume>");
    	out.close();
    }
}
