/*
 * Centralizes the relative file names and paths that the build tasks read and write, as string
 * constants and static path-building methods on one interface. Constants hold bare names, dotted
 * file names and fixed paths under folders such as angular/, model/ and uml/. The static methods
 * put a project, process, form, task, library or other name into a path pattern and return the
 * joined string. Many of them take their folder prefix from Folders and add a file name from a
 * constant here, so the two types together set the file layout. No state is kept, and each method
 * only concatenates strings, its own literals and any Folders path.
 */
package ch.e2e.builder.compiler.build.tasks.constants;

/**
 * Interface fields are implicitly public static final, so every constant is a compile-time String;
 * the static methods need Java 8 or later and are called as Files.name(...).
 */
public interface Files {

    /**
     * Bare names without extensions, used as folder names or file stems; the dotted constants
     * further down are separate literals, so renaming one of these does not change them
     * (index_html stays "index.html" even if index changes).
     */
    String _e2ebuilder = ".e2ebuilder";
    String aliases = "aliases";
    String angular = "angular";
    String angularLib = "angular-lib";
    String app = "app";
    String compile = "compile";
    String compiler = "compiler";
    String component = "component";
    String css = "css";
    String config = "config";
    String dataModel = "dataModel";
    String de = "de";
    String deployment = "deployment";
    String Dockerfile = "Dockerfile";
    String en = "en";
    String environment = "environment";
    String form = "form";
    String forms = "forms";
    String index = "index";
    String instanceList = "instanceList";
    String libraries = "libraries";
    String library = "library";
    /**
     * Held as a full file name, while the libs_LIBRARY__library_descriptor_* methods rebuild the
     * same stem from the library constant plus their own suffix.
     */
    String library_descriptor_json = "library.descriptor.json";
    /**
     * The leading underscore is part of the value, not only of the Java name, and _Overview_form_*
     * below carry it into the process overview form paths.
     */
    String _Overview = "_Overview";
    String main = "main";
    String ngPackage = "ng-package";
    String _package = "package";
    String polyfills = "polyfills";
    String polyfillsEs5 = "polyfills-es5";
    String project = "project";
    String process = "process";
    String proxy = "proxy";
    String publicApi = "public-api";
    String resources = "resources";
    String security = "security";
    String style = "style";
    String readme = "README";
    String repository = "repository";
    String runtime = "runtime";
    String styles = "styles";
    String task = "task";
    String translations = "translations";
    String tsconfig = "tsconfig";
    String tslint = "tslint";
    String vendor = "vendor";
    String xmi2tab = "xmi2tab";
    String xuml_base = "xuml_base";

    /**
     * Dot-files are named with a leading underscore because a Java identifier cannot start with a
     * dot.
     */
    String _gitignore = ".gitignore";
    String _gitlab_ci_yml = ".gitlab-ci.yml";
    String _npmrc = ".npmrc";

    /**
     * Besides naming files, these two are appended directly to a process name by
     * form__PROCESS_Overview_form_xml and form__PROCESS_Overview_form_json, with no separator in
     * between.
     */
    String _Overview_form_json = "_Overview.form.json";
    String _Overview_form_xml = "_Overview.form.xml";

    /**
     * Single file names with extension but no folder; callers add the directory.
     */
    String aliases_xml = "aliases.xml";
    String angular_json = "angular.json";
    String angular_install_npm = "angular.install.npm";
    String angular_file_list = "angular.file.list";
    String angular_zip = "angular.zip";

    String angularLib_file_list = "angular-lib.file.list";
    String angularLib_zip = "angular-lib.zip";

    String app_routing_module_ts = "app.routing.module.ts";

    String css_json = "css.json";

    String compiler_config_json = "compiler.config.json";
    String compiler_config_xml = "compiler.config.xml";
    String config_json = "config.json";
    String dataModel_xml = "dataModel.xml";
    String deployment_xml = "deployment.xml";

    String environment_ts = "environment.ts";

