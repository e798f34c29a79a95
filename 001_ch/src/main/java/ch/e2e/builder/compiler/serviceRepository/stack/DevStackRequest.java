/*
 * Builds a request stack fluently, taking either a prepared container request or just a type that
 * gets a default request.
 */
package ch.e2e.builder.compiler.serviceRepository.stack;

public class DevStackRequest extends DevStack<DevContainerRequest> {

    public DevStackRequest container(DevContainerRequest container) {
        addContainer(container);
        return this;
    }

    /**
     * The new request already carries that type's port and PORT variable.
     */
    public DevStackRequest container(DevContainerType type) {
        addContainer(new DevContainerRequest(type));
        return this;
    }
}
