/*
 * Renders the memory models of the analysed program into target/<main class>/index.html with a
 * Velocity template. setup picks the template and initialises Velocity. write then fills a context
 * with report metadata, the method models to list and a SummaryHelper. The template calls the
 * helper, which turns each model's Summary from the SummaryProvider into formatted temporal and
 * residual sizes, links and heap partitions. The summary provider must be set before write, since
 * every helper lookup goes through it.
 */
package elrelin.analysis.memory.dump;

import ar.renrorel.dc.barvinok.format.HTMLReportExpressionFormat;
import ar.renrorel.dc.expressions.ParametricExpression;
import ar.renrorel.dc.memory.analysis.compositional.HeapPartition;
import ar.renrorel.dc.memory.analysis.compositional.Summary;
import ar.renrorel.dc.memory.analysis.compositional.SummaryProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

import elrelin.analysis.memory.MemoryModel;
import elrelin.analysis.memory.MethodMemoryModel;

import org.apache.commons.collections.CollectionUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

import soot.Scene;

public class HTMLReport implements FileReportWriter {
    private SummaryProvider summaryProvider;
    private String template;
    /**
     * When true, only models of the main class are listed; in write it takes precedence over
     * onlyMainPackage.
     */
    private boolean onlyMainClass = false;
    private boolean onlyMainPackage = false;

    public SummaryProvider getSummaryProvider() {
        return summaryProvider;
    }

    public void setSummaryProvider(SummaryProvider summaryProvider) {
    	this.summaryProvider = summaryProvider;
    }

    public String getTemplate() {
	return template;
    }

    /**
     * Any value set here is replaced when setup runs, since setup always assigns template from the
     * options or from the default path.
     */
    public void setTemplate(String template) {
	this.template = template;
    }

    public boolean isOnlyMainClass() {
		return onlyMainClass;
	}

	public void setOnlyMainClass(boolean onlyMainClass) {
		this.onlyMainClass = onlyMainClass;
	}

	public boolean isOnlyMainPackage() {
		return onlyMainPackage;
	}

	public void setOnlyMainPackage(boolean onlyMainPackage) {
		this.onlyMainPackage = onlyMainPackage;
	}

	public void write() throws IOException {
    	//-- Velocity report.
        VelocityContext context = new VelocityContext();
        context.put("dateFormat", new SimpleDateFormat() );
        context.put("format", "dd-MM-yyyy" );
        context.put("currentDate", new Date() );
        context.put("version", "1.0");
        context.put("relativePath", "../../elrelin/resources/site");
        String mainClass = Scene.v().getMainClass().getName();
        context.put("title", mainClass);
        context.put("mainClass", mainClass);
	// Chooses which models the template lists: main class only, then main package only, else every
	// model grouped by class; if both flags are set, the main-class branch wins.
	if (onlyMainClass) {
	    context.put("classIndex", MemoryModel.getInstance().getModelsFromMainClass());
	} else if (onlyMainPackage) {
	    String packageName = Scene.v().getMainClass().getPackageName();
	    context.put("classIndex", MemoryModel.getInstance().getModels(packageName));
	} else {
	    context.put("classIndex", MemoryModel.getInstance().getModelsGroupByClass());
	}

	    
        // The helper captures the provider as it is at this call, so setSummaryProvider after
        // write does not affect this report.
        context.put("helper", new SummaryHelper(summaryProvider));
        // The path is relative to the working directory.
        File target = new File("target//" + mainClass);
        // mkdirs creates any missing directories; for a main class a.b.Main the report goes to
        // target/a.b.Main/index.html.
        target.mkdirs();
        FileWriter w = new FileWriter(target.getPath() + "/" + "index.html");
        try {
        	// UTF-8 is the encoding Velocity uses to read the template; the writer is closed in
        	// finally whether merging succeeds or throws, and any failure is rethrown unchecked.
        	Velocity.mergeTemplate(template, "UTF-8", context, w);
        } catch (Exception e) {
			throw new RuntimeException(e);
        } finally {
        	w.close();
        }
    }

