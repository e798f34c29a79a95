/*
 * Looks up stereotypes from the profile model through the StereotypeFactory of a new Helpers and
 * through EBMHelper's static lookups, checking base class, customization, tag defaults and
 * inherited tags. The last test builds an array parameter, copies it and writes both to XMI. It
 * checks that the copy keeps the element type and the multiplicity.
 */
package ch.e2e.builder.compiler.models;

import ch.e2e.builder.compiler.uml.BridgeClass;
import ch.e2e.builder.compiler.uml.BridgeParameter;
import ch.e2e.builder.compiler.uml.BridgeStereotype;
import ch.e2e.builder.compiler.uml.Comment;
import ch.e2e.builder.compiler.uml.Direction;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Multiplicity;
import ch.e2e.builder.compiler.uml.StereotypeFactory;
import ch.e2e.dom.DomUtilities;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Stereotypes built by the stereotype factory from the profile model (E2E Bridge Profile):
 * customization, tag definitions, generalization and stereotype applications.
 */
class EBMHelperTest {

    @Test
    void stereotypeFromProfile() {
        StereotypeFactory factory = new Helpers().getStereotypeFactory();

        BridgeStereotype composite = factory.getStereotype("E2EComposite");

        assertEquals("Component", composite.getDefaultBaseclass());
        assertTrue(composite.getCustomization().getElementName().isRequired());
        // The customization of E2EComposite lists exactly one child stereotype, E2EXUMLService.
        assertEquals(List.of(factory.getStereotype("E2EXUMLService")), composite.getCustomization().getChildren());
        // tag deploymentType of the E2EComponentCustomization applied to the customization
        assertSame(factory.getStereotype("E2ECompositeDeployment"), composite.getDeploymentType());
        // The default value keeps its numeric type: controlPort defaults to the integer 20000, not
        // the text "20000".
        assertEquals(20000, factory.getStereotype("E2EXUMLService").getPropertyDefinitions().get("controlPort").getDefaultValue());
    }

    @Test
    void specializationInheritsTags() {
        StereotypeFactory factory = new Helpers().getStereotypeFactory();

        BridgeStereotype special = factory.getStereotype("XSLTArchiveFile");

        // XSLTArchiveFile specializes ArchiveFile, and through it reports isArchive and has the
        // deploy tag among its property definitions.
        assertEquals("ArchiveFile", special.getGeneralization().getName());
        assertTrue(special.isArchive());
        assertTrue(special.getPropertyDefinitions().containsKey("deploy"));
        // EBMHelper's static lookups reach the same profile without a Helpers instance; the
        // customization of E2EComposite must carry the E2EComponentCustomization stereotype.
        assertTrue(EBMHelper.hasStereotype(EBMHelper.getStereotype("E2EComposite").getCustomization(), EBMHelper.getStereotype("E2EComponentCustomization")));
    }

    @Test
    void copyOfArrayParameterKeepsElementTypeAndMultiplicity() throws Exception {
        Helpers helpers = new Helpers();
        // The comment text is empty and the third argument null; the class only serves as the
        // parameter's element type.
        BridgeClass line = new BridgeClass("Line", new Comment("", helpers), null, helpers);
        BridgeParameter lines = new BridgeParameter("lines", line, Direction.IN, helpers);
        // ZERO_2_N makes the parameter an array of Line, which the copy must keep.
        lines.setMultiplicity(Multiplicity.createMultiplicity(Multiplicity.ZERO_2_N));

        BridgeParameter copy = lines.createCopy(null);

        assertTrue(copy.isArray());
        assertSame(line, copy.getArrayElementType());
        // the import model is written first, the test model with the copy after it
        Element original = lines.toXMI(DomUtilities.newDocument(), helpers.getXmiIDFactory());
        Element copied = copy.toXMI(DomUtilities.newDocument(), helpers.getXmiIDFactory());
        // Each XMI fragment must carry exactly one upperValue, in the original as in the copy.
        assertEquals(1, original.getElementsByTagName("upperValue").getLength());
        assertEquals(1, copied.getElementsByTagName("upperValue").getLength());
    }
}
