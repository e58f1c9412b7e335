package elrelin.main;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PointsToStatsMainTest {

	@Test
	public void printsTheAveragesOverTheGraphs() {
		String dump = Launchers.run(new PointsToStatsMain(), "example.Main");
		assertTrue(dump, dump.contains("==================== <example.Node: void register(example.Node)>"));
		// main without arguments only prints the averages over the graphs the run left
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(bytes, true));
		PointsToStatsMain.main(new String[0]);
		System.setOut(out);
		String stats = bytes.toString();
		// register links its parameter to the static field of Node
		assertTrue(stats, stats.matches("(?s)Graphs number [1-9]\\d*\n\nEdges \\d.*"
				+ "\nLinked Parameter to a Static Object per Graph 0\\.\\d*[1-9]\\d*\n"));
	}
}
