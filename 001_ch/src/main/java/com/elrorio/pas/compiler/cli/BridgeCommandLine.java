package com.elrorio.pas.compiler.cli;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.base.error.BuilderWarning;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.base.resource.E2EBuilderTranslator;
import ch.e2e.builder.compiler.build.action.DeployDeploymentBuildAction;
import ch.e2e.builder.compiler.build.process.CompileProcess;
import ch.e2e.builder.compiler.build.process.DeployCompositeProcess;
import ch.e2e.builder.compiler.build.types.Breakpoint;
import ch.e2e.builder.compiler.build.types.BridgeInstance;
import ch.e2e.builder.compiler.build.types.BridgeInstanceController;
import ch.e2e.builder.compiler.build.types.DeployComposite;
import ch.e2e.builder.compiler.build.types.LogStreams;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.document.UmlDocumentCompilerSettings;
import ch.e2e.builder.compiler.document.UmlDocumentFactory;
import ch.e2e.builder.compiler.error.DeployErrorHandler;
import ch.e2e.builder.compiler.execute.DebuggerRequest;
import ch.e2e.builder.compiler.execute.DebuggerResponse;
import ch.e2e.builder.compiler.net.BridgeResultError;
import ch.e2e.builder.compiler.net.BridgeResultParser;
import ch.e2e.builder.compiler.net.BridgeServiceAction;
import ch.e2e.builder.compiler.net.HTTPAction;
import ch.e2e.builder.compiler.net.Login;
import ch.e2e.builder.compiler.net.LoginFailedException;
import ch.e2e.builder.compiler.net.ServiceActionConstants;
import ch.e2e.builder.compiler.net.ServiceStartAction;
import ch.e2e.builder.compiler.net.ServiceStopAction;
import ch.e2e.dom.DomUtilities;
import ch.e2e.util.StringTools;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Command line start of the jobs that talk to a Bridge: deploying a built repository through the REST API or the
 * console, starting and stopping a deployed service, running the built deployment as a local Bridge instance and
 * sending debugger requests. Reached through {@link CompilerCommandLine} with the command as first argument.
 * <p>
 * Deploying uses the system properties <code>ch.e2e.builder.compiler.webapp.overwrite</code> and
 * <code>ch.e2e.builder.compiler.webapp.startup</code>; a local instance needs <code>ch.e2e.builder.home</code>
 * (the folder with <code>bin/runtime/&lt;platform&gt;/bin/bridgeserver</code>) and <code>e2e.builder.license.file</code>
 * (the licence file in <code>~/.e2ebuilder</code> that the instance names to the runtime).
 */
public class BridgeCommandLine {

    public static final Set<String> COMMANDS = Set.of("deploy", "upload", "service", "instance", "debug");

    private static final String USAGE = "Usage: CompilerCommandLine deploy <project folder> <bridge url> <user> <password>\n"
            + "       CompilerCommandLine upload <repository file> <bridge url> <user> <password>\n"
            + "       CompilerCommandLine service start|stop <bridge url> <user> <password> <service> [node] [xuml|nodejs|java]\n"
            + "       CompilerCommandLine instance <project folder>   (then lines: status, reload <tabfile>,"
            + " filter <channel> <sink> <property> <level>, stop)\n"
            + "       CompilerCommandLine debug <debugger url> on|off|status|breakpoints|clear|add|remove [<name> <document id> <xmi id>]";

    private static final Map<String, String> SERVICE_TYPES = Map.of("xuml", ServiceActionConstants.SERVICE_TYPE_X_UML,
            "nodejs", ServiceActionConstants.SERVICE_TYPE_NODE_JS, "java", ServiceActionConstants.SERVICE_TYPE_JAVA);

    /**
     * Runs a Bridge job.
     *
     * @param args the command and its arguments.
     * @param out  receives the errors, warnings and answers.
     * @return 0 without errors, 1 with errors, 2 on a wrong command line.
     */
    public static int run(String[] args, PrintStream out) throws Exception {
        E2EBuilderTranslator.addModuleTranslations("compiler", ResourceBundle.getBundle("ch.e2e.builder.compiler.messages"));
        int expected = Map.of("deploy", 5, "upload", 5, "service", 6, "instance", 2, "debug", 3).get(args[0]);
        if (args.length < expected || args[0].equals("debug") && args[2].matches("add|remove") && args.length < 6) {
            out.println(USAGE);
            return 2;
        }
        switch (args[0]) {
            case "deploy":
                return deploy(new File(args[1]), login(args[2], args[3], args[4]), out);
            case "upload":
                return upload(new File(args[1]), login(args[2], args[3], args[4]), out);
            case "service":
                return service(args, login(args[2], args[3], args[4]), out);
            case "instance":
                return instance(new File(args[1]), out);
            default:
                return debug(args, out);
        }
    }

