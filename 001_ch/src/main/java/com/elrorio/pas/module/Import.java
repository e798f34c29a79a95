package com.elrorio.pas.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines an import rule for a field.
 * <p>
 * Note after the field was imported it must be exported separately.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Import {
    /**
     * Take a look at {@link Export#key()}.
     */
    String key() default "";
}
