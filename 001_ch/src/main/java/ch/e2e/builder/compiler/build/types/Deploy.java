/*
 * Collects the request data for an upload-based deployment. The constructor takes the login and
 * error handler from the build action and adds one fixed header and four form parameters; subclass
 * constructors then append their uploads through getUploads. The getters return the lists
 * themselves, so callers read and change the same instances the constructor filled.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.build.action.DeployBuildAction;
import ch.e2e.builder.compiler.error.DeployErrorHandler;
import ch.e2e.builder.compiler.net.Login;

import java.util.ArrayList;

public abstract class Deploy {

    private ArrayList<Upload> uploads;
    private ArrayList<Parameter> parameter;
    private ArrayList<HeaderField> headerFields;
    private Login login;
    private DeployErrorHandler errorHandler;

    public Deploy(DeployBuildAction action) {
        uploads = new ArrayList<Upload>();
        parameter = new ArrayList<Parameter>();
        headerFields = new ArrayList<HeaderField>();

        login = action.getLogin();
        errorHandler = action.getErrorHandler();

        // Header and parameters are built in the base constructor, before any subclass constructor
        // body runs, so subclasses find them already present when they add uploads.
        createHeaderFields();
        createParameter(action.isStartup(), action.isOverride(), action.isOverrideSettings());
    }

    public Login getLogin() {
        return login;
    }

    public ArrayList<HeaderField> getHeaderFields() {
        return headerFields;
    }

    public ArrayList<Parameter> getParameter() {
        return parameter;
    }

    public ArrayList<Upload> getUploads() {
        return uploads;
    }

    public DeployErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * Each flag becomes the string "true" or "false". action_UPLOAD is added with the fixed value
     * UPLOAD, and the list keeps the add order.
     */
    private void createParameter(boolean startup, boolean override, boolean overrideSettings) {
        Parameter param = new Parameter("input_overwrite", String.valueOf(override));
        parameter.add(param);
        param = new Parameter("action_UPLOAD", "UPLOAD");
        parameter.add(param);
        param = new Parameter("input_startup", String.valueOf(startup));
        parameter.add(param);
        param = new Parameter("input_overwrite_settings", String.valueOf(overrideSettings));
        parameter.add(param);
    }

    private void createHeaderFields() {
        // The single header asks for an XML response through X-Bridge: return-xml.
        HeaderField xBridge = new HeaderField("X-Bridge", "return-xml");
        headerFields.add(xBridge);
    }
}
