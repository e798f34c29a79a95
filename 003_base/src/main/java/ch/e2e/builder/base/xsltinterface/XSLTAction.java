package ch.e2e.builder.base.xsltinterface;

/** The action on whose behalf stylesheets run; it is the source of the messages they send
 *
 */
public interface XSLTAction {

    String getName();

    /** @return             The class that groups the messages of the action */
    Class getMessageGroupType();
}