    String form_component_html = "form.component.html";
    String form_component_ts = "form.component.ts";
    String form_service_ts = "form.service.ts";
    String forms_module_ts = "forms.module.ts";

    String index_html = "index.html";
    String instanceList_ts = "instanceList.ts";
    String libraries_module_ts = "libraries.module.ts";

    String main_js = "main.js";

    String ngPackage_json = "ng-package.json";

    String package_json = "package.json";
    String polyfills_js = "polyfills.js";
    String polyfillsEs5_js = "polyfills-es5.js";
    String process_component_html = "process.component.html";
    String process_routing_module_ts = "process.routing.module.ts";
    String project_json = "project.json";
    String project_xml = "project.xml";
    String proxy_conf_json = "proxy.conf.json";

    String publicApi_ts = "public-api.ts";
    String publicApi_d_ts = "public-api.d.ts";

    String readme_md = "README.md";

    String resources_zip = "resources.zip";
    String runtime_js = "runtime.js";

    String security_json = "security.json";
    String security_service_ts = "security.service.ts";
    String security_xml = "security.xml";
    String styles_js = "styles.js";

    String task_component_ts = "task.component.ts";
    String tsconfig_json = "tsconfig.json";
    String tsconfig_lib_json = "tsconfig.lib.json";
    String tsconfig_lib_prod_json = "tsconfig.lib.prod.json";
    String tslint_json = "tslint.json";

    String vendor_js = "vendor.js";

    String xuml_base_xml = "xuml_base.xml";

    /**
     * Fixed paths relative to the build root; in these names a double underscore marks the '/'
     * before the file name, so angular__angular_json is "angular/angular.json".
     */
    String angular__angular_json = "angular/angular.json";
    String angular__angular_install_npm = "angular/angular.install.npm";
    String angular__angular_zip_file_list = "angular/angular.zip.file.list";
    String angular__dockerfile = "angular/Dockerfile";
    /**
     * The .clean entries are per-kind files under angular/ and angular-lib/, kept as separate
     * constants for the app and the library layouts.
     */
    String angular__form_clean = "angular/form.clean";
    String angularLib__form_clean = "angular-lib/form.clean";
    String angularLib__form_interface_clean = "angular-lib/form.interface.clean";
    String angular__gitignore = "angular/.gitignore";
    String angular__gitlab_ci_yml = "angular/.gitlab-ci.yml";
    String angular__main_clean = "angular/main.clean";
    String angularLib__main_clean = "angular-lib/main.clean";
    String angular__npmrc = "angular/.npmrc";
    String angular__package_json = "angular/package.json";
    String angular__process_clean = "angular/process.clean";
    String angular__readme_md = "angular/README.md";
    String angular__task_clean = "angular/task.clean";
    String angular__tsconfig_json = "angular/tsconfig.json";
    String angular__tslint_json = "angular/tslint.json";
    /**
     * The local and default configurations share the file name config.json and differ only by the
     * folder between config/ and the file.
     */
    String angular__config_local_json = "angular/config/local/config.json";
    String angular__config_default_json = "angular/config/default/config.json";
    String angularLib__package_json = "angular-lib/package.json";
    String dataModel__dataModel_classes_usages_xml = "dataModel/dataModel.classes.usages.xml";
    /**
     * Each transformation model has a plain and an rId variant; they differ only by the ".rId"
     * before ".xml", so both must be kept in step when renaming.
     */
    String model__aliases_xmiTransformationModel_xml = "model/aliases.xmiTransformationModel.xml";
    String model__aliases_xmiTransformationModel_rId_xml = "model/aliases.xmiTransformationModel.rId.xml";
    String model__dataModel_xmiTransformationModel_xml = "model/dataModel.xmiTransformationModel.xml";
    String model__dataModel_xmiTransformationModel_rId_xml = "model/dataModel.xmiTransformationModel.rId.xml";
    String model__component_xmiTransformationModel_xml = "model/component.xmiTransformationModel.xml";
    String resources__resources_zip = "resources/resources.zip";
    /**
     * These uml/ paths reuse the same file names as the bare constants aliases_xml, dataModel_xml,
     * security_xml and xuml_base_xml, but as independent literals.
     */
    String uml__aliases_xml = "uml/aliases.xml";
    String uml__dataModel_xml = "uml/dataModel.xml";
    String uml__security_xml = "uml/security.xml";
    String uml__xuml_base_xml = "uml/xuml_base.xml";

