package ar.renrorel.dc.barvinok.format;

import ar.renrorel.dc.barvinok.Barvinok;
import ar.renrorel.dc.barvinok.expressions.Evalue;
import ar.renrorel.dc.barvinok.swig.SWIGTYPE_p_evalue;
import ar.renrorel.dc.barvinok.swig.barvinok_interface;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;

/**
 * Builds Evalue objects from files or strings that start with a "#variables" header line, which
 * the native parser reads.
 */
public class EvalueReader {
    public Evalue read(String filename) {
        Evalue result = null;
        BufferedReader reader = null;
        
        try {
            reader =
                new BufferedReader(new FileReader(filename));
    
            String header = reader.readLine();
            
            // The first line must be the variables header, or the file is rejected.
            if (!header.startsWith("#variables ")) {
                throw new IllegalArgumentException("Invalid file format");
            }
            // 11 is the length of "#variables ", so what remains is the comma-separated variable
            // list; for example, "#variables n,m" gives ["n","m"].
            String variablesString = header.substring(11);
            System.out.println(variablesString);
            String[] params = variablesString.split(",");
            // Only the header is read from Java; the native call below opens the file again by its
            // name.
            
            SWIGTYPE_p_evalue iresult =
                barvinok_interface.ievalue(filename);
            result = new Evalue(iresult, Barvinok.getParameterSet(params));
        } catch (Exception ex) {            
            ex.printStackTrace();
            throw new RuntimeException(ex);
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException ex) {
                // only the header was read
            }
        }
        return result;
    }

    /** Like readFromString but using an evalue string. */
    @Deprecated
    public Evalue readFromEvalueString(String evalueStr, Set tmpVariables,
      Set finalVariables) {
        // The header lists tmpVariables, but the returned Evalue is built with finalVariables.
        StringBuffer sb = new StringBuffer();
        
        sb.append("#variables ");
        sb.append(StringUtils.join(tmpVariables.iterator(), ","));
        sb.append("\n");
        sb.append(evalueStr);
        
        SWIGTYPE_p_evalue iv = barvinok_interface.ievalue_from_string(
          sb.toString(), tmpVariables.size(), 0L);
        return new Evalue(iv, finalVariables);
    }

    /**
     * Same as the four-argument form with no domain, so the domain becomes "1 >= 0".
     */
    public Evalue readFromString(String evalueString, Set variables,
      boolean useParametrixSuffix) {
        return readFromString(evalueString, variables, null, useParametrixSuffix);
    }

    /** Read the evalue from a string instead of a file. */
    public Evalue readFromString(String evalueString, Set variables,
              String domain, boolean useParametrixSuffix) {
        StringBuffer sb = new StringBuffer();
        
        // fixes the string so that it now can be parsed
        
        String varsStr = StringUtils.join(variables.iterator(), ",");
        // Underscores are replaced by AUXPREFIX here and in the domain and expression texts, so all
        // use the same names; for example, "a_b" becomes "aAUXPREFIXb".
        varsStr = varsStr.replaceAll("_", "AUXPREFIX"); 
        
        sb.append("#variables ");
        sb.append(varsStr);
        sb.append(" \n");
        if (domain != null){
          // The constraints are written one after another, separated by a space.
          for (String each : domain.split(" and ")){
            sb.append(each.replaceAll("_", "AUXPREFIX"));
            sb.append(" ");
          }
        } else {
          // With no domain, the constraint "1 >= 0", which always holds, is used.
          sb.append("1 >= 0");
        }
        sb.append(" \n");
        sb.append("(");
        sb.append(evalueString.replaceAll("_", "AUXPREFIX"));
        sb.append(")");
        
        // The variable count passed here must match the number of names in the header.
        SWIGTYPE_p_evalue result = barvinok_interface.ievalue_from_string(sb.toString(),
          variables.size(), 0L);
        
        // A null pointer means the native parser rejected the input.
        if (result == null){
          throw new RuntimeException("Evalue parse error for input: "+evalueString+", vars:"+varsStr);
        }
                
        // Appends "_init" to every name in place, so the caller's set is changed before it is
        // handed to the Evalue.
        if (useParametrixSuffix){
          // TODO remove knowledge of internal variable naming
          CollectionUtils.transform(variables, new Transformer(){
            public Object transform(Object each) {
                return (String) each + "_init";
            }});
        } // TODO add an option in order to rename the variables iff non init version not in set
        return new Evalue(result, variables);
    }
}
