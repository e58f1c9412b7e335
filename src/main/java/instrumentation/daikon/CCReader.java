package instrumentation.daikon;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Reads a .cc file: one call site a line, four fields separated by tabs: the dotted site name,
 * the callee's Soot signature, the arguments and the callee's initial parameters, each list
 * separated by commas and empty when the call has no arguments.
 */
public class CCReader {

	private Map<String, CallSiteMapInfo> callSites = new HashMap<String, CallSiteMapInfo>();

	public void analyze(String file) throws FileNotFoundException {
		Scanner in = new Scanner(new File(file), "UTF-8");
		while (in.hasNextLine()) {
			String[] fields = in.nextLine().split("\t", -1);
			callSites.put(fields[0], new CallSiteMapInfo(fields[1], Arrays.asList(fields[2].split(",")),
					Arrays.asList(fields[3].split(","))));
		}
		in.close();
	}

	/**
	 * Null for a site the file does not list.
	 */
	public CallSiteMapInfo getCallSiteInfo(String insSite) {
		return callSites.get(insSite);
	}
}
