/*
 * Runs the JavaScript compiler in place on one file, through the library's command-line runner.
 * The constructor renames the file to a ".bak" copy and makes that copy the input. createOptions
 * points the output back at the original path. compile() runs the compiler and then deletes the
 * copy. Problems are sent to an error handler that is created on first use.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.error.DefaultCompilerError;
import ch.e2e.builder.compiler.error.DefaultCompilerWarning;

import com.google.javascript.jscomp.CommandLineRunner;
import com.google.javascript.jscomp.CompilerOptions;

import java.io.File;
import java.util.HashMap;

public class JavaScriptCompiler extends CommandLineRunner {
    private File jsFile;
    private File source;
    private AbstractErrorHandler errorHandler;

    /**
     * @return the errorHandler
     */
    public AbstractErrorHandler getErrorHandler() {
        // The handler is made lazily because the constructor can report a rename failure before
        // anything else has set one.
        if (errorHandler == null) {
            errorHandler = new AbstractErrorHandler() {};
        }
        return errorHandler;
    }

    /**
     * Constructor.
     * @param jsFile The javascript file to compile.
     */
    public JavaScriptCompiler(File jsFile) {
        // Java needs the super call first, so the input path is built from jsFile before the
        // rename happens; for example, /x/a.js becomes --js=/x/a.js.bak.
        super(new String[] {"--js="
                                + jsFile.getAbsolutePath() + ".bak"
        });
        source = new File(jsFile.getAbsolutePath() + ".bak");
        // A failed rename is reported, but the object is still built. compile() then does nothing
        // unless a .bak file already exists.
        if (!jsFile.renameTo(source)) {
            getErrorHandler().error(new DefaultCompilerError("Could not rename " + jsFile.getAbsolutePath(), new HashMap<String, String>()));
        }
        this.jsFile = jsFile;
    }

    /**
     * Runs the compiler on the renamed source file and deletes it afterwards.
     */
    public void compile() {
        if (this.source.exists()) {
            try {
                doRun();
                // The copy is removed only after doRun returns normally. If doRun throws, the .bak
                // file is left behind.
                if (!source.delete()) {
                    getErrorHandler().warning(new DefaultCompilerWarning("Could not delete " + source.getAbsolutePath(), new HashMap<String, String>()));
                }
            } catch (final Exception e) { // AbstractCommandLineRunner.FlagUsageException, whose declaring class is not public //NPMD
                System.err.println(e.getMessage());
            } catch (final Throwable t) {
                t.printStackTrace(); //NPMD
            }
        }
    }

    /* (non-Javadoc)
     * @see com.google.javascript.jscomp.AbstractCommandLineRunner#createOptions()
     */
    @Override
    protected CompilerOptions createOptions() {
        CompilerOptions result =  super.createOptions();
        // Writing the output to the original path puts the compiled result back under the file's
        // old name.
        result.jsOutputFile = jsFile.getAbsolutePath();
        return result;
    }
}
