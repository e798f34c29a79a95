/*
 * Collects dotted file-name endings as string constants on an interface, whose fields are
 * implicitly public, static and final, so code can read them as Extensions._xml or implement the
 * interface to use them unqualified. Each identifier is the value with every dot turned into an
 * underscore, so ".bpmn.service.xml" is _bpmn_service_xml. Every value is a literal, which makes
 * it a compile-time constant copied into each class that reads it, so after a value changes, the
 * classes that use it must be recompiled. Longer endings often end in shorter ones, which matters
 * whenever one name is tested against several of them.
 */
package ch.e2e.builder.compiler.build.tasks.constants;

public interface Extensions {
	
	/**
	 * Single-part endings start here; each value begins with a dot, so appending one to a bare
	 * name gives a file name, e.g. "model" + _abstract is "model.abstract".
	 */
	public static final String _abstract = ".abstract";
	public static final String _actionScript = ".actionScript";
		public static final String _activity = ".activity";
	public static final String _annotations = ".annotations";
	public static final String _api = ".api";
		public static final String _artifact = ".artifact";
	public static final String _authorizations = ".authorizations";
	public static final String _boundaryEvent = ".boundaryEvent";
	public static final String _bpmn = ".bpmn";
	public static final String _bpmnPart = ".bpmnPart";
	public static final String _build = ".build";
		public static final String _class = ".class";
		/**
		 * A name ending in ".classes" does not end in _class, so these two never match the same
		 * name.
		 */
		public static final String _classes = ".classes";
	public static final String _clean = ".clean";
	public static final String _compile = ".compile";
	public static final String _components = ".components";
	public static final String _component = ".component";
	public static final String _conf = ".conf";
	public static final String _config = ".config";
	public static final String _configuration = ".configuration";
	
	public static final String _d = ".d";
	public static final String _dat = ".dat";
	public static final String _descriptor = ".descriptor";
	public static final String _development = ".development";

	/**
	 * ".development" does not end in ".dev", so _dev and _development never match the same name.
	 */
	public static final String _dev = ".dev";
	
	public static final String _errors = ".errors";
	public static final String _execution = ".execution";
	public static final String _expanded = ".expanded";
	public static final String _file = ".file";
	public static final String _form = ".form";
	/**
	 * The value equals the full name of Git's ignore file, so it can serve as a complete file name
	 * and not only as an ending.
	 */
	public static final String _gitignore = ".gitignore";
	/**
	 * The hyphen in the value cannot appear in a Java identifier, so the name uses an underscore
	 * there; _gitlab_ci_yml follows the same rule.
	 */
	public static final String _gitlab_ci = ".gitlab-ci";
	public static final String _hash = ".hash";
	public static final String _html = ".html";
	public static final String _idl = ".idl";
	public static final String _implementation = ".implementation";
		public static final String _import = ".import";
		public static final String _imports = ".imports";
			public static final String _install = ".install";
			public static final String _interface = ".interface";
		public static final String _jar = ".jar";
			public static final String _javaScript = ".javaScript";
			public static final String _js = ".js";
			public static final String _json = ".json";
		public static final String _lib = ".lib";
		/**
		 * A name ending in ".library" does not end in _lib, and the reverse holds too.
		 */
		public static final String _library = ".library";
	public static final String _list = ".list";
	public static final String _log = ".log";
	public static final String _lrep = ".lrep";
	
	public static final String _mapping = ".mapping";
	public static final String _md = ".md";
	public static final String _module = ".module";
	
	public static final String _npm = ".npm";
	/**
	 * Like _gitignore, the value equals a complete, well-known file name, here npm's configuration
	 * file.
	 */
	public static final String _npmrc = ".npmrc";
	
	public static final String _package = ".package";
	public static final String _plot = ".plot";
	public static final String _png = ".png";
		public static final String _prod = ".prod";
		public static final String _project = ".project";
		public static final String _property = ".property";
	
