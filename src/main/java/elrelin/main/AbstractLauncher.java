/*
 * Runs Soot with an argument list assembled by a subclass. A subclass's init registers default
 * options, extra classes and transformers. start then stores the user's arguments, calls init, and
 * hands the combined array to SootUtils.run before calling the finish hook. The two option lists
 * are filled by init and read once when Soot is launched.
 */
package elrelin.main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elrelin.soot.SootUtils;

import soot.G;
import soot.PackManager;
import soot.Transformer;

public abstract class AbstractLauncher {

    /**
     * Options placed ahead of the user's arguments, in the order they were added.
     */
    private List defaultOptions;
    /**
     * Class names appended after the user's arguments.
     */
    private List additionalClasses;
    /**
     * Set by start before init runs, so subclasses can read the raw arguments while configuring.
     */
    protected String[] mainArgs;


    protected abstract void init();

    public AbstractLauncher() {
        defaultOptions = new ArrayList();
        additionalClasses = new ArrayList();
    }

    public void addDefaultOpt(final String opt) {
        defaultOptions.add(opt);
    }

    public void addDefaultOpt(final String opt1, final String opt2) {
        defaultOptions.add(opt1);
        defaultOptions.add(opt2);
    }

    public void addDefaultOpt(final String opt1, final String opt2, final String opt3) {
        defaultOptions.add(opt1);
        defaultOptions.add(opt2);
        defaultOptions.add(opt3);
    }

    public void addAdditionalClass(final String cls) {
        additionalClasses.add(cls);
    }

    private final void launchSoot() {
        // Defaults come first, then the user's arguments, then the extra classes; e.g. defaults
        // [-w], arguments [-cp, x, Main] and extras [A] give -w -cp x Main A.
        final ArrayList opts = new ArrayList(defaultOptions);
        opts.addAll(Arrays.asList(mainArgs));
        opts.addAll(additionalClasses);
        SootUtils.run((String[]) opts.toArray(new String[opts.size()]));
    }

    protected final void insertTransformer(String pack, String phaseName, Transformer transformer) {
        SootUtils.insertTransformer(pack, phaseName, transformer);
    }

    protected final void setPhaseOptions(String pack, String phaseName, String options) {
        // The phase must already be in the pack, so insert it first; "on " is prefixed so the
        // phase is enabled along with the given options, e.g. "verbose:true" becomes "on
        // verbose:true".
        PackManager.v().getPack(pack).get(phaseName).setDefaultOptions("on " + options);
    }

    public final void start(final String[] args) {
        // A null or empty array prints the usage line and returns before init, so no options or
        // transformers are registered.
        if (args == null || args.length <= 0) {
            G.v().out.println("Syntax: java Main [soot options] rootClass");
            return;
        }
        mainArgs = args;
        init();
        launchSoot();
        finish();
    }

    protected void finish() {
    }

}