    /**
     * Must run before write: it fixes the template path, falling back to elrelin/resources/peak.vm
     * when the options have no template entry, and initialises the Velocity engine.
     */
    public void setup(Map options) {
    	String templateOption = (String)options.get("template");
    	if (templateOption == null)
    		templateOption = "elrelin/resources/peak.vm";
    	template = templateOption;
    	
		try {
			Velocity.init();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}
	
	/**
	 * Gives the template string views of a method's Summary; each size getter yields "0" when
	 * there is no summary for the method or the needed temporal or residual part is absent.
	 */
	public class SummaryHelper {
	    private HTMLReportExpressionFormat evalueFormat = 
	        new HTMLReportExpressionFormat();
		private SummaryProvider summaryProvider;
		
	    public SummaryHelper(SummaryProvider provider) {
	    	summaryProvider = provider;
	    }
	    
	    private Summary getSummary(MethodMemoryModel model) {
			return summaryProvider.getSummary(model.getSootMethod());
		}

		public String getName(MethodMemoryModel model) {
	        return model.getSootMethod().getDeclaration();
	    }
	    
	    public String getTemporalLocal(MethodMemoryModel model) {
	    	Summary summary = getSummary(model);
	    	return summary == null || summary.getTemporal() == null 
	    			? "0" : format(summary.getTemporal().getLocalGenerated());
	    }
	    
	    public String getTemporalCallees(MethodMemoryModel model) {
	    	Summary summary = getSummary(model);
	    	return summary == null || summary.getTemporal() == null
	    			? "0" : format(summary.getTemporal().getGeneratedByCallees());
	    }

	    public String getResidualLocal(MethodMemoryModel model) {
	    	Summary summary = getSummary(model);
	    	return summary == null || summary.getResidual() == null
	    			? "0" : format(summary.getResidual().getLocalGenerated());
	    }

	    public String getResidualCallees(MethodMemoryModel model) {
	    	Summary summary = getSummary(model);
	    	return summary == null || summary.getResidual() == null
	    			? "0" : format(summary.getResidual().getGeneratedByCallees());
	    }
	    
	    public String getResidual(MethodMemoryModel model) {
	    	Summary summary = getSummary(model);
	    	return summary == null || summary.getResidual() == null
	    			|| summary.getResidual().getTotal() == null 
	    			? "0" : format(summary.getResidual().getTotal());
	    }
	    
	    /**
	     * Reads the temporal part's maximum callee temporary, whereas getTemp gives the temporal
	     * total.
	     */
	    public String getMaxTemp(MethodMemoryModel model) {
	    	Summary summary = getSummary(model);
	    	return summary == null || summary.getTemporal() == null
	    			? "0" : format(summary.getTemporal().getMaxCalleeTemp());
	    }

	    public String getTemp(MethodMemoryModel model) {
	    	Summary summary = getSummary(model);
	    	return summary == null || summary.getTemporal() == null
	    			? "0" : format(summary.getTemporal().getTotal());
	    }

	    /**
	     * Shared by the size getters; a null expression prints as "0", otherwise
	     * HTMLReportExpressionFormat renders it.
	     */
	    public String format(ParametricExpression exp) {
	    	return exp == null ? "0" : evalueFormat.format(exp);
	    }
	    
	    /**
	     * Anchor id built from the declaring class name and the number of the numbered
	     * subsignature, e.g. class a.B with number 7 gives a.B7; getLink returns the same text
	     * behind a #, so a method's link and anchor match.
	     */
	    public String getLinkId(MethodMemoryModel model) {
	        return model.getSootMethod().getDeclaringClass().getName() 
	        + model.getSootMethod().getNumberedSubSignature().getNumber();
	    }

	    public String getLink(MethodMemoryModel model) {
	        return "#" + model.getSootMethod().getDeclaringClass().getName() 
	        + model.getSootMethod().getNumberedSubSignature().getNumber();
	    }
	    
	    /**
	     * Returns a fresh list the template can iterate, empty when there is no summary, no
	     * residual part or no partitions, rather than the summary's own collection.
	     */
	    public Collection<HeapPartition> getResidualPartitions(MethodMemoryModel model) {
	    	Collection<HeapPartition> partitions = new LinkedList<HeapPartition>();
	    	Summary summary = getSummary(model);
	    	if( summary != null && summary.getResidual() != null &&
	    			!summary.getResidual().getPartitions().isEmpty() ){
	    		CollectionUtils.addAll(
	    				partitions, summary.getResidual().getPartitions().iterator());
	    	}
	    	return partitions;
	    }
	    
	    /**
	     * id and size let the template print each partition from getResidualPartitions; size goes
	     * through format, so a null size shows as "0".
	     */
	    public String id(HeapPartition heapPartition) {
	    	return heapPartition.id();
	    }
	    
	    public String size(HeapPartition heapPartition) {
	    	return format(heapPartition.size());
	    }
	}
}
