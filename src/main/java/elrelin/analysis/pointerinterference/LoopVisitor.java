/*
 * Writes an XML fragment listing the bytecode offset of each loop header in a method, using loops
 * found by the LoopManager instance.
 */
package elrelin.analysis.pointerinterference;

import java.io.PrintStream;
import java.util.Iterator;

import elrelin.analysis.loop.Loop;
import elrelin.analysis.loop.LoopManager;
import elrelin.util.JimpleUtil;

import soot.SootMethod;

public class LoopVisitor
{

	private PrintStream out;
    private LoopManager loopManager;

	public LoopVisitor(PrintStream out) {
		
        this.loopManager = LoopManager.getInstance();
		this.out = out;
	}
	
	public void visit(SootMethod method) {
        
        // A method without loops produces no output at all, not even an empty loops element.
        if(this.loopManager.hasLoops(method)) {
        	
        	this.out.println("\t<loops>");
        	
        	for(Iterator loopsIterator = LoopManager.getInstance().getLoops(method).iterator();
        			loopsIterator.hasNext();) {
        		
        		Loop loop = (Loop) loopsIterator.next();
        		
        		// Each offset is written as an attribute value, e.g. a header at offset 12 gives
        		// <loop header_bcode="12"/>.
        		this.out.println("\t\t<loop header_bcode=\"" + JimpleUtil.getBytecodeOffsetForStatement(loop.getHeader()) + "\"/>");
        	}
        	
        	this.out.println("\t</loops>");
        }
	}
}