    /**
     * Path methods from here on return relative paths joined with '/' whatever the platform, and a
     * null argument becomes the text "null" through string concatenation, as in
     * "angular/dist/null.zip".
     */
    static String angular_dist__PROJECT_zip(String projectName) {
        return "angular/dist/" + projectName + ".zip";
    }

    /**
     * The "-main" suffix goes on the project name, not into a folder: projectName "demo" gives
     * "angular/dist/demo-main.zip".
     */
    static String angular_dist__PROJECT_main_zip(String projectName) {
        return "angular/dist/" + projectName + "-main" + ".zip";
    }

    /**
     * Every angular_dist_PROJECT__* method joins the Folders dist path for the project with '/'
     * and one fixed bundle file name, so changing that Folders path moves all of them together.
     */
    static String angular_dist_PROJECT__index_html(String projectName) {
        return Folders.angular_dist_PROJECT(projectName) + "/" + index_html;
    }

    static String angular_dist_PROJECT__main_js(String projectName) {
        return Folders.angular_dist_PROJECT(projectName) + "/" + main_js;
    }

    static String angular_dist_PROJECT__package_json(String projectName) {
        return Folders.angular_dist_PROJECT(projectName) + "/" + package_json;
    }

    static String angular_dist_PROJECT__polyfills_js(String projectName) {
        return Folders.angular_dist_PROJECT(projectName) + "/" + polyfills_js;
    }

    static String angular_dist_PROJECT__publicApi_d_ts(String projectName) {
        return Folders.angular_dist_PROJECT(projectName) + "/" + publicApi_d_ts;
    }

    static String angular_dist_PROJECT__polyfillsEs5_js(String projectName) {
        return Folders.angular_dist_PROJECT(projectName) + "/" + polyfillsEs5_js;
    }

    static String angular_dist_PROJECT__runtime_js(String projectName) {
        return Folders.angular_dist_PROJECT(projectName) + "/" + runtime_js;
    }

    static String angular_dist_PROJECT__styles_js(String projectName) {
        return Folders.angular_dist_PROJECT(projectName) + "/" + styles_js;
    }

    static String angular_dist_PROJECT__vendor_js(String projectName) {
        return Folders.angular_dist_PROJECT(projectName) + "/" + vendor_js;
    }

    static String angular_node_modules_PACKAGE__package_json(String packageName) {
        return "angular/node_modules/" + packageName + "/" + package_json;
    }

    /**
     * The list file sits in angular/projects/ beside the project, named after it: "demo" gives
     * "angular/projects/demo.file.list".
     */
    static String angular_projects__PROJECT_file_list(String projectName) {
        return "angular/projects/" + projectName + ".file.list";
    }

    /**
     * Same ".build.npm" pattern as angular_projects__PROJECT_build_npm below, but under library/
     * instead of angular/projects/.
     */
    static String library__PROJECT_build_npm(String projectName) {
        return "library/" + projectName + ".build.npm";
    }

    static String angular_projects__PROJECT_build_npm(String projectName) {
        return "angular/projects/" + projectName + ".build.npm";
    }

    static String angular_projects_PROJECT__ngPackage_json(String projectName) {
        return Folders.angular_projects_PROJECT(projectName) + "/" + ngPackage_json;
    }

    static String angular_projects_PROJECT__package_json(String projectName) {
        return Folders.angular_projects_PROJECT(projectName) + "/" + package_json;
    }

