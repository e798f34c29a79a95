package ch.e2e.builder.base.error;

import java.util.Map;

/** An error, warning or fatal error found while building, shown in the message view and written to error logs
 *
 */
public interface BuilderError {

    String getCode();

    Map<String, String> getParameter();

    String getTypeCode();

    Map<String, String> getTypeParameter();

    String getSource();

    void setSource(String xpath);

    long getTime();

    int getType();

    Object getChild(int index);

    int getChildCount();

    boolean isLeaf();
}