	public static final String _rep = ".rep";
	public static final String _rId = ".rId";
	public static final String _routing = ".routing";
	
	public static final String _security = ".security";
	public static final String _serve = ".serve";
		public static final String _service = ".service";
		public static final String _sources = ".sources";
		public static final String _symlink = ".symlink";
	public static final String _tgz = ".tgz";
	public static final String _ts = ".ts";
	public static final String _txt = ".txt";
	
	public static final String _uml = ".uml";
	public static final String _usages = ".usages";
	public static final String _userTask = ".userTask";
	
	public static final String _wr = ".wr";
	
	public static final String _xmi2tab = ".xmi2tab";
	public static final String _xmiTransformationModel = ".xmiTransformationModel";
	public static final String _xmiTransformationModels = ".xmiTransformationModels";
	public static final String _xmiPart = ".xmiPart";
	
	public static final String _xlib = ".xlib";
	public static final String _xml = ".xml";
	
	public static final String _yml = ".yml";
	
	public static final String _zip = ".zip";

	
	
	
	// primary combinations
	
	public static final String _actionScript_json = ".actionScript.json";
	/**
	 * Compound endings are written out in full rather than built from the single ones, so for
	 * example _bpmn_xml is its own literal and would not follow a change to _bpmn or _xml.
	 */
	public static final String _actionScript_xml = ".actionScript.xml";
	public static final String _activity_json = ".activity.json";
	public static final String _activity_xml = ".activity.xml";
	public static final String _annotations_xml = ".annotations.xml";
	public static final String _api_json = ".api.json";
	public static final String _api_xml = ".api.xml";
	public static final String _artifact_json = ".artifact.json";
	public static final String _artifact_xml = ".artifact.xml";
	public static final String _authorizations_json = ".authorizations.json";
	/**
	 * Any name ending in this value also ends in _authorizations_json and _json, so among several
	 * endsWith tests only checking this longer value first tells them apart.
	 */
	public static final String _bpmn_authorizations_json = ".bpmn.authorizations.json";
	/**
	 * A name ending in ".bpmnPart.xml" does not end in this value, because after "bpmn" comes "P"
	 * and not a dot, so _bpmn_xml and _bpmnPart_xml never match the same name.
	 */
	public static final String _bpmn_xml = ".bpmn.xml";
	public static final String _bpmn_json = ".bpmn.json";
	public static final String _bpmnPart_xml = ".bpmnPart.xml";
	/**
	 * Ends in _bpmnPart_xml, as does _userTask_bpmnPart_xml, so a name with either ending also
	 * passes a test for the shorter one.
	 */
	public static final String _boundaryEvent_bpmnPart_xml = ".boundaryEvent.bpmnPart.xml";
	public static final String _build_npm = ".build.npm";
	public static final String _class_xml = ".class.xml";
	public static final String _class_json = ".class.json";
	public static final String _component_ts = ".component.ts";
	
	public static final String _components_xml = ".components.xml";
	public static final String _config_json = ".config.json";
	public static final String _config_xml = ".config.xml";
	public static final String _d_ts = ".d.ts";
	public static final String _descriptor_json = ".descriptor.json";
	public static final String _descriptor_xml = ".descriptor.xml";
	
	public static final String _development_service = ".development.service";
	
	public static final String _dev_xml = ".dev.xml";
	/**
	 * A name ending in this value also ends in _rep_uml_compile and _uml_compile; for example
	 * "m.dev.rep.uml.compile" passes all three endsWith tests.
	 */
	public static final String _dev_rep_uml_compile = ".dev.rep.uml.compile";
	
	public static final String _execution_json = ".execution.json";
	public static final String _execution_xml = ".execution.xml";
	
	/**
	 * _zip_file_list ends in this value, so a test for this ending also accepts names ending in
	 * ".zip.file.list".
	 */
	public static final String _file_list = ".file.list";
	
	
	
