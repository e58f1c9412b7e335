package ar.renrorel.dc.barvinok.format;

import ar.renrorel.dc.barvinok.expressions.Bound;
import ar.renrorel.dc.barvinok.swig.barvinok_interface;
import ar.renrorel.dc.utils.FileUtils;

import java.io.IOException;

/** A formatter that uses barvinok to dump its contents to a file and reads
 * them from there afterwards. */
// TODO better change it so that it implements toString and dumps it to a
// parametrized location on disk (instead of the hardcoded TMP_FILE_NAME)
public class BarvinokFileBoundFormat implements BoundFormat {

    /**
     * Fixed file name, resolved against the working directory; every call writes and then reads
     * this same file.
     */
    static final String TMP_FILE_NAME = "bound.tmp";

    public String format(Bound bound) {

        // The native print writes the piecewise list into TMP_FILE_NAME, and the read below
        // depends on that write finishing first.
        barvinok_interface.print(TMP_FILE_NAME, bound.getPiecewiseList());
        String content;
        try {
            content = FileUtils.readFileAsString(TMP_FILE_NAME);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Line breaks are stripped, so the bound comes back as a single line.
        return content.replaceAll("\n", "");
    }

}
