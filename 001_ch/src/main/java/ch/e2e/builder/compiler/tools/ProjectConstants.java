/*
 * Extends the base project constants with compiler-specific setting keys: the message view, the
 * compiler module, the import folder, and web application admin connection and startup options.
 * Defaults are given only for the admin protocol, host and port, with the port held as an int
 * while the other two are strings.
 */
package ch.e2e.builder.compiler.tools;

/**
 * Compiler project constants.
 */
public interface ProjectConstants extends ch.e2e.builder.base.project.ProjectConstants {
    String KEY_COMPILER_MESSAGE_VIEW = "compiler.message.view";

    String KEY_COMPILER_MODULE = "compiler";

    String KEY_IMPORT_MODULE_FOLDER = "import.module.folder";

    String KEY_WEBAPP_ADMIN_PROTOCOL = "webapp.admin.protocol";

    String KEY_WEBAPP_ADMIN_HOST = "webapp.admin.host";

    String KEY_WEBAPP_ADMIN_USER = "webapp.admin.user";

    String KEY_WEBAPP_ADMIN_PING = "webapp.admin.ping";

    String KEY_WEBAPP_ADMIN_PORT = "webapp.admin.port";

    String KEY_WEBAPP_ADMIN_PATH_PREFIX = "webapp.admin.pathPrefix";

    String KEY_WEBAPP_OVERWRITE = "webapp.overwrite";

    String KEY_WEBAPP_STARTUP = "webapp.startup";

    String WEBAPP_ADMIN_PROTOCOL_DEFAULT = "https";

    String WEBAPP_ADMIN_HOST_DEFAULT = "localhost";

    int WEBAPP_ADMIN_PORT_DEFAULT = 8080;
}