    /**
     * Deploys the built repository of a project through the Bridge REST API (task <code>Deploy_Repository_Task</code>
     * of the legacy compile process, which brings the repository up to date first).
     */
    private static int deploy(File project, Login login, PrintStream out) throws Exception {
        Deployment deployment = getDeployment(project);
        CompileProcess process = new CompileProcess(deployment.getUmlDocument(), deployment.getCompilableObject().getName(),
                new DeployComposite(new DeployDeploymentBuildAction(deployment, login)));
        return print(process.run(CompileProcess.DEPLOY_REPOSITORY_TASK), out);
    }

    /** Uploads a repository file through the Bridge console. */
    private static int upload(File repository, Login login, PrintStream out) {
        DeployErrorHandler errorHandler = new DeployErrorHandler(new File(repository.getPath() + ".errors"));
        new DeployCompositeProcess().start(new DeployDeploymentBuildAction(repository, login,
                Boolean.getBoolean("ch.e2e.builder.compiler.webapp.startup"),
                Boolean.getBoolean("ch.e2e.builder.compiler.webapp.overwrite"), false, errorHandler));
        return print(errorHandler, out);
    }

    /** Starts or stops a deployed service through the Bridge console. */
    private static int service(String[] args, Login login, PrintStream out) throws Exception {
        String type = SERVICE_TYPES.get(args.length > 7 ? args[7] : "xuml");
        BridgeServiceAction action = args[1].equals("start") ? new ServiceStartAction(type) : new ServiceStopAction(type);
        BridgeResultParser result;
        try {
            result = new BridgeResultParser(action.configureService(args[5], args.length > 6 ? args[6] : "localhost", login,
                    HTTPAction.NO_EXPLICIT_TIMEOUT));
        } catch (LoginFailedException e) {
            out.println("ERROR " + getMessage("error.deploy.login.failed", Map.of("host", login.getUrl(), "url", login.getUrl())));
            return 1;
        }
        List<BridgeResultError> errors = new ArrayList<>(result.getErrors());
        errors.addAll(result.getFatalErrors());
        errors.forEach(error -> out.println("ERROR " + error.getMessage()));
        result.getWarnings().forEach(warning -> out.println("WARNING " + warning.getMessage()));
        out.println(args[1] + " " + args[5] + ": " + errors.size() + " errors, " + result.getWarnings().size() + " warnings");
        return errors.isEmpty() ? 0 : 1;
    }

