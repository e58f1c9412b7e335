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
		Main.main(opts);
	}
}