    static String angular_projects_PROJECT__tsconfig_lib_json(String projectName) {
        return Folders.angular_projects_PROJECT(projectName) + "/" + tsconfig_lib_json;
    }

    static String angular_projects_PROJECT__tsconfig_lib_prod_json(String projectName) {
        return Folders.angular_projects_PROJECT(projectName) + "/" + tsconfig_lib_prod_json;
    }

    static String angular_projects_PROJECT_src__publicApi_ts(String projectName) {
        return Folders.angular_projects_PROJECT_src(projectName) + "/" + publicApi_ts;
    }

    /**
     * No '/' is added here: forms_module_ts is appended straight to the Folders value, so that
     * value has to supply any separator.
     */
    static String angular_projects_PROJECT_src_app_forms__forms_module_ts(String projectName) {
        return Folders.angular_projects_PROJECT_src_app_forms_(projectName) + forms_module_ts;
    }

    static String angular_projects_PROJECT_src_app__app_routing_module_ts(String projectName) {
        return Folders.angular_projects_PROJECT_src_app(projectName) + "/" + app_routing_module_ts;
    }

    static String angular_projects_PROJECT_src_app__css_json(String projectName) {
        return Folders.angular_projects_PROJECT_src_app(projectName) + "/" + css_json;
    }

    static String angular_projects_PROJECT_src_app__libraries_module_ts(String projectName) {
        return Folders.angular_projects_PROJECT_src_app(projectName) + "/" + libraries_module_ts;
    }

    static String angular_projects_PROJECT_src_app_services__form_service_ts(String projectName) {
        return Folders.angular_projects_PROJECT_src_app_services(projectName) + "/" + form_service_ts;
    }

    static String angular_projects_PROJECT_src_app_services__security_service_ts(String projectName) {
        return Folders.angular_projects_PROJECT_src_app_services(projectName) + "/" + security_service_ts;
    }

    /**
     * The i18n segment is a literal here rather than a Folders path; project "demo" and language
     * "de" give the project's src folder followed by "/assets/i18n/de.json".
     */
    static String angular_projects_PROJECT_src_assets_i18n__LANGUAGE_json(String project, String language) {
        return Folders.angular_projects_PROJECT_src(project) + "/" + "assets/i18n" + "/" + language + ".json";
    }

    /**
     * Form files live flat under form/ and differ by the double extension: "login" gives
     * "form/login.form.json", "form/login.form.xml" or "form/login.library.form.json".
     */
    static String form__FORM_form_json(String form) {
        return "form/" + form + ".form.json";
    }

    static String form__FORM_form_xml(String form) {
        return "form/" + form + ".form.xml";
    }

    static String form__FORM_library_form_json(String form) {
        return "form/" + form + ".library.form.json";
    }

    /**
     * Same file name as form__FORM_library_form_json but under the plural folder forms/; callers
     * must pick the one matching where the file was written.
     */
    static String forms__FORM_library_form_json(String form) {
        return "forms/" + form + ".library.form.json";
    }

    /**
     * moduleName is only a stem: "core" gives the project's src/lib path followed by
     * "/core.module.ts".
     */
    static String angular_projects_PROJECT_src_lib__MODULE_module_ts(String projectName, String moduleName) {
        return Folders.angular_projects_PROJECT_src_lib(projectName) + "/" + moduleName + ".module.ts";
    }

    static String angular_projects_PROJECT_src_lib__SERVICE_service_ts(String projectName, String serviceName) {
        return Folders.angular_projects_PROJECT_src_lib(projectName) + "/" + serviceName + ".service.ts";
    }

    /**
     * ".file.list" is appended directly to the form folder path with no '/', so the list is named
     * after the folder rather than placed inside it.
     */
    static String angular_projects_PROJECT_src_app_forms__FORM_file_list(String projectName, String formName) {
        return Folders.angular_projects_PROJECT_src_app_forms_FORM(projectName, formName) + ".file.list";
    }

