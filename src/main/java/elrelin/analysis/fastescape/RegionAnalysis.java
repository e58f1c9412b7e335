package elrelin.analysis.fastescape;

import java.util.Map;

import soot.G;
import soot.SceneTransformer;

/**
 * Runs the fast escape analysis, the capture analysis and the region
 * inference, dumping their results along the way.
 */
public class RegionAnalysis extends SceneTransformer
{
    private static RegionAnalysis instance =
        new RegionAnalysis();

    private RegionAnalysis() {}

	/**
	 * The only way to obtain the singleton instance of this class.
	 * @return the singleton instance.
	 */
    public static RegionAnalysis v() {return instance;}

	/**
	 * Order matters: the dumpers read results that doAnalysis fills, and ScopedInfoXMLDumper reads
	 * the CapturedSites that RegionInference fills, so it runs last.
	 */
	protected void internalTransform(String phaseName, Map options)
	{
		G.v().out.println("======================================== Elrelin Region Analysis");

        FastEscapeAnalysis.v().doAnalysis();
        FastEscapeAnalysisDumper.v().dump();
        MRefsDumper.v().dump();
        EclipseSitesXMLDumper.v().dump();

        CaptureAnalysis.v().doAnalysis();

        RegionInference.v().doAnalysis();
        ScopedInfoXMLDumper.v().dump();

	}

}
