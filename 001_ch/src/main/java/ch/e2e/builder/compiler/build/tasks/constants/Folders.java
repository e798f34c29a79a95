/*
 * Provides relative folder names and path builders for a project layout, as constants and static
 * methods on an interface. Plain constants hold one folder name; a trailing underscore in a name
 * marks a value that ends with the separator, and capitalised segments inside a method name are
 * filled from its parameters. Builder methods call one another to extend a shorter path, so
 * changing an inner builder changes every path built on it. Static interface methods are not
 * inherited by implementing classes and must be called as Folders.method(...), while implementers
 * can use the fields unqualified.
 */
package ch.e2e.builder.compiler.build.tasks.constants;

public interface Folders {

	/**
	 * A forward slash, used for every join here regardless of the platform's own file separator;
	 * interface fields are public static final even without the modifiers written out.
	 */
	static final String SEPARATOR = "/";

	/**
	 * The leading dot is part of the folder name itself.
	 */
	public static final String dot_angular = ".angular";

	public static final String aliases = "aliases";
	public static final String angular = "angular";
	
		public static final String api = "api";
		public static final String app = "app";
		public static final String assets = "assets";
	public static final String bpmn = "bpmn";
		public static final String components = "components";
		public static final String config = "config";
		public static final String dataModel = "dataModel";
		/**
		 * default is a Java keyword, so this identifier carries a leading underscore.
		 */
		public static final String _default = "default";
		public static final String dist = "dist";
	
	
	public static final String form = "form";
	public static final String forms = "forms";
	public static final String guards = "guards";
	
	public static final String i18n = "i18n";
	
	public static final String idl = "idl";
	public static final String imports = "imports";
	public static final String jars = "jars";
	public static final String lib = "lib";
	public static final String libraries = "libraries";
	public static final String library = "library";
	public static final String libs = "libs";
	public static final String local = "local";
	public static final String model = "model";
	public static final String modules = "modules";
	public static final String node_modules = "node_modules";
	
	public static final String persisted = "persisted";
	public static final String process = "process";
	
	/**
	 * The hyphen in the value cannot appear in an identifier, so the name is written angularLib.
	 */
	public static final String angularLib = "angular-lib";
	public static final String projects = "projects";
	
	
	
	public static final String repository = "repository";
	public static final String resources = "resources";
	public static final String security = "security";
	public static final String services = "services";
	public static final String src = "src";
	public static final String tasks = "tasks";
	public static final String uml = "uml";
	public static final String utils = "utils";
	
	/**
	 * Joined values are built from literals and SEPARATOR rather than from the single-name fields,
	 * so they are compile-time constants and would not follow a change to, say, the angular field.
	 */
	public static final String angular_ = "angular" + SEPARATOR;
	public static final String api_ = "api" + SEPARATOR;
	public static final String assets_ = "assets" + SEPARATOR;
	public static final String bpmn_ = "bpmn" + SEPARATOR;
	
	public static final String config_ = "config" + SEPARATOR;
	
	public static final String dataModel_ = "dataModel" + SEPARATOR;
	public static final String default_ = "default" + SEPARATOR;
	public static final String dist_ = "dist" + SEPARATOR;
	public static final String form_ = "form" + SEPARATOR;
	public static final String forms_ = "forms" + SEPARATOR;
	
	public static final String idl_ = "idl" + SEPARATOR;
	public static final String imports_ = "imports" + SEPARATOR;
	public static final String jars_ = "jars" + SEPARATOR;
	public static final String library_ = "library" + SEPARATOR;
	public static final String libs_ = "libs" + SEPARATOR;
	public static final String local_ = "local" + SEPARATOR;	
	public static final String model_ = "model" + SEPARATOR;
	public static final String modules_ = "modules" + SEPARATOR;
	public static final String node_modules_ = "node_modules" + SEPARATOR;
	public static final String process_ = "process" + SEPARATOR;
	
	public static final String angularLib_ = "angular-lib" + SEPARATOR;
	public static final String projects_ = "projects" + SEPARATOR;
	
	
	public static final String repository_ = "repository" + SEPARATOR;
	public static final String resources_ = "resources" + SEPARATOR;
	public static final String security_ = "security" + SEPARATOR;
	public static final String uml_ = "uml" + SEPARATOR;
	
