package ch.e2e.builder.traceviewer.xsltinterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.parser.ExplicitLocation;
import net.sf.saxon.om.GroundedValue;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.pattern.AnyNodeTest;
import net.sf.saxon.s9api.Axis;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.tiny.TinyBuilder;
import net.sf.saxon.value.SequenceExtent;

/**
 * Functions callable from the xslt: access to the
 * transformation parameters and wrapping of text
 * into positioned text elements.
 */
public class XSLTInput
    extends ch.e2e.builder.base.xsltinterface.XSLTInput
{
    private static Map<String,String> parameterMap = new HashMap<>();

    public static String getVariable(String name)
    {
        return parameterMap.get(name);
    }

    public static void setParameter(Map<String,String> parameterMap)
    {
        // The given map is stored as it is and shared by all callers, so later changes to it are
        // seen here.
        XSLTInput.parameterMap = parameterMap;
    }
    /**
     * Wraps the text into lines of at most maxWidth characters and builds
     * one text element per line, starting at x/y and advancing by lineHeight.
     * @param context   context
     * @param text      text to wrap
     * @param x         x position of the lines
     * @param y         y position of the first line
     * @param lineHeight vertical distance between lines
     * @param maxWidth  maximum number of characters per line
     * @return the built text elements, or null on error
     */
    public static GroundedValue wrap(XPathContext context, String text, int x, int y, int lineHeight, int maxWidth)
    {
        try
        {
            TinyBuilder builder = createBuilder(context);

            // Starting at 0 places the first line exactly at y.
            int lineNr = 0;

            builder.startDocument(0);
            startElement(context, builder, "wrapper");

            buildPlaintext(context, builder, x, y, lineHeight, maxWidth, lineNr, text);
            builder.endElement();
            builder.endDocument();
            NodeInfo doc = builder.getCurrentRoot();
            // The child axis of the document node returns the single wrapper element, not the
            // document.
            return new SequenceExtent(doc.iterateAxis(Axis.CHILD.getAxisNumber(), AnyNodeTest.getInstance()));
        }
        catch (TransformerException e1)
        {
            e1.printStackTrace();
            // Callers receive null instead of an exception.
            return null;
        }
    }

    private static int buildPlaintext(XPathContext context, TinyBuilder builder, int x, int y, int lineHeight, int maxWidth, int lineNr, String text) throws XPathException
    {
        String[] wrapped = wrapText(text, maxWidth);
        // With zero or one wrapped line the untouched text is emitted, so empty text still yields
        // one empty text element.
        if (wrapped.length > 1)
        {
            for (String aWrapped : wrapped) {
                // Example: y 100 and lineHeight 12 put the third line at y 124.
                appendSimpleTextElement(context, builder, aWrapped, x, y + lineNr * lineHeight);
                lineNr++;
            }
        }
        else
        {
            appendSimpleTextElement(context, builder, text, x, y + lineNr * lineHeight);
            lineNr++;
        }

        return lineNr;
    }

    private static String[] wrapText(String s, int maxWidth)
    {
        ArrayList<String> lines = new ArrayList<>();
        // a word longer than maxWidth stays whole, otherwise up to maxWidth characters up to a whitespace
        Pattern wrapRE = Pattern.compile("(\\S\\S{"+maxWidth+",}|.{1,"+maxWidth+"})(\\s+|$)");

        Matcher matcher = wrapRE.matcher(s);
        while (matcher.find())
        {
            String line = matcher.group();
            // Each match includes the whole whitespace run after it, but only one trailing plain
            // space is removed here; tabs, newlines or further spaces stay.
            if (line.charAt(line.length()-1) == (char)32)
                line = line.substring(0, line.length()-1);
            lines.add(line);
        }

        String[] result = new String[lines.size()];
        lines.toArray(result);

        return result;
    }

    /**
     * Appends a text element at x/y containing a tspan with the given text.
     * @param context   context
     * @param builder   builder
     * @param text      text
     * @param x         x
     * @param y         y
     * @throws XPathException XPathException
     */
    private static void appendSimpleTextElement(XPathContext context, TinyBuilder builder, String text, int x, int y) throws XPathException
    {
        startElement(context, builder, "text");
        addAttribute(context, builder, "x", String.valueOf(x));
        addAttribute(context, builder, "y", String.valueOf(y));
        startElement(context, builder, "tspan");

        builder.characters(text, ExplicitLocation.UNKNOWN_LOCATION, 0);

        builder.endElement();
        builder.endElement();
    }
}