	/**
	 * _form_component_html and _form_component_ts extend this value by one more part, so names
	 * ending in them do not end in this value.
	 */
	public static final String _form_component = ".form.component";
	public static final String _form_json = ".form.json";
	public static final String _form_xml = ".form.xml";
	
	public static final String _gitlab_ci_yml = ".gitlab-ci.yml";
	
	public static final String _html_xml = ".html.xml";
	
	public static final String _idl_xml = ".idl.xml";
	public static final String _implementation_xml = ".implementation.xml";
	public static final String _import_jar = ".import.jar";
	public static final String _import_xml = ".import.xml";
	public static final String _install_npm = ".install.npm";
	public static final String _interface_xml = ".interface.xml";
	
	public static final String _interface_json = ".interface.json";
	public static final String _interface_ts = ".interface.ts";
		
	/**
	 * Ends in _module_xml, so a name ending in ".jar.module.xml" passes a test for either value.
	 */
	public static final String _jar_module_xml = ".jar.module.xml";
	
	
	public static final String _javaScript_json = ".javaScript.json";
	public static final String _javaScript_xml = ".javaScript.xml";
	
	/**
	 * A name ending in this value ends in _xml but not in _json, since ".json" is followed by
	 * ".xml".
	 */
	public static final String _json_xml = ".json.xml";

	public static final String _library_classes_xml = ".library.classes.xml";	
	
	public static final String _library_form = ".library.form";
	public static final String _library_form_json = ".library.form.json";
	public static final String _library_idl_json = ".library.idl.json";
	public static final String _library_idl_xml = ".library.idl.xml";
		
	public static final String _library_json = ".library.json";
	/**
	 * Ends in _idl_xml but not in _library_idl_xml, because "lrep" sits between "library" and
	 * "idl".
	 */
	public static final String _library_lrep_idl_xml = ".library.lrep.idl.xml";
	public static final String _library_ts_imports_xml = ".library.ts.imports.xml";
	public static final String _library_xlib = ".library.xlib";
	public static final String _library_xml = ".library.xml";
	public static final String _library_zip = ".library.zip";
	public static final String _log_txt = ".log.txt";
	/**
	 * The leading dot keeps this value apart from _rep_uml_compile: in ".lrep.uml.compile" the
	 * character before "rep" is "l", not a dot, so a name with this ending fails a test for
	 * _rep_uml_compile, while one ending in _dev_rep_uml_compile passes it.
	 */
	public static final String _lrep_uml_compile = ".lrep.uml.compile";
	
	public static final String _mapping_json = ".mapping.json";
	public static final String _mapping_xml = ".mapping.xml";
	public static final String _module_json = ".module.json";
	public static final String _module_ts = ".module.ts";
	/**
	 * Ends in _ts_xml, as do _service_ts_xml and _interface_ts_xml, and ends in neither _module_ts
	 * nor _module_xml.
	 */
	public static final String _module_ts_xml = ".module.ts.xml";
	public static final String _module_xml = ".module.xml";
	
	public static final String _package_xml = ".package.xml";
	
	public static final String _package_json = ".package.json";
	public static final String _property_json = ".property.json";
	public static final String _property_xml = ".property.xml";
		
	public static final String _rep_uml_compile = ".rep.uml.compile";
	
	public static final String _rId_xml = ".rId.xml";

	
	
	/**
	 * Ends in _module_ts, so "app.routing.module.ts" passes a test for either ending.
	 */
	public static final String _routing_module_ts = ".routing.module.ts";
	public static final String _security_xml = ".security.xml";
	
	public static final String _service_ts = ".service.ts";
	public static final String _service_ts_xml = ".service.ts.xml";
	public static final String _service_xml = ".service.xml";
	
	public static final String _ts_xml = ".ts.xml";
	
	public static final String _uml_compile = ".uml.compile";
	/**
	 * Here "dev" sits between "uml" and "compile", so a name with this ending does not end in
	 * _uml_compile, unlike one ending in _dev_rep_uml_compile.
	 */
	public static final String _uml_dev_compile = ".uml.dev.compile";
	
