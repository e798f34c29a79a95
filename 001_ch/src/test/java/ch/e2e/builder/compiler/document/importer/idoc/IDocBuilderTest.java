/*
 * Builds the IDoc object tree from grammar text written to a temporary file, optionally together
 * with an HTML documentation file, then checks names, occurrences and field details. Both tests
 * set the static IDocContainerObject version to 4 before calling IDocBuilder.build. That setting
 * is static state shared between tests, so each test sets it again. build takes the grammar file,
 * the documentation file or null, and the package name that the IDoc reports back.
 */
package ch.e2e.builder.compiler.document.importer.idoc;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * An IDoc grammar (SAP parser format) read into the IDoc object tree.
 */
class IDocBuilderTest {

    @TempDir
    Path temp;

    @Test
    void readsGrammar() throws Exception {
        // One top-level segment with two fields, then group 1, whose first segment is E2EDKA1003.
        // The group has LOOPMAX 9999 and STATUS OPTIONAL.
        Path grammar = Files.writeString(temp.resolve("ORDERS05.grammar"), String.join("\n",
                "BEGIN_IDOC_SYNTAX",
                "BEGIN_IDOC ORDERS05",
                "EXTENSION ZORDERS",
                "BEGIN_SEGMENT_SECTION",
                "BEGIN_SEGMENT E2EDK01005",
                "SEGMENTTYPE E1EDK01",
                "STATUS MANDATORY",
                "LOOPMIN 1",
                "LOOPMAX 1",
                "BEGIN_FIELDS",
                "NAME ACTION",
                "TEXT Action code",
                "TYPE CHARACTER",
                "LENGTH 000003",
                "",
                "NAME CURCY",
                "TEXT Currency",
                "TYPE CHARACTER",
                "LENGTH 000003",
                "END_FIELDS",
                "END_SEGMENT",
                "BEGIN_GROUP 1",
                "LEVEL 02",
                "STATUS OPTIONAL",
                "LOOPMIN 1",
                "LOOPMAX 9999",
                "BEGIN_SEGMENT E2EDKA1003",
                "SEGMENTTYPE E1EDKA1",
                "STATUS OPTIONAL",
                "END_SEGMENT",
                "END_GROUP",
                "END_SEGMENT_SECTION",
                "END_IDOC",
                "END_IDOC_SYNTAX"));
        IDocContainerObject.setVersion(4);

        // No documentation file is given, so field details come from the grammar alone.
        IDoc idoc = new IDocBuilder().build(grammar.toFile(), null, "urn:sap:orders");

        assertEquals("ORDERS05", idoc.getName());
        assertEquals("ZORDERS", idoc.getAttribute("extension"));
        assertEquals("urn:sap:orders", idoc.getPackageName());
        assertEquals("SAPIDocSegment", idoc.getStereotype());
        assertEquals("SAPIDoc", idoc.getTaggedValues().get("sapversion"));
        // The two children are the segment and the group, in grammar order.
        assertEquals(2, idoc.getChildren().size());

        Segment segment = (Segment) idoc.getChildren().get(0);
        assertEquals("E2EDK01005", segment.getName());
        assertEquals("E1EDK01", segment.getType());
        assertEquals(1, segment.getMinOccurs());
        // the segment attribute and the two fields
        assertEquals(3, segment.getChildren().size());
        // Index 2 is the second field, CURCY, because index 0 holds the segment attribute.
        assertEquals("CURCY", ((Field) segment.getChildren().get(2)).getName());

        Group group = (Group) idoc.getChildren().get(1);
        // The group takes the name of its first segment, not the number 1 from BEGIN_GROUP.
        assertEquals("E2EDKA1003", group.getName());
        // Max occurrences and optionality come from the group's own LOOPMAX and STATUS lines, not
        // from its segment's lines.
        assertEquals(9999, group.getMaxOccurs());
        assertTrue(group.isOptional());
    }

    /** the field details of the segment documentation: a decimals line without sign, no internal data type */
    @Test
    void readsFieldDocumentation() throws Exception {
        // A minimal grammar with a single field, ACTION, whose LENGTH is 000003.
        Path grammar = Files.writeString(temp.resolve("ORDERS05.grammar"), String.join("\n",
                "BEGIN_IDOC_SYNTAX",
                "BEGIN_IDOC ORDERS05",
                "BEGIN_SEGMENT_SECTION",
                "BEGIN_SEGMENT E2EDK01005",
                "SEGMENTTYPE E1EDK01",
                "BEGIN_FIELDS",
                "NAME ACTION",
                "TEXT Action code",
                "TYPE CHARACTER",
                "LENGTH 000003",
                "END_FIELDS",
                "END_SEGMENT",
                "END_SEGMENT_SECTION",
                "END_IDOC",
                "END_IDOC_SYNTAX"));
        // The h2 carries the segment name. The li for ACTION has its text, then a decimals line
        // "00" without sign, then the internal length line of 000005.
        Path documentation = Files.writeString(temp.resolve("ORDERS05.html"), "<HTML>Segment structures"
                + "<li><h2>E2EDK01005<p>Segment E1EDK01 E2EDK01005Release 40A</h2>"
                + "<li>ACTION: Action code<br>00<br>internal length: 000005 characters</ol>"
                + "Segment documentation</HTML>");
        IDocContainerObject.setVersion(4);

        IDoc idoc = new IDocBuilder().build(grammar.toFile(), documentation.toFile(), "urn:sap:orders");

        // Index 1 is the first field, because index 0 is the segment attribute.
        Field action = (Field) ((Segment) idoc.getChildren().get(0)).getChildren().get(1);
        assertEquals("ACTION", action.getName());
        // the type of the grammar, and the lines after the decimals line
        assertEquals("CHARACTER", action.getNativeType());
        // The internal length is 5 from the documentation, while the grammar's LENGTH of 3 does
        // not apply here.
        assertEquals(5, action.getInternalLength());
    }
}
