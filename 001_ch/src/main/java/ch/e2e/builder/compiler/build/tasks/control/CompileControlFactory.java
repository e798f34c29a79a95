/*
 * Decides whether compile tracing is on and, only when it is, builds a TraceCompileControl that
 * logs to a file for one compilation.
 */
package ch.e2e.builder.compiler.build.tasks.control;

import ch.e2e.builder.compiler.utils.EnvUtils;

import java.nio.file.Path;

public class CompileControlFactory {
    private static final String COMPILE_CONTROL_TRACE_ENABLED = "compile-control_trace_enabled";

    public static boolean tracingEnabled() {
        // The fallback is Boolean.getBoolean of the development system property, which is true
        // only when that property equals "true", ignoring case.
        return EnvUtils.get(COMPILE_CONTROL_TRACE_ENABLED, Boolean.getBoolean("ch.e2e.builder.development"));
    }

    public CompileControl buildTraceCompileControl(Path workFolder, int compilationNumber) {
        if (!tracingEnabled()) {
            // Null means tracing is off; AggregateCompileControl drops nulls, so callers need not
            // check.
            return null;
        }

        // For example compilationNumber 3 gives compile.3.log.txt inside workFolder.
        return new TraceCompileControl(workFolder.resolve("compile." + compilationNumber + ".log.txt"));
    }
}