	public static final String _usages_xml = ".usages.xml";

	public static final String _wr_xml = ".wr.xml";
	
	/**
	 * Ends in _uml_compile, as do _lrep_uml_compile, _rep_uml_compile and _dev_rep_uml_compile.
	 */
	public static final String _xmi2tab_uml_compile = ".xmi2tab.uml.compile";
	
	/**
	 * Every ending below built on "xmiPart", from _actionScript_xmiPart_xml to
	 * _package_xmiPart_xml, ends in this value.
	 */
	public static final String _xmiPart_xml = ".xmiPart.xml";
	public static final String _xmiTransformationModel_xml = ".xmiTransformationModel.xml";
	/**
	 * The plural differs from _xmiTransformationModel_xml by an "s" before ".xml", so a name
	 * ending in one of these two values never ends in the other.
	 */
	public static final String _xmiTransformationModels_xml = ".xmiTransformationModels.xml";
		
	
	// secondary combinations
	
	public static final String _abstract_xmiTransformationModel_xml = ".abstract.xmiTransformationModel.xml";
	
	public static final String _actionScript_xmiPart_xml = ".actionScript.xmiPart.xml";
	
	public static final String _activity_wr_xml = ".activity.wr.xml";
	public static final String _activity_xmiPart_xml = ".activity.xmiPart.xml";
	
	public static final String _bpmn_components_xml = ".bpmn.components.xml";
	public static final String _bpmn_implementation_xml = ".bpmn.implementation.xml";
	public static final String _bpmn_service_xml = ".bpmn.service.xml";
	public static final String _bpmn_import_xml = ".bpmn.import.xml";
	/**
	 * Ends in _xmiTransformationModels_xml, not in _xmiTransformationModel_xml.
	 */
	public static final String _bpmn_xmiTransformationModels_xml = ".bpmn.xmiTransformationModels.xml";
	
	public static final String _class_xmiPart_xml = ".class.xmiPart.xml";
	/**
	 * A name ending in _classes_usages_xml does not end in this value, so these two never match
	 * the same name.
	 */
	public static final String _class_usages_xml = ".class.usages.xml";
	public static final String _classes_usages_xml = ".classes.usages.xml";
	/**
	 * _import_component_xmiTransformationModel_xml and
	 * _library_component_xmiTransformationModel_xml both end in this value, which in turn ends in
	 * _xmiTransformationModel_xml.
	 */
	public static final String _component_xmiTransformationModel_xml = ".component.xmiTransformationModel.xml";
	public static final String _configuration_service_xml = ".configuration.service.xml";
	public static final String _dev_xmiTransformationModel_xml = ".dev.xmiTransformationModel.xml";
	
	public static final String _execution_wr_xml = ".execution.wr.xml";
	public static final String _execution_xmiPart_xml = ".execution.xmiPart.xml";
	public static final String _form_component_html = ".form.component.html";
	public static final String _form_component_ts = ".form.component.ts";
	
	public static final String _idl_xmiTransformationModel_xml = ".idl.xmiTransformationModel.xml";
	public static final String _implementation_xmiTransformationModel_xml = ".implementation.xmiTransformationModel.xml";
	
	public static final String _interface_xmiPart_xml = ".interface.xmiPart.xml";
	public static final String _interface_ts_xml = ".interface.ts.xml";
	
	public static final String _import_component_xmiTransformationModel_xml = ".import.component.xmiTransformationModel.xml";
	public static final String _jar_components_xml = ".jar.components.xml";
	public static final String _jar_xmiTransformationModel_xml = ".jar.xmiTransformationModel.xml";
	
	public static final String _javaScript_xmiPart_xml = ".javaScript.xmiPart.xml";
	
	public static final String _library_components_xml = ".library.components.xml";
	public static final String _library_component_xmiTransformationModel_xml = ".library.component.xmiTransformationModel.xml";
	public static final String _library_interface_ts = ".library.interface.ts";
	
	
	public static final String _mapping_wr_xml = ".mapping.wr.xml";
	public static final String _mapping_xmiPart_xml = ".mapping.xmiPart.xml";
	
