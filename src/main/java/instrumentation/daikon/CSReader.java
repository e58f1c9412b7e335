package instrumentation.daikon;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

/**
 * Reads a .cs file: one site a line, five fields separated by tabs: "CS" for a creation site or
 * "CC" for a call site, the dotted site name, the method's Soot signature, the created type
 * (empty for a call site) and the variables separated by commas.
 */
public class CSReader {

	private List<CreationSiteMapInfo> css = new LinkedList<CreationSiteMapInfo>();

	private List<CreationSiteMapInfo> ccs = new LinkedList<CreationSiteMapInfo>();

	public void analyze(String file) throws FileNotFoundException {
		Scanner in = new Scanner(new File(file), "UTF-8");
		while (in.hasNextLine()) {
			String[] fields = in.nextLine().split("\t", -1);
			CreationSiteMapInfo site = new CreationSiteMapInfo(fields[1], fields[2], fields[3],
					Arrays.asList(fields[4].split(",")));
			(fields[0].equals("CC") ? ccs : css).add(site);
		}
		in.close();
	}

	public List<CreationSiteMapInfo> getCSs() {
		return css;
	}

	public List<CreationSiteMapInfo> getCCs() {
		return ccs;
	}
}
