/*
 * Shortens method subsignatures and qualified type names by dropping everything up to the last
 * dot.
 */
package elrelin.util;

import java.util.StringTokenizer;

public class SignatureUtil{
	public static String shrinkSootMethodSubSignature(String subsignature, boolean includeRetType){
		// For "void foo(java.lang.String,int)" this keeps "foo(" by skipping the return type
		// before the first space.
		String namePlusOB = subsignature.substring(subsignature.indexOf(' ')+1,subsignature.indexOf('(')+1);
		StringBuffer buffer = new StringBuffer(namePlusOB);
		
		// add parameter types to the signature w/o the class signatures
		String args = subsignature.substring(subsignature.indexOf('(')+1,subsignature.indexOf(')'));
		StringTokenizer tokenizer = new StringTokenizer(args,",",false);
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			// Continuing the example, "java.lang.String" becomes "String" and "int" stays, giving
			// "foo(String,int)".
			buffer.append(token.substring(token.lastIndexOf('.')+1));
			if (tokenizer.hasMoreTokens())
				buffer.append(',');
		}
		
		buffer.append(')');
		
		return buffer.toString();
	}
	
	public static String typeSimpleName(String qname){
		int dotIndex = qname.lastIndexOf('.');
		// With no dot, as in "int", the name is already simple.
		if(dotIndex >= 0)
			return qname.substring(dotIndex+1,qname.length());
		else
			return qname;
	}
}
