package ch.e2e.builder.compiler.build.event;

import java.util.EventObject;

/**
 * Event that is thrown to reset passwords
 *
 */
public class ResetPasswordEvent extends EventObject {

    public ResetPasswordEvent(final Object source) {
        super(source);
    }

}
