package ch.e2e.builder.compiler.models;

import ch.e2e.builder.compiler.uml.BridgeStereotype;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.StereotypeFactory;

import java.util.List;

import org.junit.jupiter.api.Test;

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
        assertEquals(List.of(factory.getStereotype("E2EXUMLService")), composite.getCustomization().getChildren());
        // tag deploymentType of the E2EComponentCustomization applied to the customization
        assertSame(factory.getStereotype("E2ECompositeDeployment"), composite.getDeploymentType());
        assertEquals(20000, factory.getStereotype("E2EXUMLService").getPropertyDefinitions().get("controlPort").getDefaultValue());
    }

    @Test
    void specializationInheritsTags() {
        StereotypeFactory factory = new Helpers().getStereotypeFactory();

        BridgeStereotype special = factory.getStereotype("XSLTArchiveFile");

        assertEquals("ArchiveFile", special.getGeneralization().getName());
        assertTrue(special.isArchive());
        assertTrue(special.getPropertyDefinitions().containsKey("deploy"));
        assertTrue(EBMHelper.hasStereotype(EBMHelper.getStereotype("E2EComposite").getCustomization(), EBMHelper.getStereotype("E2EComponentCustomization")));
    }
}
