/*
 * Holds what is needed to build one stylesheet transformer: the stylesheet file name, the
 * transformer factory class name, the session used for logging, and a reuse flag that starts as
 * true.
 */
package ch.e2e.bridge.server.xslt;

import ch.e2e.bridge.server.session.Session;

public class XSLTScript {
    private String transformerFactory;
    private String name;
    private Session session;
    private boolean reuse = true;

    public XSLTScript(String name, String transformerFactory) {
        this.name = name;
        this.transformerFactory = transformerFactory;
    }

    public String getName() {
        return name;
    }

    public boolean reuse() {
        return reuse;
    }

    public void setReuse(boolean reuse) {
        this.reuse = reuse;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Must be set before the script reaches XSLTTransformerFactory.makeObject, which logs through
     * this session.
     */
    public void setSession(Session session) {
        this.session = session;
    }

    public String getTransformerFactory() {
        return transformerFactory;
    }
}
