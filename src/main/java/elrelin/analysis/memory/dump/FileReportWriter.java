/*
 * Report output step: setup takes the phase options, then write produces the file.
 */
package elrelin.analysis.memory.dump;

import java.io.IOException;
import java.util.Map;

public interface FileReportWriter {

    public void setup(Map options);

    public void write() throws IOException;
}
