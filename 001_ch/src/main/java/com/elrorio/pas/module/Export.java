package com.elrorio.pas.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Export {
    /**
     * Defines a key by which an exported field
     * could be import by other fields.
     * <p>
     * If a key is an empty string then
     * it is determined automatically
     * such as "fieldName-fieldTypeCanonicalName".
     */
    String key() default "";
}
