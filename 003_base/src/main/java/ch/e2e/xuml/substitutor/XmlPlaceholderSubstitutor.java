package ch.e2e.xuml.substitutor;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import ch.e2e.util.StringTools;

/** Replaces the placeholders <code>${name}</code> of an XML text by values; placeholders without a value remain
 *
 */
public class XmlPlaceholderSubstitutor {

    private final boolean escape;

    /** @param escape           whether the values are escaped as XML text (<code>&amp; &lt; &gt; &quot;</code>) */
    public XmlPlaceholderSubstitutor(boolean escape) {
        this.escape = escape;
    }

    /** Copy the text with its placeholders replaced; both streams are closed
     *
     * @throws PlaceholderSubstitutorException if a placeholder is not closed
     */
    public void applySubstitutions(Reader in, Writer out, Map<String, String> substitutions)
            throws IOException, PlaceholderSubstitutorException {
        try (Reader input = in; Writer output = out) {
            StringWriter text = new StringWriter();
            input.transferTo(text);
            String content = text.toString();
            int open = content.lastIndexOf("${");
            if (open != -1 && content.indexOf('}', open) == -1) {
                throw new PlaceholderSubstitutorException("Placeholder not closed: "
                        + content.substring(open, Math.min(content.length(), open + 40)));
            }
            Map<String, String> values = substitutions;
            if (escape) {
                values = new HashMap<>();
                for (Map.Entry<String, String> entry : substitutions.entrySet()) {
                    values.put(entry.getKey(), StringTools.replaceChars(entry.getValue(), "&<>\"",
                            new String[] { "&amp;", "&lt;", "&gt;", "&quot;" }));
                }
            }
            output.write(StringTools.replaceProperties(content, values));
        }
    }

}
