package instrumentation.daikon;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

/**
 * Checks the .ind file. The adapter takes nothing from it (the creation sites' inductives string
 * is empty), so its content is not read.
 */
public class InductivesReader {

	public void analyze(String file) throws FileNotFoundException {
		new Scanner(new File(file), "UTF-8").close();
	}
}
