package elrelin.main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BytecodeOffsetTest {

	@Test
	public void namesAllocationsAndCallsByTheirBytecodeOffsets() throws Exception {
		Launchers.run(new DotMain(), "offsets.Twice");
		String dot = Launchers.read("dots/offsets.Twice_void main(java.lang.String[]).dot");
		// the offsets javap -c prints for offsets.Twice.main: anewarray 1, new 7, invokevirtual same 20, invokestatic make 26
		for (String node : new String[] { "\"new:7b1\"", "\"new:8b7\"", "\"call:9b20\"", "\"call:10b26\"" })
			assertTrue(dot, dot.contains(node + " [shape=ellipse]"));
	}
}
