/*
 * Bean for one value of Descriptor.paths, holding one operation per HTTP method in a field named
 * after that method, seven in all. A method the path does not offer stays null, so each getter
 * must be null-checked. The parameters list applies to every operation of the path.
 */
package ch.e2e.builder.compiler.swagger.elements;

import java.util.List;

/**
 * The operations of one path, with the parameters they share.
 */
public class PathItem {

    /**
     * The field named get gives the accessor pair getGet and setGet under bean naming, matching a
     * get key of the path.
     */
    private OperationObject get;

    private OperationObject put;

    private OperationObject post;

    private OperationObject delete;

    private OperationObject options;

    private OperationObject head;

    private OperationObject patch;

    /**
     * Null when the path declares no shared parameters; an operation's own parameter with the same
     * name and location takes precedence in Swagger.
     */
    private List<ParameterObject> parameters;

    public OperationObject getGet() {
        return get;
    }

    public void setGet(OperationObject get) {
        this.get = get;
    }

    public OperationObject getPut() {
        return put;
    }

    public void setPut(OperationObject put) {
        this.put = put;
    }

    public OperationObject getPost() {
        return post;
    }

    public void setPost(OperationObject post) {
        this.post = post;
    }

    public OperationObject getDelete() {
        return delete;
    }

    public void setDelete(OperationObject delete) {
        this.delete = delete;
    }

    public OperationObject getOptions() {
        return options;
    }

    public void setOptions(OperationObject options) {
        this.options = options;
    }

    public OperationObject getHead() {
        return head;
    }

    public void setHead(OperationObject head) {
        this.head = head;
    }

    public OperationObject getPatch() {
        return patch;
    }

    public void setPatch(OperationObject patch) {
        this.patch = patch;
    }

    public List<ParameterObject> getParameters() {
        return parameters;
    }

    public void setParameters(List<ParameterObject> parameters) {
        this.parameters = parameters;
    }
}