    /**
     * Runs the built deployment of a project as a local Bridge instance below <code>&lt;work folder&gt;/.$bin</code>
     * and takes commands from the standard input until <code>stop</code> or its end, then stops the instance.
     */
    private static int instance(File project, PrintStream out) throws Exception {
        if (System.getProperty("ch.e2e.builder.home") == null || System.getProperty("e2e.builder.license.file") == null) {
            out.println("A local instance needs -Dch.e2e.builder.home=<folder with bin/runtime> and"
                    + " -De2e.builder.license.file=<name of the Bridge licence file in ~/.e2ebuilder>");
            return 2;
        }
        Deployment deployment = getDeployment(project);
        E2EBuilderProject.setOpenProject(new E2EBuilderProject(deployment.getUmlDocument().getSettings().getProjectFolder()));
        BridgeInstance instance = new BridgeInstance(deployment);
        instance.create();
        BridgeInstanceController controller = BridgeInstanceController.getInstance();
        controller.start(instance, new LogStreams(System.err, out));
        out.println(instance.getFullQualifiedName() + " running on control port " + instance.getControlPort()
                + " in " + instance.getInstanceHome());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            String[] words = line.trim().split("\\s+");
            boolean reload = words[0].equals("reload") && words.length == 2;
            boolean filter = words[0].equals("filter") && words.length == 5;
            // a runtime that is not running takes no reload or filter
            if (words[0].equals("status") || (reload || filter) && !controller.isRunning(deployment)) {
                out.println(controller.isRunning(deployment) ? "running" : "stopped");
            } else if (reload) {
                controller.reloadTabfile(instance, words[1]);
            } else if (filter) {
                controller.putLoggerFilters(instance, words[1], words[2], words[3], words[4]);
            } else {
                out.println("Commands: status, reload <tabfile>, filter <channel> <sink> <property> <level>, stop");
            }
        }
        controller.stop(instance);
        for (int i = 0; i < 300 && controller.isRunning(deployment); i++) {
            Thread.sleep(100);
        }
        out.println(instance.getFullQualifiedName() + (controller.isRunning(deployment) ? " still running" : " stopped"));
        return controller.isRunning(deployment) ? 1 : 0;
    }

    /** Sends one debugger request to the debugger URL of a running service and prints the answer. */
    private static int debug(String[] args, PrintStream out) throws Exception {
        DebuggerRequest request = switch (args[2]) {
            case "on" -> DebuggerRequest.newSwitchOnRequest();
            case "off" -> DebuggerRequest.newSwitchOffRequest();
            case "status" -> DebuggerRequest.newStatusRequest();
            case "breakpoints" -> DebuggerRequest.newGetBreakpointsRequest();
            case "clear" -> DebuggerRequest.newClearBreakpointsRequest();
            case "add" -> DebuggerRequest.newAddBreakpointRequest(new Breakpoint(args[3], null, args[4], args[5]));
            case "remove" -> DebuggerRequest.newRemoveBreakpointRequest(new Breakpoint(args[3], null, args[4], args[5]));
            default -> null;
        };
        if (request == null) {
            out.println(USAGE);
            return 2;
        }
        DebuggerResponse response;
        try {
            response = request.sendRequest(new URL(args[1]));
        } catch (IOException e) {
            // also the answer of a Bridge whose service is not running
            out.println("ERROR " + e.getMessage());
            return 1;
        }
        out.println(DomUtilities.show(response.getResponseDocument()));
        if (args[2].equals("status")) {
            out.println("debug mode: " + (DebuggerRequest.isInDebugMode(response) ? "On" : "Off"));
            return 0;
        }
        return args[2].equals("breakpoints") || DebuggerRequest.isRequestAccepted(response) ? 0 : 1;
    }

    /**
     * Finds the deployment of a project built by <code>service.build</code>: the first one of the descriptor of
     * <code>uml/&lt;name&gt;.xml</code> in the work folder; its repositories lie in <code>repository</code> there.
     */
    private static Deployment getDeployment(File project) throws Exception {
        File workFolder = new File(project.getAbsoluteFile().getParentFile(), project.getName() + ".work");
        System.setProperty("ch.e2e.builder.base.repository", new File(workFolder, "repository").getPath());
        String name = new ObjectMapper().readTree(new File(project, "project.json")).get("name").asText();
        UmlDocument document = new UmlDocumentFactory(new UmlDocumentCompilerSettings(workFolder)).getUmlDocumentByName(name + ".xml");
        if (document == null || !document.hasDescriptor() || document.getDescriptor().getAllDeployments().isEmpty()) {
            throw new IllegalStateException("No deployment of " + name + " in " + workFolder + ": run service.build first");
        }
        return document.getDescriptor().getAllDeployments().get(0);
    }

    /** The login of a Bridge URL <code>&lt;protocol&gt;://&lt;host&gt;:&lt;port&gt;[/path prefix]</code>. */
    private static Login login(String url, String user, String password) {
        URI uri = URI.create(url);
        return new Login(user, password, uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath().replaceAll("/+$", ""));
    }

    private static int print(AbstractErrorHandler errorHandler, PrintStream out) {
        // deploy errors are warnings and fatal errors as well, so the lists tell what they are
        List<BuilderError> errors = new ArrayList<>(errorHandler.getFatalErrors());
        errors.addAll(errorHandler.getErrors());
        errors.forEach(error -> out.println("ERROR " + getMessage(error.getCode(), error.getParameter())));
        for (BuilderWarning warning : errorHandler.getWarnings()) {
            out.println("WARNING " + getMessage(warning.getCode(), warning.getParameter()));
        }
        out.println(errorHandler.getErrorCount() + " errors, " + errorHandler.getWarningCount() + " warnings");
        return errorHandler.getErrorCount() == 0 ? 0 : 1;
    }

    private static String getMessage(String code, Map<String, String> parameters) {
        String text = E2EBuilderTranslator.getModuleTranslation("compiler", code);
        return text == null ? code : code + ": " + StringTools.replaceProperties(text, parameters);
    }
}
