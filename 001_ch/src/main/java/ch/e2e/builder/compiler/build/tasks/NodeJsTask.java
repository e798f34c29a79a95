/*
 * Runs a build task as a single HTTP call through a JAX-RS Client, with subclasses supplying the
 * base URL, path, request body and response handling. The verb defaults to POST. executeTask
 * delegates to executeRestOperation, which builds and invokes the request and passes the response
 * to handleResponse. Any exception on that path goes to handleError, which reports it to the error
 * handler. Helper methods append text to two log files per task in the work folder. The nested
 * Factory builds tasks by reflection and passes its shared client to each one.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.handler.TaskCreator;
import ch.e2e.builder.compiler.build.tasks.source.SimpleTaskFactory;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public abstract class NodeJsTask extends MultipleOutputsCacheAbleTask {
    protected final Path outputLogPath;
    protected final Path errorLogPath;
    private final Client client;

    public NodeJsTask(SourceManager sourceManager, String id, Client client) {
        super(sourceManager, id);
        // With id "bundle" these give bundle.log.txt and bundle.errors.log.txt in the work folder.
        this.outputLogPath = sourceManager.getWorkFolder().toPath().resolve(id + ".log.txt");
        this.errorLogPath = sourceManager.getWorkFolder().toPath().resolve(id + ".errors" + ".log.txt");
        this.client = client;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        this.executeRestOperation(dependencyLevel);
    }

    protected String getMethod() {
        return "POST";
    }

    protected void executeRestOperation(int dependencyLevel) {
        // The response is closed when this try block ends, so handleResponse must read the entity
        // before it returns.
        try (Response response = client.target(getBaseUrl())
                .path(getActionPath())
                .request(MediaType.APPLICATION_JSON_TYPE)
                .build(getMethod(), this.getEntity())
                .invoke()) {
            handleResponse(response);
        } catch (Exception e) {
            handleError(e);
        }
    }

    protected abstract String getBaseUrl();

    protected abstract String getActionPath();

    protected abstract Entity<?> getEntity();

    protected abstract void handleResponse(Response response) throws Exception;

    protected void handleError(Exception e) {
        getErrorHandler().error(e);
    }

    protected void log(String logMessage) {
        this.log(logMessage, outputLogPath);
    }

    protected void logError(String logMessage) {
        this.log(logMessage, errorLogPath);
    }

    protected void logError(Exception error) {
        try {
            // The stack trace is rendered to a string and appended to the error log, and any
            // failure here is swallowed.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            error.printStackTrace(pw);
            this.logError(sw.toString());
        } catch (Exception ignore) {
        }
    }

    private void log(String logMessage, Path logFile) {
        try {
            // Parent directories and the file are created first so that APPEND can write. No
            // newline is added, and I/O errors are ignored.
            Files.createDirectories(logFile.getParent());
            if (Files.notExists(logFile)) {
                Files.createFile(logFile);
            }
            Files.write(logFile, logMessage.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        } catch (Exception ignore) {
        }
    }

    public static class Factory extends SimpleTaskFactory {
        private final Client client;

        public Factory(Class<? extends CacheAbleTask> taskClass, Client client, Double priority) {
            super(taskClass, priority);
            this.client = client;
        }

        @Override
        protected TaskCreator getCreator(Class<? extends CacheAbleTask> taskClass) {
            // The constructor is looked up on each call. If there is no (SourceManager, String,
            // Client) constructor, the creator returns null.
            return (sourceManager, id) -> {
                try {
                    Constructor<? extends CacheAbleTask> constructor = this.getConstructor(taskClass, SourceManager.class, String.class, Client.class);
                    if (constructor == null) {
                        return null;
                    }
                    return constructor.newInstance(sourceManager, id, client);
                } catch (ReflectiveOperationException e) {
                    // Reflection failures print the stack trace and yield null instead of
                    // throwing.
                    e.printStackTrace();
                    return null;
                }
            };
        }
    }
}
