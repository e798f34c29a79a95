package ch.e2e.builder.compiler.models;

import ch.e2e.builder.compiler.uml.BridgeStereotype;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.StereotypeFactory;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Stereotypes built by the stereotype factory from the profile model (the test's E2E Bridge Profile):
 * customization, tag definitions, generalization and stereotype applications.
 */
class EBMHelperTest {

    @Test
    void stereotypeFromProfile() {
        StereotypeFactory factory = new Helpers().getStereotypeFactory();

        BridgeStereotype composite = factory.getStereotype("Composite");

        assertEquals("Component", composite.getDefaultBaseclass());
        assertEquals("NewComposite", composite.getCustomization().getElementName().getDefault());
        assertTrue(composite.getCustomization().getElementName().isRequired());
        assertEquals(List.of(factory.getStereotype("Service")), composite.getCustomization().getChildren());
        // tag deploymentType of the E2EComponentCustomization applied to the customization
        assertSame(factory.getStereotype("Service"), composite.getDeploymentType());
        assertEquals(8080, composite.getPropertyDefinitions().get("port").getDefaultValue());
    }

    @Test
    void specializationInheritsTags() {
        StereotypeFactory factory = new Helpers().getStereotypeFactory();

        BridgeStereotype special = factory.getStereotype("SpecialComposite");

        assertEquals("Composite", special.getGeneralization().getName());
        assertTrue(special.getPropertyDefinitions().containsKey("port"));
        assertTrue(EBMHelper.hasStereotype(EBMHelper.getStereotype("Composite").getCustomization(), EBMHelper.getStereotype("E2EComponentCustomization")));
    }
}
