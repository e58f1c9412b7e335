package instrumentation.daikon;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Reads an invariant detector's text output: program points separated by lines of '=', each a
 * line with the point's name, the site name with dots turned into '_', then one invariant a line
 * over variables named with that prefix and '_', e.g. "example_Main_chain_26c9_i >= 0". Lines
 * before the first separator are skipped. The .cs file tells creation sites from call sites, so
 * both kinds share one name space.
 */
public class InvariantReader {

	private Map<String, List<String>> invariants = new HashMap<String, List<String>>();

	public void analyze(String file) throws FileNotFoundException {
		Scanner in = new Scanner(new File(file), "UTF-8");
		List<String> point = null;
		boolean name = false;
		while (in.hasNextLine()) {
			String line = in.nextLine();
			if (line.matches("=+")) {
				name = true;
			} else if (name) {
				point = new LinkedList<String>();
				invariants.put(line, point);
				name = false;
			} else if (point != null) {
				point.add(line);
			}
		}
		in.close();
	}

	/**
	 * Null for a point the file does not hold.
	 */
	public List<String> getCreationSiteInvList(String key) {
		return invariants.get(key);
	}

	public List<String> getCallSiteInvList(String key) {
		return invariants.get(key);
	}
}
