/*
 * Routes messages raised during XSLT-driven compilation by their type string. Info messages go
 * straight to the inherited info method. Warnings, errors and fatal errors are first wrapped in a
 * configuration (descriptor) or EAL message object and handed to the error handler for the given
 * task id. The message is fired as an event to the compiler message view only when the handler
 * returns it and no task id was given. Shorter overloads pass a null task id and, for EAL
 * messages, an empty page path. Every fired event carries the shared module and messageView values
 * that reset sets.
 */
package ch.e2e.builder.compiler.xsltinterface;

import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.base.error.BuilderFatalError;
import ch.e2e.builder.base.error.BuilderWarning;
import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.base.message.SendFatalErrorEvent;
import ch.e2e.builder.base.message.SendWarningEvent;
import ch.e2e.builder.base.tools.Utilities;
import ch.e2e.builder.compiler.error.ConfigurationError;
import ch.e2e.builder.compiler.error.ConfigurationFatalError;
import ch.e2e.builder.compiler.error.ConfigurationWarning;
import ch.e2e.builder.compiler.error.EALError;
import ch.e2e.builder.compiler.error.EALFatalError;
import ch.e2e.builder.compiler.error.EALWarning;
import ch.e2e.event.EventController;

import java.util.HashMap;

/**
 * Sends compiler messages to the compiler message view. Messages bound to a
 * task id are only passed to the task's error handler.
 */