    static String angular_projects_PROJECT_src_app_forms_FORM__form_component_html(String projectName, String formName) {
        return Folders.angular_projects_PROJECT_src_app_forms_FORM(projectName, formName) + "/" + form_component_html;
    }

    static String angular_projects_PROJECT_src_app_forms_FORM__form_component_ts(String projectName, String formName) {
        return Folders.angular_projects_PROJECT_src_app_forms_FORM(projectName, formName) + "/" + form_component_ts;
    }

    /**
     * Same rule as the form list above: the process folder path plus ".file.list", with no
     * separator.
     */
    static String angular_projects_PROJECT_src_app_process__PROCESS_file_list(String projectName,
                                                                              String processName) {
        return Folders.angular_projects_PROJECT_src_app_process_PROCESS(projectName, processName) + ".file.list";
    }

    static String angular_projects_PROJECT_src_app_process_PROCESS__process_routing_module_ts(
            String projectName, String processName) {
        return Folders.angular_projects_PROJECT_src_app_process_PROCESS(projectName, processName) + "/" +
                process_routing_module_ts;
    }

    /**
     * Task lists follow the same pattern one level deeper, built on the Folders task path for the
     * given project, process and task.
     */
    static String angular_projects_PROJECT_src_app_process_PROCESS_tasks__TASK_file_list(
            String projectName, String processName, String taskName) {
        return Folders.angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK(
                projectName, processName, taskName) + ".file.list";
    }

    static String angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK__task_component_ts(
            String projectName, String processName, String taskName) {
        return Folders.angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK(
                projectName, processName, taskName) +  "/" + task_component_ts;
    }

    /**
     * The services/security segment is assembled here from literals and the security constant
     * instead of a Folders services path; process "order" ends the path with
     * "/services/security/order.bpmn.authorizations.json".
     */
    static String angular_projects_PROJECT_src_app_services_security__PROCESS_bpmn_authorizations_json(
            String projectName, String processName) {
        return Folders.angular_projects_PROJECT_src_app(projectName) + "/" + "services" + "/" +
                security + "/" + processName + ".bpmn.authorizations.json";
    }

    static String api__APINAME_api_xmiTransformationModel_rId_xml(String apiName) {
        return "api/" + apiName + ".api.xmiTransformationModel.rId.xml";
    }

    /**
     * Returns a folder-like path with no extension: "billing" gives "api/billing/dataModel".
     */
    static String api__APINAME__dataModel(String apiName) {
        return "api/" + apiName + "/" + dataModel;
    }

    /**
     * The API name is used twice, as folder and as file stem: "billing" gives
     * "api/billing/billing.components.xml".
     */
    static String api__APINAME__APINAME_components_xml(String apiName) {
        return "api/" + apiName + "/" + apiName + ".components.xml";
    }

    /**
     * Process artifacts are flat under bpmn/ and told apart by the suffix after the process name,
     * such as ".bpmn.xml", ".class.xml" or ".class.xmiPart.xml".
     */
    static String bpmn__PROCESS_bpmn_xml(String process) {
        return "bpmn/" + process + ".bpmn.xml";
    }

    /**
     * Task parts go into a subfolder named after the process: process "order" and task "review"
     * give "bpmn/order/review.userTask.bpmnPart.xml".
     */
    static String bpmn_PROCESS__TASK_userTask_bpmnPart_xml(String process, String task) {
        return "bpmn/" + process + "/" + task + ".userTask.bpmnPart.xml";
    }

    static String bpmn_PROCESS__TASK_boundaryEvent_bpmnPart_xml(String process, String task) {
        return "bpmn/" + process + "/" + task + ".boundaryEvent.bpmnPart.xml";
    }

    static String bpmn__PROCESS_class_xml(String process) {
        return "bpmn/" + process + ".class.xml";
    }

    static String bpmn__PROCESS_class_xmiPart_xml(String process) {
        return "bpmn/" + process + ".class.xmiPart.xml";
    }

