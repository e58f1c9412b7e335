/*
 * Reads a whole file into one String through Commons IO, decoded with the platform's default
 * charset.
 */
package ar.renrorel.dc.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

public class FileUtils {

	public static String readFileAsString(String fileName) throws IOException {
		return org.apache.commons.io.FileUtils.readFileToString(new File(fileName), Charset.defaultCharset());
	}
}
