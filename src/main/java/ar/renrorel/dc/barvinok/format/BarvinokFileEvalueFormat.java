package ar.renrorel.dc.barvinok.format;

import ar.renrorel.dc.barvinok.Barvinok;
import ar.renrorel.dc.barvinok.expressions.Evalue;
import ar.renrorel.dc.barvinok.swig.barvinok_interface;
import ar.renrorel.dc.utils.FileUtils;

import java.io.IOException;

/** Formatter that dumps the evalue contents to a temp file with a fixed name in
* the cwd and reads them from there afterwards.
* 
* TODO see if it isnt possible to change barvinok so that it
* implements toString instead of dumping to a temp file.
* 
* TODO make temp file name configurable (and atomatic?).
*/
public class BarvinokFileEvalueFormat implements EvalueFormat {

    /**
     * Fixed file name in the working directory, shared by every call of this formatter.
     */
    static final String TMP_FILE_NAME = "evalue.tmp";

    public String format(Evalue evalue) {
        // The native call writes the evalue into TMP_FILE_NAME, naming its variables by the
        // parameter strings; the file is read back right after.
        barvinok_interface.iprint_evalue(TMP_FILE_NAME, evalue.getSwigCPtr(),
            getParameters(evalue));
        String result;
        try {
            result = FileUtils.readFileAsString(TMP_FILE_NAME);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Unlike the bound format, line breaks are kept.
        return result;
    }
    
    /**
     * Subclasses can override this to change the parameter names that get printed.
     */
    protected String[] getParameters(Evalue evalue) {
        return Barvinok.getParameters(evalue.getVariables());
    }

}
