package elrelin.soot;

import soot.Main;
import soot.PackManager;
import soot.Transform;
import soot.Transformer;

public class SootUtils {

	/**
	 * The transform is appended to the pack, so phases in one pack run in the order they are
	 * inserted.
	 */
	public static void insertTransformer(String pack, String phaseName, Transformer transformer) {
		PackManager.v().getPack(pack).add(new Transform(phaseName, transformer));
	}

	public static void run(String[] opts) {
		// jb runs its phases by name, so the offsets are tagged in place of jb.dtr, which the tagger runs.
		PackManager.v().getPack("jb").remove("jb.dtr");
		insertTransformer("jb", "jb.dtr", new BytecodeOffsetTagger());
		Main.main(opts);
	}
}
