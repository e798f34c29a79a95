/*
 * Holds one identifier record: a classifier, an id, first and last entry times, a display name and
 * a location, all tied to a parent testcase folder. A record can be read from an XML node, read
 * from a Properties set, copied from another record under a new parent, or created as a random
 * dummy. Every path splits the display name into primary key values. Records sort with the newest
 * last entry first, and two records are equal when their id and both times match.
 */
package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.base.util.DateTimeUtil;
import ch.e2e.dom.DomUtilities;
import ch.e2e.resource.Properties;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

/**
 * Unknown JSON properties are skipped, so a JSON record may carry more keys than this class knows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Identifier implements Comparable<Identifier>, Logging {
    private AbstractAsyncTestcaseFolder parent;
    private String classifier;
    /**
     * Maps this field to the JSON key id rather than identifier.
     */
    @JsonProperty(value = "id")
    private String identifier;
    /**
     * Both times may be null; compareTo places a null time after any set instant.
     */
    private Instant firstEntry;
    private Instant lastEntry;
    private String displayName;
    private String location;
    /**
     * Derived from displayName by setPrimaryKeyValues. It stays null when displayName is null, and
     * an empty display name gives one empty value.
     */
    private List<String> primaryKeyValues;

    @SuppressWarnings("unused")
    private Identifier() {
        // Needed for Jackson
    }

    /**
     * Reads each field from the child element of the same name under identifierNode. XPath yields
     * an empty string for a missing child. If an expression fails, the error is logged and
     * construction still completes, so later fields stay null and primaryKeyValues is never built.
     */
    public Identifier(AbstractAsyncTestcaseFolder parent, Object identifierNode) { // NOPMD LoD
        this.parent = parent;
        // Location comes from the parent, not from the XML node.
        this.location = parent.getLocation();
        XPath xPath = DomUtilities.newXPath();
        try {
            classifier = xPath.evaluate("Classifier", identifierNode);
            identifier = xPath.evaluate("Identifier", identifierNode);
            firstEntry = DateTimeUtil.toInstant(xPath.evaluate("FirstEntry", identifierNode));
            lastEntry = DateTimeUtil.toInstant(xPath.evaluate("LastEntry", identifierNode));
            displayName = xPath.evaluate("DisplayName", identifierNode);
            setPrimaryKeyValues(displayName);
        } catch(XPathExpressionException e) {
            logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            logger.throwing(getClass().getName(), "<init>", e);
        }
    }

    /**
     * Reads the fields under the keys shown; unlike the other public constructors, location here
     * comes from the properties, not from the parent.
     */
    public Identifier(AbstractAsyncTestcaseFolder parent, Properties properties) {
        this(
            parent,
            properties.getProperty("classifier"),
            properties.getProperty("identifier"),
            DateTimeUtil.toInstant(properties.getProperty("first.entry")),
            DateTimeUtil.toInstant(properties.getProperty("last.entry")),
            properties.getProperty("displayname"),
            properties.getProperty("location")
        );
    }

    /**
     * The copy gets its own primary key list, because the values are split again from the display
     * name.
     */
    public Identifier(AbstractAsyncTestcaseFolder parent, Identifier partial) {
        // Everything is copied from partial except the location, which is taken from the new parent
        this(parent, partial.classifier, partial.identifier, partial.firstEntry, partial.lastEntry, partial.displayName, parent.getLocation());
    }

    private Identifier(AbstractAsyncTestcaseFolder parent, String classifier, String identifier, Instant firstEntry, Instant lastEntry, String displayName, String location) {
        this.parent = parent;
        this.classifier = classifier;
        this.identifier = identifier;
        this.firstEntry = firstEntry;
        this.lastEntry = lastEntry;
        this.displayName = displayName;
        this.location = location;
        setPrimaryKeyValues(displayName);
    }


    /**
     * Both times are the same current instant. Using a random UUID as the display name gives a
     * single primary key value that is unlikely to match any other record.
     */
    public static Identifier createDummyIdentifier(AbstractAsyncTestcaseFolder parent) {
        Instant now = Instant.now();
        return new Identifier(parent, "dummy", "dummy", now, now, UUID.randomUUID().toString(), "response.log");
    }

    public AbstractAsyncTestcaseFolder getParent() {
        return parent;
    }

    public String getClassifier() {
        return classifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Instant getLastEntry() {
        return lastEntry;
    }

    public Instant getFirstEntry() {
        return firstEntry;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLocation() {
        return location;
    }

    public List<String> getPrimaryKeyValues() {
        return primaryKeyValues;
    }

    @Override
    public String toString() {
        // Falls back to lastEntry when the display name is null or empty; for example, display
        // name A,B with location run1 gives "A,B [run1]".
        return String.format("%s [%s]", displayName != null && !displayName.isEmpty() ? displayName : lastEntry, location);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal records hash alike; classifier,
        // displayName, location and parent are ignored by both.
        int result = identifier.hashCode();
        result = 31 * result + (firstEntry != null ? firstEntry.hashCode() : 0);
        result = 31 * result + (lastEntry != null ? lastEntry.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(o == null || getClass() != o.getClass()) {
            return false;
        }

        Identifier that = (Identifier)o;

        return identifier.equals(that.identifier) && Objects.equals(firstEntry, that.firstEntry) && Objects.equals(lastEntry, that.lastEntry);
    }

    @Override
    public int compareTo(Identifier other) {
        int result;
        if(this.lastEntry == null) {
            result = other.lastEntry == null ? 0 : 1;
        } else {
            if(other.lastEntry == null) {
                result = -1;
            } else {
                // The arguments are reversed to get descending order.
                result = other.lastEntry.compareTo(this.lastEntry);
                if(result == 0) {
                    if(this.firstEntry == null) {
                        result = other.firstEntry == null ? 0 : 1;
                    } else {
                        if(other.firstEntry == null) {
                            result = -1;
                        } else {
                            result = this.firstEntry.compareTo(other.firstEntry);
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * Splits the display name at commas into the primary key values. Commas inside a value are escaped
     * with a backslash, a literal backslash is written as two backslashes.
     * The characters are collected in a {@code StringBuilder} to keep track of escape sequences until a
     * separating comma is found.
     **/
    private void setPrimaryKeyValues(String valuesAsString) {
        // A null display name leaves primaryKeyValues as it was, which is null on a new object.
        if(valuesAsString != null) {
            StringBuilder result = new StringBuilder();
            boolean escape = false;

            primaryKeyValues = new ArrayList<>();
            for(char c : valuesAsString.toCharArray()) {
                switch(c) {
                case '\\':
                    // A backslash toggles the flag. The first of a pair only marks the next
                    // character. The second appends a literal backslash and clears the flag.
                    escape = !escape;
                    if(escape) {
                        break;
                    }
                    result.append(c);
                    break;
                case ',':
                    // For the text a\,b,c\\d, the escaped comma stays inside the value and the
                    // doubled backslash becomes one, giving the values a,b and c\d.
                    if(!escape) {
                        primaryKeyValues.add(result.toString());
                        result.setLength(0);
                    } else {
                        result.append(c);
                        escape = false;
                    }
                    break;
                default:
                    result.append(c);
                    break;
                }
            }
            // The text after the last separator is always added. So n unescaped commas give n+1
            // values, and a trailing comma gives a final empty value.
            primaryKeyValues.add(result.toString());
        }
    }

}
