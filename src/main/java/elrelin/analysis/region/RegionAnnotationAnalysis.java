/*
 * Writes inferred regions to a text file as annotation-like blocks. startup opens the file and
 * writes a header, transform appends one block per method that has creation sites, and shutdown
 * writes a footer and closes the writer. The writer is opened only in startup, so transform and
 * shutdown depend on it having run first. I/O failures are rethrown as RuntimeException.
 */
package elrelin.analysis.region;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;

import elrelin.analysis.memory.jimple.CreationSite;
import elrelin.util.JimpleUtil;

import soot.SootMethod;

public class RegionAnnotationAnalysis extends RegionAnalysis {
	File file;
	OutputStreamWriter writer;

	public RegionAnnotationAnalysis(File file) {
		this.file = file;
	}

	public void shutdown(String phaseName) {
		try {
			writer.write("\nEnd regions");
			writer.flush();
			writer.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		super.shutdown(phaseName);
	}

	public void startup(String phaseName) {
		super.startup(phaseName);
		try {
			FileOutputStream fout = new FileOutputStream(file);
			writer = new OutputStreamWriter(fout);
			writer.write("Begin regions\n\n");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void transform(RegionInference ri) {
		try {
			SootMethod m = ri.getMethod();
			// Methods without creation sites write nothing to the file.
			if (!ri.getCreationSites().isEmpty()) {
				writer.write(m.getDeclaringClass().getName() + ": " + m.getDeclaration() + "\n");
				writer.write("@RegionDefinition(size=@FIXME,allocations={\n");

				Iterator it = ri.getCreationSites().iterator();
				while (it.hasNext()) {
					CreationSite cs = (CreationSite) it.next();
					cs.getStmt();

					SootMethod smForChecking = cs.getMehod();
					String smForCheckingClass = smForChecking
							.getDeclaringClass().getName();
					// Each entry has the form class:name:declaration:offset, e.g. Foo:bar:void
					// bar(int):12, taken from the method returned by getMehod and the allocating
					// statement's bytecode offset.
					StringBuffer sbDCoreCreationInfo = new StringBuffer();
					sbDCoreCreationInfo.append(smForCheckingClass);
					sbDCoreCreationInfo.append(":");
					sbDCoreCreationInfo.append(smForChecking.getName());
					sbDCoreCreationInfo.append(":");

					sbDCoreCreationInfo.append(smForChecking.getDeclaration());
					sbDCoreCreationInfo.append(":");

					int pos = JimpleUtil.getBytecodeOffsetForStatement(cs.getStmt());
					sbDCoreCreationInfo.append(pos);

					// The separator is added only when another site follows, so the last entry has
					// no trailing comma before the closing "})".
					if (it.hasNext())
						sbDCoreCreationInfo.append(",\n");
					
					writer.write("\t\t"+sbDCoreCreationInfo.toString());
				}
				writer.write("\n})\n\n");
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
