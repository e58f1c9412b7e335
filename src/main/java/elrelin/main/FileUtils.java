/*
 * Builds result file paths under target/<className>/, creating each directory level as needed.
 * getResultFile deletes any previous file so the caller starts fresh, while
 * getResultXMLFileIfExists only looks one up.
 */
package elrelin.main;

import java.io.File;

public class FileUtils {

	public  static final String RESULTS_ROOT = "target/";

	static final void ensureDir(String dir){
		File file = new File(dir);
		if ( !file.exists() ) file.mkdir();
	}

	static final File getResultXMLFile(String className, String name){
		return getResultFile(className, name+ ".xml");
	}

	static final File getResultFile(String className, String name){
		// mkdir creates one level only, so the root must exist before the per-class folder is
		// made.
		ensureDir(RESULTS_ROOT);
		String path = RESULTS_ROOT+"/"+className;
		ensureDir(path);
		// E.g. className Foo and name out.xml give target//Foo/out.xml, which java.io.File
		// normalises to target/Foo/out.xml.
		String fileName = path+"/"+name;
		new File(fileName).delete();
		return new File(fileName);
	}

	static final File getResultXMLFileIfExists(String className, String name){
		String fileName = RESULTS_ROOT+"/"+className+"/"+name+".xml";
		File file = new File(fileName);
		// Returns null when no such file exists, so callers must check.
		return file.exists() ? file : null;
	}
}