	public static final String _package_xmiPart_xml = ".package.xmiPart.xml";
	
	public static final String _security_xmiTransformationModel_xml = ".security.xmiTransformationModel.xml";
	
	/**
	 * Ends in _components_xml; _bpmn_service_components_xml and
	 * _configuration_service_components_xml end in this value, so "x.bpmn.service.components.xml"
	 * passes tests for all three.
	 */
	public static final String _service_components_xml = ".service.components.xml";
	/**
	 * _bpmn_service_xmiTransformationModel_xml and
	 * _configuration_service_xmiTransformationModel_xml both end in this value.
	 */
	public static final String _service_xmiTransformationModel_xml = ".service.xmiTransformationModel.xml";
	
	public static final String _userTask_bpmnPart_xml = ".userTask.bpmnPart.xml";
	
	/**
	 * Each rId ending from _api_xmiTransformationModel_rId_xml to
	 * _security_xmiTransformationModel_rId_xml ends in this value, which itself ends in _rId_xml
	 * but not in _xmiTransformationModel_xml.
	 */
	public static final String _xmiTransformationModel_rId_xml = ".xmiTransformationModel.rId.xml";
	
	public static final String _zip_file_list = ".zip.file.list";
	
	
	
	
	
	
	// tertiary combinations
	
	public static final String _api_xmiTransformationModel_xml = ".api.xmiTransformationModel.xml";
	/**
	 * Ends in _abstract_xmiTransformationModel_xml and in _xmiTransformationModel_xml, so
	 * "p.bpmn.abstract.xmiTransformationModel.xml" passes a test for each of them.
	 */
	public static final String _bpmn_abstract_xmiTransformationModel_xml = ".bpmn.abstract.xmiTransformationModel.xml";
	public static final String _bpmn_implementation_xmiTransformationModel_xml = ".bpmn.implementation.xmiTransformationModel.xml";
	public static final String _bpmn_service_components_xml = ".bpmn.service.components.xml";
	public static final String _bpmn_service_xmiTransformationModel_xml = ".bpmn.service.xmiTransformationModel.xml";
	public static final String _configuration_service_components_xml = ".configuration.service.components.xml";
	public static final String _configuration_service_xmiTransformationModel_xml = ".configuration.service.xmiTransformationModel.xml";

	public static final String _module_xmiTransformationModel_xml = ".module.xmiTransformationModel.xml";
	
	/**
	 * Ends in _classes_usages_xml and _usages_xml but not in _library_classes_xml.
	 */
	public static final String _library_classes_usages_xml = ".library.classes.usages.xml";
	
	public static final String _api_xmiTransformationModel_rId_xml = ".api.xmiTransformationModel.rId.xml";
	public static final String _bpmn_abstract_xmiTransformationModel_rId_xml = ".bpmn.abstract.xmiTransformationModel.rId.xml";
	public static final String _bpmn_implementation_xmiTransformationModel_rId_xml = ".bpmn.implementation.xmiTransformationModel.rId.xml";
	public static final String _bpmn_service_xmiTransformationModel_rId_xml = ".bpmn.service.xmiTransformationModel.rId.xml";
	public static final String _configuration_service_xmiTransformationModel_rId_xml = ".configuration.service.xmiTransformationModel.rId.xml";
	public static final String _library_xmiTransformationModel_rId_xml = ".library.xmiTransformationModel.rId.xml";
	/**
	 * Ends in _xmiTransformationModel_rId_xml and _rId_xml, but not in
	 * _module_xmiTransformationModel_xml, since ".rId" comes before ".xml".
	 */
	public static final String _module_xmiTransformationModel_rId_xml = ".module.xmiTransformationModel.rId.xml";
	public static final String _security_xmiTransformationModel_rId_xml = ".security.xmiTransformationModel.rId.xml";
	
}
