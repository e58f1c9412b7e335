/*
 * Configures a whole-program Jimple run that builds the call graph with Spark, treats all methods
 * as reachable and allows phantom references. It then adds two call-graph dumpers, a dot dumper
 * and a statistics transformer to the wjtp pack. The "callgraph" directory is created before these
 * are registered.
 */
package elrelin.main;

import java.io.File;

import elrelin.analysis.SceneAnalysis;
import elrelin.callgraph.CallGraphDumper;
import elrelin.callgraph.CallGraphFileDumper;
import elrelin.callgraph.CallGraphStats;
import elrelin.callgraph.DotDumper;

public class CGMain extends AbstractLauncher {

    @Override
    protected void init() {

        addDefaultOpt("-w");
        addDefaultOpt("-f", "J");

        addDefaultOpt("-app");
        addDefaultOpt("-i", "java");

        addDefaultOpt("-allow-phantom-refs");

        addDefaultOpt("-keep-line-number");
        addDefaultOpt("-keep-bytecode-offset");
        addDefaultOpt("-src-prec", "class");
        addDefaultOpt("-p", "cg.spark", "enabled:true");
        addDefaultOpt("-p", "cg", "all-reachable:true");
        addDefaultOpt("-p", "cg", "verbose:true");
        addDefaultOpt("-p", "jb", "use-original-names:true");

        // mkdir only returns false when the directory already exists, so repeated runs reuse it.
        new File("callgraph").mkdir();
        insertTransformer("wjtp", "wjtp.cgd", new SceneAnalysis(new CallGraphDumper()));
        insertTransformer("wjtp", "wjtp.cgdd", DotDumper.v());
        insertTransformer("wjtp", "wjtp.cgfd", new SceneAnalysis(new CallGraphFileDumper()));
        insertTransformer("wjtp", "wjtp.cgs", CallGraphStats.v());
    }

    public static void main(String[] args) {
        // Running with no arguments prints usage and skips Soot entirely.
        new CGMain().start(args);
    }
}
