/*
 * Instruments tracker.Main, then runs the instrumented program in a separate JVM with the argument
 * exit. It checks the consumption summaries that the program prints, one per method in a fixed
 * order.
 */
package ar.renrorel.dc.analysis.compositional.resource.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.Test;

import elrelin.main.Launchers;
import soot.G;

public class ResourceTrackerInstrumentationTest {

	@Test
	public void theInstrumentedTargetPrintsItsConsumptionPerPartitionOnSystemExit() throws Exception {
		// The tracker's classes are the working directory's "classes" folder, as the launcher expects.
		File classes = new File("classes");
		// The link is made only when it is missing, so a second run reuses the one already there.
		if (!classes.exists()) {
			Files.createSymbolicLink(classes.toPath(), new File("../classes").getAbsoluteFile().toPath());
		}
		System.setProperty("soot.classpath", Launchers.TEST_CLASSES + ":VIRTUAL_FS_FOR_JDK");
		G.reset();
		try {
			ResourceTrackerInstrumentation.main(new String[] { "tracker.Main", "../../examples/resource.properties" });
		} finally {
			System.clearProperty("soot.classpath");
		}
		// stderr is merged into stdout, so the assertion messages show everything the child
		// printed.
		Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "contadores:classes",
				"tracker.Main", "exit").redirectErrorStream(true).start();
		String out = new String(run.getInputStream().readAllBytes());
		// A nonzero exit fails the test and prints the child's output.
		assertEquals(out, 0, run.waitFor());
		// store() and make() each charge their escaping partition, loop(4) its temporal one, and
		// main's new int[2][3] its 6 elements to main's temporal one.
		String summaries = out.substring(out.indexOf("Consumption summaries:"));
		// (?!\1) requires make's partition id to differ from the one captured for store. Each
		// temporal value is its Temporal count plus maxCall, as StackFrame.getTemporal adds them:
		// loop gives 4+0 = 4, and main gives 6+4 = 10.
		assertTrue(summaries, Pattern.compile("Consumption summaries:\n"
				+ "<tracker.Main: void store\\(\\)> temporal=0 maxCall=0 partitions=\\{(P\\d+)=1\\}\n"
				+ "<tracker.Main: java.lang.Object make\\(\\)> temporal=0 maxCall=0 partitions=\\{(?!\\1)P\\d+=1\\}\n"
				+ "<tracker.Main: void loop\\(int\\)> temporal=4 maxCall=0 partitions=\\{Temporal=4\\}\n"
				+ "<tracker.Main: void main\\(java.lang.String\\[\\]\\)> temporal=10 maxCall=4 partitions=\\{Temporal=6\\}\n")
				.matcher(summaries).matches());
	}
}