	/**
	 * The pair differ only by the closing separator: "angular-lib/projects" versus
	 * "angular-lib/projects/", and angularLib_projects_PROJECT appends a project name directly to
	 * the second.
	 */
	public static final String angularLib_projects = "angular-lib" + SEPARATOR + "projects";
	public static final String angularLib_projects_ = "angular-lib" + SEPARATOR + "projects" + SEPARATOR;
	public static final String angular_libraries = "angular" + SEPARATOR + "libraries";
	public static final String angularLib_libraries = "angular-lib" + SEPARATOR + "libraries";
	public static final String angular_node_modules = "angular" + SEPARATOR + "node_modules";
	public static final String angular_projects = "angular" + SEPARATOR + "projects";
	public static final String assets_i18n = "assets" + SEPARATOR + "i18n";
	/**
	 * Unlike angular_libraries or uml_imports, this value and config_local end with the separator,
	 * giving "config/default/".
	 */
	public static final String config_default = "config" + SEPARATOR + "default" + SEPARATOR;
	public static final String config_local = "config" + SEPARATOR + "local" + SEPARATOR;
	public static final String uml_imports = "uml" + SEPARATOR + "imports";
	public static final String uml_imports_ = "uml" + SEPARATOR + "imports" + SEPARATOR;
	
	/**
	 * These three end with the separator, so a project name can be appended directly, as the
	 * builders below do.
	 */
	public static final String angular_dist_ = "angular" + SEPARATOR + "dist" + SEPARATOR;
	public static final String angularLib_dist_ = "angular-lib" + SEPARATOR + "dist" + SEPARATOR;
	public static final String angular_projects_ = "angular" + SEPARATOR + "projects" + SEPARATOR;
	
	

	/**
	 * For project "p" this returns "angular/dist/p", with no closing separator; a null project is
	 * not rejected, and concatenation turns it into the text "null".
	 */
	public static String angular_dist_PROJECT(String project) {
		return angular_dist_ + project;
	}
	public static String angularLib_dist_PROJECT(String project) {
		return angularLib_dist_ + project;
	}
	public static String angular_projects_PROJECT(String project) {
		return angular_projects_ + project;
	}
	
	/**
	 * Each builder below extends the previous one by one separator and one segment; the Folders.
	 * prefix makes clear that the field, not a parameter, is meant.
	 */
	public static String angular_projects_PROJECT_src(String project) {
		return angular_projects_PROJECT(project) + SEPARATOR + Folders.src;
	}


	public static String angular_projects_PROJECT_src_app(String project) {
		return angular_projects_PROJECT_src(project) + SEPARATOR + Folders.app;
	}

	/**
	 * Example: "p" gives "angular/projects/p/src/app/services".
	 */
	public static String angular_projects_PROJECT_src_app_services(String project) {
		return angular_projects_PROJECT_src_app(project) + SEPARATOR + Folders.services;
	}
	

	
	public static String angular_projects_PROJECT_src_lib(String project) {
		return angular_projects_PROJECT_src(project) + SEPARATOR + Folders.lib;
	}

	/**
	 * Ends with a separator: "p" gives "angular/projects/p/src/lib/guards/".
	 */
	public static String angular_projects_PROJECT_src_lib_guards_(String project) {
		return angular_projects_PROJECT_src_lib(project) + SEPARATOR + Folders.guards + SEPARATOR;
	}
	public static String angular_projects_PROJECT_src_lib_model(String project) {
		return angular_projects_PROJECT_src_lib(project) + SEPARATOR + Folders.model;
	}

	/**
	 * "p" gives "angular/projects/p/src/lib/model/libs".
	 */
	public static String angular_projects_PROJECT_src_lib_model_libs(String project) {
		return angular_projects_PROJECT_src_lib_model(project) + SEPARATOR + Folders.libs;
	}
	
	public static String angular_projects_PROJECT_src_lib_utils(String project) {
		return angular_projects_PROJECT_src_lib(project) + SEPARATOR + Folders.utils;
	}