    static String bpmn__PROCESS_bpmn_xmiTransformationModels_xml(String process) {
        return "bpmn/" + process + ".bpmn.xmiTransformationModels.xml";
    }

    /**
     * The abstract, implementation and service model paths differ only by the middle word, and
     * each has an rId variant ending ".rId.xml".
     */
    static String bpmn__PROCESS_bpmn_abstract_xmiTransformationModel_xml(String process) {
        return "bpmn/" + process + ".bpmn.abstract.xmiTransformationModel.xml";
    }

    static String bpmn__PROCESS_bpmn_abstract_xmiTransformationModel_rId_xml(String process) {
        return "bpmn/" + process + ".bpmn.abstract.xmiTransformationModel.rId.xml";
    }

    static String bpmn__PROCESS_bpmn_implementation_xmiTransformationModel_xml(String process) {
        return "bpmn/" + process + ".bpmn.implementation.xmiTransformationModel.xml";
    }

    static String bpmn__PROCESS_bpmn_implementation_xmiTransformationModel_rId_xml(String process) {
        return "bpmn/" + process + ".bpmn.implementation.xmiTransformationModel.rId.xml";
    }

    static String bpmn__PROCESS_bpmn_service_xmiTransformationModel_rId_xml(String process) {
        return "bpmn/" + process + ".bpmn.service.xmiTransformationModel.rId.xml";
    }

    /**
     * The process name is glued to "_Overview.form.xml" without a dot: "order" gives
     * "form/order_Overview.form.xml".
     */
    static String form__PROCESS_Overview_form_xml(String process) {
        return "form/" + process + _Overview_form_xml;
    }

    static String form__PROCESS_Overview_form_json(String process) {
        return "form/" + process + _Overview_form_json;
    }

    /**
     * The IDL name is a stem: "pay" gives "idl/pay.idl.xml" and
     * "idl/pay.idl.xmiTransformationModel.xml".
     */
    static String idl__IDL_idl_xml(String idl) {
        return "idl/" + idl + ".idl.xml";
    }

    static String idl__IDL__idl_xmiTransformationModel_xml(String idl) {
        return "idl/" + idl + ".idl.xmiTransformationModel.xml";
    }

    /**
     * Jar names are stems under jars/; note that the rId model uses ".module." while the plain
     * model uses ".jar.", as in "jars/x.module.xmiTransformationModel.rId.xml".
     */
    static String jars__JARNAME__annotations_xml(String jarName) {
        return "jars/" + jarName + ".annotations.xml";
    }

    static String jars__JARNAME_jar_components_xml(String jarName) {
        return "jars/" + jarName + ".jar.components.xml";
    }

    static String jars__JARNAME__jar_xmiTransformationModel_xml(String jarName) {
        return "jars/" + jarName + ".jar.xmiTransformationModel.xml";
    }

    static String jars__JARNAME_module_xmiTransformationModel_rId_xml(String jarName) {
        return "jars/" + jarName + ".module.xmiTransformationModel.rId.xml";
    }

    /**
     * Files.library is qualified because the parameter called library shadows the constant;
     * without the prefix the result would repeat the library name instead of the fixed "library"
     * stem.
     */
    static String libs_LIBRARY__library_descriptor_json(String library) {
        return "libs/" + library + "/" + Files.library + ".descriptor.json";
    }

    /**
     * Same shadowing as above; "ui" gives "libs/ui/library.expanded.descriptor.json".
     */
    static String libs_LIBRARY__library_expanded_descriptor_json(String library) {
        return  "libs/" + library + "/" + Files.library + ".expanded" + ".descriptor.json";
    }

    static String libs_LIBRARY__library_descriptor_xml(String library) {
        return "libs/" + library + "/" + Files.library + ".descriptor.xml";
    }

