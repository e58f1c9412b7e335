/*
 * Runs a FileReportWriter as a Soot scene phase: setup receives the phase options before write,
 * and any IOException from write is rethrown unchecked.
 */
package elrelin.analysis.memory.dump;

import java.io.IOException;
import java.util.Map;

import soot.SceneTransformer;

public class FileReportTransformer extends SceneTransformer {
    private FileReportWriter writer;

    public FileReportTransformer(FileReportWriter writer){
	this.writer = writer;
    }

    protected void internalTransform(String phaseName, Map options) {
	writer.setup(options);
	try {
	    writer.write();
	} catch (IOException e) {
	    throw new RuntimeException(e);
	}
    }

}
