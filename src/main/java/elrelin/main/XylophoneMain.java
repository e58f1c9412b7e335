/*
 * Runs whole-program Soot over application and java.* classes with Spark, then chains local
 * points-to, fixed-point pointer interference and two dump phases. The first is a
 * PointerInterferenceDumper; the second is a PointerInterferenceStreamDumper that prints to
 * xylophone/families.txt. The PrintStream is opened in init and closed in finish, so it stays open
 * across all the phases. main launches the declaring class reflectively.
 */
package elrelin.main;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;

import elrelin.analysis.FixedPointSceneAnalysis;
import elrelin.analysis.IMethodAnalysis;
import elrelin.analysis.SceneAnalysis;
import elrelin.analysis.localpointsto.LocalPointsToAnalysis;
import elrelin.analysis.pointerinterference.PointerInterferenceAnalysis;
import elrelin.analysis.pointerinterference.PointerInterferenceDumper;
import elrelin.analysis.pointerinterference.PointerInterferenceStreamDumper;

public class XylophoneMain extends AbstractLauncher {

	/**
	 * This field is null before init, so calling finish alone throws NullPointerException.
	 */
	private PrintStream out;

	@Override
protected void init() {

		addDefaultOpt( "-w" );
		addDefaultOpt( "-f", "J" );
		addDefaultOpt( "-app" );
		addDefaultOpt( "-i", "java" );
		addDefaultOpt( "-keep-line-number" );
		addDefaultOpt( "-keep-bytecode-offset" );
		addDefaultOpt( "-src-prec", "class" );

		addDefaultOpt( "-p", "cg.spark", "enabled:true" );

		addDefaultOpt( "-p", "cg", "verbose:false" );
		addDefaultOpt( "-p", "cg", "all-reachable:true" );

		addDefaultOpt( "-p", "jb", "use-original-names:true" );


		insertTransformer( "wjtp", "wjtp.lpta", new SceneAnalysis( new LocalPointsToAnalysis(  ) ) );
		insertTransformer( "wjtp", "wjtp.pia", new FixedPointSceneAnalysis( new PointerInterferenceAnalysis(  ) ) );

		insertTransformer("wjtp", "wjtp.pia-dump", new SceneAnalysis( new PointerInterferenceDumper() ));


		new File( "xylophone" ).mkdir();
		new File( "xylophone/families.txt" ).delete();

		try {
			// PrintStream(String) creates the file, or truncates it if it exists, and throws
			// FileNotFoundException when it cannot be opened, for example when xylophone could not
			// be created.
			out = new PrintStream( "xylophone/families.txt" );
		} catch( FileNotFoundException e ) {
			// Rethrown unchecked because init declares no checked exceptions.
			throw new RuntimeException( e );
		}
		IMethodAnalysis xylophonedumper = new PointerInterferenceStreamDumper( out );

		insertTransformer( "wjtp", "wjtp.pia-xd", new SceneAnalysis( xylophonedumper ) );        

	}

	@Override
	protected void finish() {
		out.close();
	}

	public static void main( String[] args ) {

		new String( new byte[4] );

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
