/*
 * Fills placeholders in Angular workspace files that are copied from templates. select chooses
 * which generated ids this task handles. getSourceId maps each id back to its template through
 * AngularHelper.getBaseResourceId. getSubstitutions builds a placeholder-to-value map from
 * project.xml, environment settings and names taken from the file's project folder. For a task
 * project, whose folder gives both an intermediate and a module name, it also reads the BPMN
 * user-task part to find the linked form.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.SubstitutionTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.bpmn.BpmnUserTask;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.utils.EnvUtils;
import ch.e2e.builder.compiler.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AngularSubstitutionFromBase extends SubstitutionTask {

    /**
     * These environment values are read once, when the class loads.
     */
    private static final Boolean XUML_SERVICES_BRIDGE_IS_AUTHENTICATOR = EnvUtils.get("XUML_COMPILER_SERVICE_XUML_SERVICES_BRIDGE_IS_AUTHENTICATOR", true);
    private static final Boolean XUML_SERVICES_CONTAINER_IS_AUTHENTICATOR = EnvUtils.get("XUML_COMPILER_SERVICE_XUML_SERVICES_CONTAINER_IS_AUTHENTICATOR", true);
    private static final String XUML_SERVICES_BRIDGE_PATH = EnvUtils.get("XUML_COMPILER_SERVICE_XUML_SERVICES_BRIDGE_PATH", "cust/service");
    private static final String XUML_SERVICES_CONTAINER_PATH = EnvUtils.get("XUML_COMPILER_SERVICE_XUML_SERVICES_CONTAINER_PATH", "xuml");
    private static final String XUML_APP_KEYCLOAK_CLIENT_ID = EnvUtils.get("XUML_COMPILER_XUML_APP_KEYCLOAK_CLIENT_ID", "authenticator-service");
    // comma-separated options become one option per line in .npmrc
    private static final String NPMRC_EXTRA_OPTIONS = EnvUtils.get("NPMRC_EXTRA_OPTIONS", "").replace(",", "\n");

    public static Boolean select(String id) {
        // Because of the operator grouping, environment.ts matches under any folder. The
        // "angular/" and "angular-lib/" trees each have their own suffix lists, and tsconfig.json
        // is taken only under "angular-lib/".
        return id.startsWith("angular/") && (
                id.endsWith("ng-package.json") ||
                id.endsWith("package.json") ||
                id.endsWith("angular.json") ||
                id.endsWith("index.html") ||
                id.endsWith(".component.ts") ||
                id.endsWith("public-api.ts") ||
                id.endsWith("proxy.conf.json") ||
                id.endsWith("Dockerfile") ||
                id.endsWith("README.md") ||
                id.endsWith(".npmrc"))
                || id.endsWith("environment.ts")
                || (id.startsWith("angular-lib/") && (
                id.endsWith("angular.json") ||
                id.endsWith("ng-package.json") ||
                id.endsWith("package.json") ||
                id.endsWith("tsconfig.json") ||
                id.endsWith("README.md") ||
                id.endsWith(".npmrc")));
    }


    public AngularSubstitutionFromBase(SourceManager sourceManager, String id){
        super(sourceManager, id);
    }

    @Override
    protected String getSourceId() {
        return AngularHelper.getBaseResourceId(getId());
    }

    @Override
    protected Set<String> getSourceSet() {
        // The BPMN user-task part is added only when both names exist, e.g. "p-proc-t1-task" adds
        // the part for ("proc", "t1"), while the three-part "p-f-form" adds none; getFormName
        // needs this part to be a source.
        Set<String> set = new HashSet<>();
        set.add(getSourceId());
        set.add("project.xml");

        String moduleName = getModuleName();
        String intermediateName = getIntermediateName();
        if (!(moduleName.equals("") || intermediateName.equals(""))){
            set.add(Files.bpmn_PROCESS__TASK_userTask_bpmnPart_xml(intermediateName, moduleName));
        }

        return set;
    }

    String getAngularProjectName() {
        return AngularHelper.extractAngularProjectName(getId());
    }

    String getIntermediateName() {
        return AngularHelper.extractIntermediateName(getAngularProjectName());
    }

    String getModuleName() {
        return AngularHelper.extractModuleName(getAngularProjectName());
    }

    String getFormName(){
        // Only called when both names are non-empty, which matches the case where getSourceSet
        // adds this part.
        JsonDocumentSource source = (JsonDocumentSource)getSource(Files.bpmn_PROCESS__TASK_userTask_bpmnPart_xml(getIntermediateName(), getModuleName()));
        BpmnUserTask userTask = source.getJsonDocument(BpmnUserTask.class);
        if (userTask.getExtensionElements() != null && userTask.getExtensionElements().getForm() != null) {
            String formName = userTask.getExtensionElements().getForm().getForm();
            // Keeps the text of the form reference between "/" and ".form.json#".
            return StringUtils.substringBetween(formName, "/", ".form.json#");
        }
        // With no form reference the form-dependency name becomes e.g. "p--form", because the
        // empty part still gets its delimiters.
        return "";
    }

    @Override
    protected Map<String, String> getSubstitutions() {
        Map<String,String> substitutions = new HashMap<>();

        JsonDocumentSource source = (JsonDocumentSource) getSource("project.xml");
        XumlProject projectDocument =  source.getJsonDocument(XumlProject.class);
        String projectName = projectDocument.getName();
        String intermediateName = getIntermediateName();
        String moduleName = getModuleName();

        // Each system value comes from the environment and has a built-in default for when it is
        // unset.
        substitutions.put("placeholder.system.endpoint", EnvUtils.get("SYSTEM_ENDPOINT", "vagrantguest") );
        substitutions.put("placeholder.system.prefix", EnvUtils.get("SYSTEM_PREFIX", "pas") );
        substitutions.put("placeholder.gitlab.access.token", EnvUtils.get("GITLAB_ACCESS_TOKEN", "") );

        substitutions.put("placeholder.project.name",projectName);
        substitutions.put("placeholder.project.designer.project.id", projectDocument.getProjectId());
        substitutions.put("placeholder.project.designer.profile.id", projectDocument.getProfileId());
        // Only a bridge deployment with a non-zero proxy port gets "/" plus the project name as
        // its base href; all others get "".
        substitutions.put("placeholder.project.base.href",(projectDocument.getDeploymentType().equals("bridge") && projectDocument.getProxyPort() != null && projectDocument.getProxyPort() != 0)?("/"+projectName):"");

        substitutions.put("placeholder.project.version", projectDocument.getVersion());
        // A null or zero port becomes an empty string, not "0".
        substitutions.put("placeholder.project.proxyPort", (projectDocument.getProxyPort() != null && projectDocument.getProxyPort() != 0)? projectDocument.getProxyPort().toString() : "");
        substitutions.put("placeholder.project.servicePort", (projectDocument.getServicePort() != null && projectDocument.getServicePort() != 0)? projectDocument.getServicePort().toString() : "");

        // Any deployment type other than "bridge" takes the container branch; with the defaults
        // this gives e.g. "cust/service/p" for bridge and "xuml/" plus the hostname otherwise.
        substitutions.put("placeholder.project.xuml.service.path", projectDocument.getDeploymentType().equals("bridge") ? XUML_SERVICES_BRIDGE_PATH + "/" + projectName : XUML_SERVICES_CONTAINER_PATH + "/" + projectDocument.getHostname());
        substitutions.put("placeholder.project.xuml.service.dev.path", projectDocument.getDeploymentType().equals("bridge") ? "../../../xuml" : "../../xuml");
        // The flag is chosen by deployment type and written as the text "true" or "false".
        substitutions.put("placeholder.project.xuml.service.is.authenticator", (projectDocument.getDeploymentType().equals("bridge") ? XUML_SERVICES_BRIDGE_IS_AUTHENTICATOR:XUML_SERVICES_CONTAINER_IS_AUTHENTICATOR) ? "true":"false");

        substitutions.put("placeholder.project.app.keycloak.clientId", XUML_APP_KEYCLOAK_CLIENT_ID);

        substitutions.put("placeholder.angular.main.project.name", AngularHelper.getMainProjectName(projectName));
        substitutions.put("placeholder.angular.library.project.name", AngularHelper.getLibraryProjectName(projectName));

        // Which names are set depends on the folder shape. For project "my app",
        // "my_app-proc-t1-task" gives module "t1", form "my_app-t1-form", process
        // "my_app-proc-process" and task "my_app-proc-t1-task". "my_app-f-form" gives module "f",
        // form "my_app-f-form" and process "my_app-f-process".
        if (!moduleName.equals("")){
            substitutions.put("placeholder.angular.module.name", moduleName);
            substitutions.put("placeholder.angular.form.project.name", AngularHelper.getFormProjectName(projectName, moduleName));
            if (!intermediateName.equals("")){
                substitutions.put("placeholder.angular.form-dependency.project.name", AngularHelper.getFormProjectName(projectName,getFormName()));
                substitutions.put("placeholder.angular.process.project.name", AngularHelper.getProcessProjectName(projectName, intermediateName));
                substitutions.put("placeholder.angular.task.project.name", AngularHelper.getTaskProjectName(projectName, intermediateName, moduleName));
            } else {
                substitutions.put("placeholder.angular.process.project.name", AngularHelper.getProcessProjectName(projectName, moduleName));
            }
        }

        // The kebab-case library name is set only for files in the angular-lib tree.
        if (getId().startsWith("angular-lib/")) {
            substitutions.put("placeholder.angular-lib.project.name", AngularHelper.getAngularLibName(projectDocument.getName()));
        }

        substitutions.put("placeholder.npmrc.extra.options", NPMRC_EXTRA_OPTIONS);

        return substitutions;
    }
}
