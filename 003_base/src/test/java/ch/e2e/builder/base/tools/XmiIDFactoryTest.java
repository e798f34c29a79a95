/*
 * Checks that an XMI id is built from the global prefix, the kind, an underscore and the key. A
 * repeated key and kind gets a numeric suffix, and reset clears both the ids already issued and
 * the prefix.
 */
package ch.e2e.builder.base.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class XmiIDFactoryTest {

    @Test
    void idsAreUniquePerKeyAndKindUntilReset() {
        XmiIDFactory factory = new XmiIDFactory();
        factory.setGlobalPrefix("Model_");

        assertEquals("Model_Class_Data.Customer", factory.getXmiID("Data.Customer", "Class"));
        assertEquals("Model_Class_Data.Customer_1", factory.getXmiID("Data.Customer", "Class"));
        assertEquals("Model_Interface_Data.Customer", factory.getXmiID("Data.Customer", "Interface"));
        // The space in the key comes back as an underscore.
        assertEquals("Model_Value_x_my_value", factory.getXmiID("my value", "Value_x"));

        factory.reset();
        assertEquals("Class_Data.Customer", factory.getXmiID("Data.Customer", "Class"));
    }
}
