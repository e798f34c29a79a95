package ch.e2e.builder.base.error;

import org.w3c.dom.Element;

/** The failure of an Angular build
 *
 */
public class AngularBuildException extends BuilderException {

    public AngularBuildException(Throwable cause) {
        super(cause);
    }

    public AngularBuildException(Element error) {
        super(error);
    }
}
