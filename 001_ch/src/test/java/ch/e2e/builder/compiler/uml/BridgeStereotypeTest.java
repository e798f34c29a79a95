/*
 * Checks how a stereotype merges its property definitions with those of its generalization. A
 * definition the derived stereotype declares under the same name wins, and any other definition is
 * inherited unchanged.
 */
package ch.e2e.builder.compiler.uml;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The property definitions a stereotype gets from its generalizations.
 */
class BridgeStereotypeTest {

    @Test
    void derivedDefinitionOverridesGeneralization() {
        BridgeStereotype service = new BridgeStereotype("E2EService", "", null);
        service.setPropertyDefinitions(List.of(new PropertyDefinition("port", Integer.class), new PropertyDefinition("host", String.class)));
        BridgeStereotype xumlService = new BridgeStereotype("E2EXUMLService", "", null);
        xumlService.setPropertyDefinitions(List.of(new PropertyDefinition("port", String.class)));
        xumlService.setGeneralization(service);

        // port comes from xumlService's own String definition, replacing the Integer definition.
        // host is inherited from service.
        assertEquals(String.class, xumlService.getPropertyDefinitions().get("port").getType());
        assertEquals(String.class, xumlService.getPropertyDefinitions().get("host").getType());
    }
}
