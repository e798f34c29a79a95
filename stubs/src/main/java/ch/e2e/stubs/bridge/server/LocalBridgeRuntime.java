/*
 * Stand-in for the local Bridge runtime (the native bridgeserver binary that the Builder starts for a local
 * instance of a deployment), which can't be had here. Started by the script bridgeserver of
 * stubs/src/main/bridge-home/bin/runtime/linux/bin in the instance home. The real runtime starts only with a
 * valid Bridge licence, the LicensePath of the instance tab file; a licence can't be validated here, so this
 * stand-in always refuses to start: it names the licence and exits. It needs the JDK only, so the script runs
 * it from this source file.
 *
 * Usage (in the instance home): LocalBridgeRuntime repository <tabfiles folder>
 */
package ch.e2e.stubs.bridge.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalBridgeRuntime {

    private static final Pattern LICENSE_PATH = Pattern.compile("<LicensePath>([^<]*)</LicensePath>");

    public static void main(String[] args) throws IOException {
        File instanceTab = new File(args.length > 1 ? args[1] : "repository/tabfiles", "Base/instance.tab");
        Matcher license = LICENSE_PATH.matcher(instanceTab.exists() ? Files.readString(instanceTab.toPath()) : "");
        System.out.println("Bridge runtime stand-in: the licence " + (license.find() ? license.group(1) : "(none)")
                + " cannot be validated here, not starting");
        System.exit(1);
    }
}