    /**
     * Unlike the descriptor methods, the library name here is both folder and stem: "ui" gives
     * "libs/ui/ui.library.components.xml".
     */
    static String libs_LIBRARY__LIBRARY_library_components_xml(String library) {
        return "libs/" + library + "/" + library + ".library.components.xml";
    }

    static String libs_LIBRARY__LIBRARY_library_idl_json(String library) {
        return "libs/" + library + "/" + library + ".library.idl.json";
    }

    /**
     * These files sit beside the library folder in libs/, not inside it: "ui" gives
     * "libs/ui.library.zip.file.list", "libs/ui.library.xlib" or "libs/ui.lrep".
     */
    static String libs__LIBRARY_library_zip_file_list(String library) {
        return "libs/" + library + ".library" + ".zip.file.list";
    }

    static String libs_LIBRARY_library_xlib(String library) {
        return "libs/" + library + ".library.xlib";
    }

    static String libs__LIBRARY_lrep(String library) {
        return "libs/" + library+ ".lrep";
    }

    /**
     * The packed npm archive goes under angular/libraries/: "ui" gives "angular/libraries/ui.tgz".
     */
    static String angular_libraries__LIBRARY_tgz(String library) {
        return "angular/libraries/" + library + ".tgz";
    }

    static String libs__LIBRARY_library_xml(String library) {
        return "libs/" + library + ".library.xml";
    }

    static String libs_LIBRARY__LIBRARY_library_lrep_idl_xml(String library) {
        return "libs/" + library + "/" + library + ".library.lrep.idl.xml";
    }

    static String libs_LIBRARY__LIBRARY_import_component_xmiTransformationModel_xml(String library) {
        return "libs/" + library + "/" + library + ".import.component.xmiTransformationModel.xml";
    }

    /**
     * The forms constant is unqualified here since no parameter shadows it; library "ui" and form
     * "login" give "libs/ui/forms/login.library.form.xml".
     */
    static String libs_LIBRARY_forms__FORM_library_form_xml(String library, String form) {
        return "libs/" + library + "/" + forms + "/" + form + ".library.form" + ".xml";
    }

    static String model__NAME_xmiTransformationModel_rId_xml(String name) {
        return "model/" + name + ".xmiTransformationModel.rId.xml";
    }

    /**
     * Same file pattern as model__NAME_xmiTransformationModel_rId_xml, but one folder deeper under
     * model/library/.
     */
    static String model__library__NAME_xmiTransformationModel_rId_xml(String name) {
        return "model/library/" + name + ".xmiTransformationModel.rId.xml";
    }

    static String library__PROJECTNAME_xlib(String projectName) {
        return "library/" + projectName + ".xlib";
    }

    static String model__PROJECTNAME_configuration_service_components_xml(String projectName) {
        return "model/" + projectName + ".configuration.service.components.xml";
    }

    static String model__PROJECTNAME_configuration_service_xmiTransformationModel_rId_xml(String projectName) {
        return "model/" + projectName + ".configuration.service.xmiTransformationModel.rId.xml";
    }

    static String model__PROJECTNAME_security_xmiTransformationModel_rId_xml(String projectName) {
        return "model/" + projectName + ".security.xmiTransformationModel.rId.xml";
    }

    static String modules__MODULENAME_module_xmiTransformationModel_rId_xml(String moduleName) {
        return "modules/" + moduleName + ".module.xmiTransformationModel.rId.xml";
    }

    /**
     * Returns a folder-like path, as for the API data model: "sales" gives
     * "modules/sales/dataModel".
     */
    static String modules__MODULENAME__dataModel(String moduleName) {
        return "modules/" + moduleName + "/" + Files.dataModel;
    }

    /**
     * Only projectName is taken; the folder is projectName plus ".library", so "demo" gives
     * "repository/demo.library/demo.lrep".
     */
    static String repository__DOCUMENTNAME__PROJECTNAME_lrep(String projectName) {
        return Files.repository + "/" + projectName + ".library" + "/" + projectName + ".lrep";
    }

