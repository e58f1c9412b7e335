/*
 * Helpers that render a SootMethod as the opening of an XML method element: class type descriptor,
 * name with angle brackets escaped, and method descriptor, the latter two produced by Soot's
 * JasminClass.
 */
package elrelin.analysis.pointerinterference;

import soot.SootClass;
import soot.SootMethod;
import soot.jimple.JasminClass;

public class Utils {

    public static String getClassName(SootMethod method){
        return getClassName(method.getDeclaringClass());
    }

    public static String getClassName(SootClass sootClass){
        // Gives the JVM descriptor of the class type, of the form Lpkg/Name;.
        return JasminClass.jasminDescriptorOf(sootClass.getType());
    }

    /**
     * Escapes angle brackets so names fit an XML attribute: "<init>" becomes "&lt;init&gt;".
     */
    public static String getMethodName(SootMethod method){
        return method.getName().
            replaceAll("<","&lt;").
            replaceAll(">","&gt;");
    }

    public static String getMethodDescription(SootMethod method){
        return JasminClass.jasminDescriptorOf(method.makeRef());
    }

    /**
     * Returns only the opening tag; writing the closing method element is the caller's job.
     */
    public static String getMethodTag(SootMethod method){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(
            "<method "
        );
        stringBuffer.append(
            " mclass=\"" +
            getClassName(method) + 
            "\" "
        );
        stringBuffer.append(
            " mname=\"" +
            getMethodName(method) + 
            "\" "
        );
        stringBuffer.append(
            " mdesc=\"" +
            getMethodDescription(method) + 
            "\" >"
        );
        
        return stringBuffer.toString();
    }
    
    
}
