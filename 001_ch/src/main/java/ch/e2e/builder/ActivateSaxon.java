package ch.e2e.builder;

import ch.e2e.builder.compiler.xsltinterface.Cache;
import ch.e2e.builder.compiler.xsltinterface.XSLTInput;
import ch.e2e.builder.compiler.xsltinterface.XSLTOutput;
import ch.e2e.transformer.ExtensionFunctionFactory;

/**
 * Makes Saxon the JAXP transformer factory of the compiler's stylesheets, with the public static
 * methods of the stylesheet callbacks ({@link XSLTInput}, {@link XSLTOutput}, {@link Cache}) as
 * extension functions (see {@link ExtensionFunctionFactory}).
 */
public class ActivateSaxon {

    public static void activate() {
        ExtensionFunctionFactory.activate(XSLTInput.class, XSLTOutput.class, Cache.class);
    }
}
