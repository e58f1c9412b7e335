/*
 * Uses the shared SootDefaultOptions, then chains local points-to with per-method verbosity,
 * fixed-point pointer interference, and a verbose VeriMemDumper writing results/families.xml,
 * which finish completes. main launches the declaring class reflectively and exits with 42 on an
 * Exception.
 */
package elrelin.main;

import java.io.File;

import elrelin.analysis.FixedPointSceneAnalysis;
import elrelin.analysis.SceneAnalysis;
import elrelin.analysis.localpointsto.LocalPointsToAnalysis;
import elrelin.analysis.pointerinterference.PointerInterferenceAnalysis;
import elrelin.analysis.pointerinterference.VeriMemDumper;

public class XylophoneXMLMain extends AbstractLauncher
{
	VeriMemDumper dumper;

	@Override
protected void init() {

		SootDefaultOptions options = new SootDefaultOptions();
		options.addOptions( this );

		insertTransformer( "wjtp", "wjtp.lpta", new SceneAnalysis( new LocalPointsToAnalysis(  ) ) );
		// This is set after the phase is inserted and names that same phase.
		setPhaseOptions( "wjtp", "wjtp.lpta", "verbosemethods:true" );

		insertTransformer( "wjtp", "wjtp.pia", new FixedPointSceneAnalysis( new PointerInterferenceAnalysis(  ) ) );


		new File( "results" ).mkdir();
		// Removes an earlier results file first; delete returns false without error if none
		// exists.
		new File( "results/families.xml" ).delete();

		dumper = new VeriMemDumper( "results/families.xml" ) ;

		insertTransformer( "wjtp", "wjtp.pia-xmld", new SceneAnalysis( dumper ) );

		setPhaseOptions( "wjtp", "wjtp.pia-xmld", "verbose:true" );

	}
	
	@Override
	protected void finish()
	{
		dumper.finish();
	}

	public static void main( String[] args ) 
	{
		Throwable t = new Throwable();
		StackTraceElement[] s = t.getStackTrace();

		try {
			( (AbstractLauncher) Class.forName( s[0].getClassName() ).newInstance() ).start( args );
		} catch( Exception e ) {
			e.printStackTrace();
			System.exit( 42 );
		}
	}

}
