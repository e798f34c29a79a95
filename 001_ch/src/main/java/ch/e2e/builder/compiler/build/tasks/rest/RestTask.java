/*
 * Runs a build task as one HTTP call through a JAX-RS client. executeTask builds a target from the
 * subclass's base URL and action path and adds any query parameters. It then invokes the
 * configured method with the subclass's entity and hands the response to handleResponse. Any
 * exception on that path is passed to handleError, which by default reports it to the task's error
 * handler. The nested Factory creates concrete subclasses by reflection and gives each one the
 * Client it was built with.
 */
package ch.e2e.builder.compiler.build.tasks.rest;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.handler.TaskCreator;
import ch.e2e.builder.compiler.build.tasks.source.SimpleTaskFactory;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Map;

import javax.ws.rs.HttpMethod;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public abstract class RestTask extends CacheAbleTask {

    /**
     * By default the request accepts only JSON responses.
     */
    private final static MediaType[] ACCEPTED_MEDIA_TYPES = {
        MediaType.APPLICATION_JSON_TYPE
    };

    /**
     * The client comes from the Factory, so all tasks created by one factory share it.
     */
    private final Client client;

    public RestTask(SourceManager sourceManager, String id, Client client) {
        super(sourceManager, id);
        this.client = client;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        // Failures do not surface here as BuildException, because executeRestOperation routes them
        // to handleError.
        executeRestOperation(dependencyLevel);
    }

    protected String getMethod() {
        // Subclasses override this for other HTTP verbs. The value goes straight into the request
        // built below.
        return HttpMethod.POST;
    }

    protected void executeRestOperation(
        int dependencyLevel
    ){
        WebTarget webTarget
            = client
                .target(getBaseUrl())
                .path(getActionPath());

        // WebTarget is immutable and queryParam returns a new instance, so the result must be
        // reassigned. Each array is passed as varargs, so one key can carry several values.
        for (Map.Entry<String, Object[]> queryParam : getQueryParams().entrySet()) {
            webTarget = webTarget.queryParam(queryParam.getKey(), queryParam.getValue());
        }

        // Try-with-resources closes the Response after handleResponse. Exceptions from building,
        // invoking or handling the request all reach the catch below.
        try (
            Response response = webTarget
                .request(getAcceptedMediaTypes())
                .build(
                    getMethod(),
                    getEntity()
                )
                .invoke()
        ){
            handleResponse(response);
        } catch (Exception e){
            handleError(e);
        }
    }

    protected abstract String getBaseUrl();
    protected abstract String getActionPath();

    /**
     * No query parameters unless a subclass overrides this.
     */
    protected Map<String, Object[]> getQueryParams() {
        return Collections.emptyMap();
    }

    protected MediaType[] getAcceptedMediaTypes(){
        return ACCEPTED_MEDIA_TYPES;
    }

    protected abstract Entity<?> getEntity();

    protected abstract void handleResponse(Response response)throws Exception;

    /**
     * Reports the error and returns normally, so the task finishes without throwing.
     */
    protected void handleError(Exception e){
        getErrorHandler().error(e);
    }

    /**
     * Registers a RestTask subclass under a priority, and every instance it creates uses this
     * factory's client.
     */
    public static class Factory extends SimpleTaskFactory {
        private final Client client;

        public Factory(
            Class<? extends CacheAbleTask> taskClass,
            Client client,
            Double priority
        ) {
            super(taskClass, priority);
            this.client = client;
        }

        @Override
        protected TaskCreator getCreator(
            Class<? extends CacheAbleTask> taskClass
        ) {
            return (
                SourceManager sourceManager,
                String targetFileId
            ) -> {
                try {
                    // Only a constructor taking (SourceManager, String, Client) is used. If none
                    // is found the creator returns null, and no task is produced.
                    Constructor<? extends CacheAbleTask> constructor = getConstructor(taskClass, SourceManager.class, String.class, Client.class);
                    if(constructor == null) return null;
                    return constructor.newInstance(sourceManager, targetFileId, client);
                } catch (ReflectiveOperationException e) {
                    // Reflection failures are printed rather than thrown, and the creator returns
                    // null.
                    e.printStackTrace();
                    return null;
                }
            };
        }
    }

}
