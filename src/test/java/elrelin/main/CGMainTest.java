/*
 * Runs CGMain on example.Main and checks two things: the call-graph edges it prints, and the scene
 * dot file and per-method text file it writes under callgraph.
 */
package elrelin.main;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class CGMainTest {

	@Test
	public void printsEdgesAndWritesDotAndMethodFiles() throws Exception {
		String out = Launchers.run(new CGMain(), "example.Main");
		assertTrue(out, out.contains("STATIC edge: staticinvoke <example.Node: void register(example.Node)>(list) in <example.Main: void main(java.lang.String[])>"));
		// the interface call reaches both implementations
		assertTrue(out, out.matches("(?s).*\\[-?\\d+\\] : 2 .*interfaceinvoke shape.<example.Shape: int area\\(\\)>.*"));
		assertTrue(Launchers.read("callgraph/example.Main-scene.dot").contains("example.Node: void link"));
		// The per-method file name is the class name followed by the method's subsignature.
		assertTrue(Launchers.read("callgraph/example.Main.example.Node chain(int).txt").contains("<example.Main: example.Node chain(int)>"));
	}
}