    /**
     * The plain and dev repositories differ only in the folder name: "demo" gives
     * "repository/demo/demo.rep" or "repository/demo.dev/demo.rep".
     */
    static String repository_PROJECTNAME__PROJECTNAME_rep(String projectName) {
        return repository + "/" + projectName + "/" + projectName + ".rep";
    }

    static String repository_PROJECTNAME_dev__PROJECTNAME_rep(String projectName) {
        return repository + "/" + projectName + ".dev/" + projectName + ".rep";
    }

    static String resources_security__PROCESS_bpmn_authorizations_json(String processName) {
        return "resources/security/" + processName + ".bpmn.authorizations.json";
    }

    /**
     * uml/ files are flat and distinguished by the suffix after the name, such as ".library.xml",
     * ".dev.xml" or ".security.xml".
     */
    static String uml__PROJECTNAME_xml(String projectName) {
        return "uml/" + projectName + ".xml";
    }

    static String uml__PROJECTNAME_library_xml(String projectName) {
        return "uml/" + projectName + ".library" + ".xml";
    }

    /**
     * This is the only uml/ path here without ".xml": "demo" gives "uml/demo.dev.rep.uml.compile".
     */
    static String uml__PROJECTNAME_dev_rep_uml_compile(String projectName) {
        return "uml/" + projectName + ".dev.rep.uml.compile";
    }

    static String uml__PROJECTNAME_dev_xml(String projectName) {
        return "uml/" + projectName + ".dev" + ".xml";
    }

    static String uml__PROJECTNAME_configuration_service_xml(String projectName) {
        return "uml/" + projectName + ".configuration.service" + ".xml";
    }

    static String uml__PROCESS_bpmn_implementation_xml(String process) {
        return "uml/" + process + ".bpmn.implementation" + ".xml";
    }

    static String uml__PROCESS_bpmn_service_xml(String process) {
        return "uml/" + process + ".bpmn.service" + ".xml";
    }

    static String uml__PROJECTNAME_security_xml(String projectName) {
        return "uml/" + projectName + ".security" + ".xml";
    }

    /**
     * Import files for processes and modules share uml/imports/ and differ by ".bpmn.import.xml"
     * versus ".import.xml".
     */
    static String uml_imports__PROCESS_bpmn_import_xml(String process) {
        return "uml/imports/" + process + ".bpmn.import" + ".xml";
    }

    static String uml_imports__MODULENAME_import_xml(String moduleName) {
        return "uml/imports/" + moduleName + ".import" + ".xml";
    }

    /**
     * The file name is the literal "public-api.ts", not the publicApi_ts constant, so changing
     * that constant leaves this path as it is; no '/' is added before it.
     */
    static String angularLib_projects_PROJECT_src__publicApi_ts(String projectName) {
        return Folders.angularLib_projects_PROJECT_src_(projectName) + "public-api.ts";
    }

    /**
     * formPath is inserted between the project's src/lib path and the form file, and the file name
     * is appended with no '/', so the Folders value must end with its own separator.
     */
    static String angularLib_projects_PROJECT__src_lib_FORMPATH__FORM_form_component_ts(
            String projectName, String formPath, String formName) {
        return Folders.angularLib_projects_PROJECT__src_lib_FORMPATH_(projectName, formPath) +
                formName + ".form.component.ts";
    }

    static String angularLib_projects_PROJECT__src_lib_FORMPATH__FORM_form_component_html(
            String projectName, String formPath, String formName) {
        return Folders.angularLib_projects_PROJECT__src_lib_FORMPATH_(projectName, formPath) +
                formName + ".form.component.html";
    }

    /**
     * The project name appears in both the folder and the file stem: "demo" gives the Folders
     * src/lib path followed by "demo.library.module.ts".
     */
    static String angularLib_projects_PROJECT_src_lib__PROJECT_library_module_ts(String projectName) {
        return Folders.angularLib_projects_PROJECT__src_lib_(projectName) + projectName + ".library" + ".module.ts";
    }
}
