package ch.e2e.builder.base.xsltinterface;

import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.parser.ExplicitLocation;
import net.sf.saxon.om.NoNamespaceName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.tiny.TinyBuilder;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.Untyped;

/** Base of the extension functions that build node trees for stylesheets
 *
 */
public class XSLTInput {

    /** Create an open builder for a tree in the configuration of the transformation
     *
     */
    protected static TinyBuilder createBuilder(XPathContext context) {
        TinyBuilder builder = new TinyBuilder(newPipelineConfiguration(context));
        builder.open();
        return builder;
    }

    protected static PipelineConfiguration newPipelineConfiguration(XPathContext context) {
        return context.getController().makePipelineConfiguration();
    }

    /** Start an element without namespace; attributes may follow, then its content
     *
     */
    protected static void startElement(XPathContext context, TinyBuilder builder, String localName)
            throws XPathException {
        builder.startElement(new NoNamespaceName(localName), Untyped.getInstance(), ExplicitLocation.UNKNOWN_LOCATION, 0);
    }

    protected static void addAttribute(XPathContext context, TinyBuilder builder, String name, String value)
            throws XPathException {
        builder.attribute(new NoNamespaceName(name), BuiltInAtomicType.UNTYPED_ATOMIC, value,
                ExplicitLocation.UNKNOWN_LOCATION, 0);
    }
}