public class XSLTOutput extends ch.e2e.builder.base.xsltinterface.XSLTOutput
		implements Logging {

	/**
	 * Sets the inherited static module and messageView fields, which every event fired from this
	 * class passes along, so messages sent after this call go to the compiler message view.
	 */
	public static void reset() {
		module = "compiler";
		messageView = "compiler.message.view";
	}

	public static void sendDescriptorMessage(String errorCode, String type,
			String location, String parameters, String classHierarchy) {
		sendDescriptorMessage(errorCode, type, location, parameters,
				classHierarchy, null);
	}

	public static void sendDescriptorMessage(String errorCode, String type,
			String location, String parameters, String classHierarchy,
			String taskId) {
		// A null type throws NullPointerException, and an unmatched type such as "debug" is
		// dropped without any message. Info messages use only the code and parameters, ignoring
		// location and class hierarchy.
		if (type.equals("info")) {
			info(errorCode, Utilities.createParameterMap(parameters));
		} else if (type.equals("warning")) {
			descriptorWarning(errorCode, location, parameters, classHierarchy,
					taskId);
		} else if (type.equals("error")) {
			descriptorError(errorCode, location, parameters, classHierarchy,
					taskId);
		} else if (type.equals("fatalError")) {
			descriptorFatalError(errorCode, location, parameters,
					classHierarchy, taskId);
		}
	}

	private static void descriptorError(String errorCode, String location,
			String parameters, String classHierarchy) {
		descriptorError(errorCode, location, parameters, classHierarchy, null);
	}

	private static void descriptorError(String errorCode, String location,
			String parameters, String classHierarchy, String taskId) {
		// The parameters string is turned into a map by Utilities.createParameterMap before it is
		// stored in the message.
		BuilderError builderError = new ConfigurationError(errorCode,
				Utilities.createParameterMap(parameters), location,
				classHierarchy);
		// The handler may return the error, possibly changed, or null. The cast sets which error
		// overload the compiler binds to, because the local variable is declared as BuilderError.
		builderError = getXsltErrorHandler(taskId).error(
				(ConfigurationError) builderError);
		// A null result suppresses the event. A non-null taskId also suppresses it, because the
		// task's handler then owns the message.
		if (builderError != null && taskId == null) {
			// The event source is the current XSLT action, or this class when none is set.
			EventController.fire(new SendErrorEvent(
					(getXsltAction() == null ? XSLTOutput.class
							: getXsltAction()), builderError, module,
					messageView));
		}
	}

	private static void descriptorWarning(String errorCode, String location,
			String parameters, String classHierarchy) {
		descriptorWarning(errorCode, location, parameters, classHierarchy, null);
	}

	private static void descriptorWarning(String errorCode, String location,
			String parameters, String classHierarchy, String taskId) {
		BuilderWarning builderWarning = new ConfigurationWarning(errorCode,
				Utilities.createParameterMap(parameters), location,
				classHierarchy);
		// Unlike the error path, the warning is passed without a cast, so the warning overload for
		// its declared type is used.
		builderWarning = getXsltErrorHandler(taskId).warning(builderWarning);
		if (builderWarning != null && taskId == null) {
			EventController.fire(new SendWarningEvent(
					(getXsltAction() == null ? XSLTOutput.class
							: getXsltAction()), builderWarning, module,
					messageView));
		}
	}

	private static void descriptorFatalError(String errorCode,
			String location, String parameters, String classHierarchy) {
		descriptorFatalError(errorCode, location, parameters, classHierarchy,
				null);
	}

	private static void descriptorFatalError(String errorCode,
			String location, String parameters, String classHierarchy,
			String taskId) {
		BuilderFatalError builderFatalError = new ConfigurationFatalError(
				errorCode, Utilities.createParameterMap(parameters), location,
				classHierarchy);
		// Fatal errors follow the same rule: returning null from the handler, or passing a task
		// id, keeps the message out of the view.
		builderFatalError = getXsltErrorHandler(taskId).fatalError(
				builderFatalError);
		if (builderFatalError != null && taskId == null) {
			EventController.fire(new SendFatalErrorEvent(
					(getXsltAction() == null ? XSLTOutput.class
							: getXsltAction()), builderFatalError, module,
					messageView));
		}
	}

	public static void sendEALMessage(String errorCode, String type,
			String location, Integer rowBeg, Integer colBeg,
			String parameters) {
		sendEALMessage(errorCode, type, location, rowBeg, colBeg,
				parameters, null);
	}

	public static void sendEALMessage(String errorCode, String type,
			String location, Integer rowBeg, Integer colBeg,
			String parameters, String taskId) {
		// An empty page path is supplied for callers that only know a location and a row and
		// column.
		sendEALMessage(errorCode, type, location, "", rowBeg, colBeg,
				parameters, taskId);
	}

	/**
	 * Same dispatch as sendDescriptorMessage, but builds EAL messages that carry a page path and a
	 * start row and column instead of a class hierarchy.
	 */
	public static void sendEALMessage(String errorCode, String type,
			String location, String pagePath, Integer rowBeg,
			Integer colBeg, String parameters, String taskId) {
		if (type.equals("info")) {
			info(errorCode, Utilities.createParameterMap(parameters));
		} else if (type.equals("warning")) {
			ealWarning(errorCode, location, pagePath, rowBeg, colBeg,
					parameters, taskId);
		} else if (type.equals("error")) {
			ealError(errorCode, location, pagePath, rowBeg, colBeg,
					parameters, taskId);
		} else if (type.equals("fatalError")) {
			ealFatalError(errorCode, location, pagePath, rowBeg, colBeg,
					parameters, taskId);
		}
	}

	private static void ealError(String errorCode, String location,
			Integer rowBeg, Integer colBeg, String parameters) {
		ealError(errorCode, location, rowBeg, colBeg, parameters, null);
	}

	private static void ealError(String errorCode, String location,
			Integer rowBeg, Integer colBeg, String parameters, String taskId) {
		ealError(errorCode, location, "", rowBeg, colBeg, parameters, taskId);
	}

	private static void ealError(String errorCode, String location,
			String pagePath, Integer rowBeg, Integer colBeg, String parameters,
			String taskId) {
		// The row and column are boxed Integers and are passed on unchanged into the message.
		BuilderError builderError = new EALError(errorCode,
				Utilities.createParameterMap(parameters), location, pagePath,
				rowBeg, colBeg);
		// The cast to EALError selects the handler's overload for that type, as in the descriptor
		// path.
		builderError = getXsltErrorHandler(taskId).error(
				(EALError) builderError);
		if (builderError != null && taskId == null) {
			EventController.fire(new SendErrorEvent(
					(getXsltAction() == null ? XSLTOutput.class
							: getXsltAction()), builderError, module,
					messageView));
		}
	}

	private static void ealWarning(String errorCode, String location,
			Integer rowBeg, Integer colBeg, String parameters) {
		ealWarning(errorCode, location, rowBeg, colBeg, parameters, null);
	}

	private static void ealWarning(String errorCode, String location,
			Integer rowBeg, Integer colBeg, String parameters, String taskId) {
		ealWarning(errorCode, location, "", rowBeg, colBeg, parameters, taskId);
	}

	private static void ealWarning(String errorCode, String location,
			String pagePath, Integer rowBeg, Integer colBeg, String parameters,
			String taskId) {
		// The warning is built and filtered through the task's handler the same way as EAL errors.
		BuilderWarning builderWarning = new EALWarning(errorCode,
				Utilities.createParameterMap(parameters), location, pagePath,
				rowBeg, colBeg);
		builderWarning = getXsltErrorHandler(taskId).warning(builderWarning);
		if (builderWarning != null && taskId == null) {
			EventController.fire(new SendWarningEvent(
					(getXsltAction() == null ? XSLTOutput.class
							: getXsltAction()), builderWarning, module,
					messageView));
		}
	}

	private static void ealFatalError(String errorCode, String location,
			Integer rowBeg, Integer colBeg, String parameters) {
		ealFatalError(errorCode, location, rowBeg, colBeg, parameters, null);
	}

	private static void ealFatalError(String errorCode, String location,
			Integer rowBeg, Integer colBeg, String parameters, String taskId) {
		ealFatalError(errorCode, location, "", rowBeg, colBeg, parameters,
				taskId);
	}

	private static void ealFatalError(String errorCode, String location,
			String pagePath, Integer rowBeg, Integer colBeg, String parameters,
			String taskId) {
		// EAL fatal errors follow the same filtering as EAL errors.
		BuilderFatalError builderFatalError = new EALFatalError(errorCode,
				Utilities.createParameterMap(parameters), location, pagePath,
				rowBeg, colBeg);
		builderFatalError = getXsltErrorHandler(taskId).fatalError(
				builderFatalError);
		if (builderFatalError != null && taskId == null) {
			EventController.fire(new SendFatalErrorEvent(
					(getXsltAction() == null ? XSLTOutput.class
							: getXsltAction()), builderFatalError, module,
					messageView));
		}
	}

	/**
	 * Reports the start of package creation as a "create.package" info message with the package
	 * type and name as its two parameters.
	 */
	public static void creatingPackage(String packageType, String packageName) {
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("package.type", packageType);
		parameterMap.put("package.name", packageName);
		info("create.package", parameterMap);
	}
}