	/**
	 * forms and forms_ differ only by the closing separator; the FORM builder below uses the one
	 * with it.
	 */
	public static String angular_projects_PROJECT_src_app_forms(String project) {
		return angular_projects_PROJECT_src_app(project) + SEPARATOR + Folders.forms;
	}
	
	public static String angular_projects_PROJECT_src_app_forms_(String project) {
		return angular_projects_PROJECT_src_app(project) + SEPARATOR + Folders.forms + SEPARATOR;
	}
	
	/**
	 * The parameter form hides the field Folders.form inside this method; ("p", "f") gives
	 * "angular/projects/p/src/app/forms/f".
	 */
	public static String angular_projects_PROJECT_src_app_forms_FORM(String project, String form) {
		return angular_projects_PROJECT_src_app_forms_(project) + form;
	}

	
	
	public static String angular_projects_PROJECT_src_app_process(String project) {
		return angular_projects_PROJECT_src_app(project) + SEPARATOR + Folders.process;
	}
	
	/**
	 * Here the parameter process hides the field Folders.process, so the bare name is the caller's
	 * value; the folder named process comes from the method above.
	 */
	public static String angular_projects_PROJECT_src_app_process_PROCESS(String project, String process) {
		return angular_projects_PROJECT_src_app_process(project) + SEPARATOR + process;
	}
		
	public static String angular_projects_PROJECT_src_app_process_PROCESS_tasks(String project, String process) {
		return angular_projects_PROJECT_src_app_process_PROCESS(project, process) + SEPARATOR + Folders.tasks;
	}
	
	/**
	 * ("p", "pr", "t") gives "angular/projects/p/src/app/process/pr/tasks/t".
	 */
	public static String angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK(String project, String process, String task) {
		return angular_projects_PROJECT_src_app_process_PROCESS_tasks(project, process) + SEPARATOR + task;
	}
	
	
	
	
	/**
	 * "p" gives "angular-lib/projects/p"; the builders after it extend this path under angular-lib
	 * rather than angular.
	 */
	public static String angularLib_projects_PROJECT(String project) {
		return angularLib_projects_ + project;
	}
	
	public static String angularLib_projects_PROJECT_(String project) {
		return angularLib_projects_PROJECT(project) + SEPARATOR;
	}
	/**
	 * Ends with a separator: "p" gives "angular-lib/projects/p/src/".
	 */
	public static String angularLib_projects_PROJECT_src_(String project) {
		return angularLib_projects_PROJECT_(project) + Folders.src + SEPARATOR;
	}
	
	/**
	 * Despite the double underscore in the name, only the lib segment is added, giving
	 * "angular-lib/projects/p/src/lib" with no closing separator.
	 */
	public static String angularLib_projects_PROJECT__src_lib(String project) {
		return angularLib_projects_PROJECT_src_(project) + Folders.lib;
	}

	/**
	 * Calls angularLib_projects_PROJECT__src_lib_, declared further down, which Java allows; "p"
	 * gives "angular-lib/projects/p/src/lib/form".
	 */
	public static String angularLib_projects_PROJECT__src_lib__form(String project) {
		return angularLib_projects_PROJECT__src_lib_(project) + Folders.form;
	}
	
	/**
	 * Here form is the parameter, not Folders.form; ("p", "f") gives
	 * "angular-lib/projects/p/src/lib/form/f".
	 */
	public static String angularLib_projects_PROJECT__src_lib__form_FORM(String project, String form) {
		return angularLib_projects_PROJECT__src_lib__form(project) + SEPARATOR + form;
	}

	public static String angularLib_projects_PROJECT__src_lib_(String project) {
		return angularLib_projects_PROJECT__src_lib(project) + SEPARATOR;
	}
	
	/**
	 * formPath is inserted as given between the lib folder and a closing separator, so ("p",
	 * "a/b") gives "angular-lib/projects/p/src/lib/a/b/", with any separators inside it kept
	 * unchanged.
	 */
	public static String angularLib_projects_PROJECT__src_lib_FORMPATH_(String project, String formPath) {
		return angularLib_projects_PROJECT__src_lib_(project) + formPath + SEPARATOR;
	}
	
	
	
}
