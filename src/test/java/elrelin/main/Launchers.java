package elrelin.main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import soot.G;

/**
 * Runs a launcher on a target compiled into target/test-classes with the options the README
 * gives for Java 17, in target/run, and returns what it printed.
 */
public class Launchers {

	public static final String TEST_CLASSES = new File("../test-classes").getAbsolutePath();

	/** The README's options: the target's classes before the JDK's, JDK bodies left out. */
	public static final String[] JDK17 = { "-cp", TEST_CLASSES, "-pp", "-no-bodies-for-excluded",
			"-x", "jdk.*", "-x", "java.*", "-x", "sun.*", "-x", "javax.*", "-x", "com.sun.*",
			"-p", "cg", "all-reachable:false" };

	public static String run(AbstractLauncher launcher, String... args) {
		List<String> all = new ArrayList<String>(Arrays.asList(JDK17));
		all.addAll(Arrays.asList(args));
		G.reset();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(bytes, true));
		G.v().out = System.out;
		try {
			launcher.start(all.toArray(new String[all.size()]));
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	public static String read(String fileName) throws java.io.IOException {
		return org.apache.commons.io.FileUtils.readFileToString(new File(fileName), "UTF-8");
	}
}
