/*
 * Gives field defaults for Java primitive types. Each public method stores a zero-valued item of a
 * matching kind at the given index of the parent record, created with the parent's session, and
 * returns the Java zero value for that type. Byte, short, int and long share an integer item,
 * float and double share a float item, and char and boolean have their own item kinds.
 */
package ch.e2e.bridge.server;

import ch.e2e.bridge.server.dataitem.BooleanItem;
import ch.e2e.bridge.server.dataitem.FloatItem;
import ch.e2e.bridge.server.dataitem.IntegerItem;
import ch.e2e.bridge.server.dataitem.ItemFactory;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.StringItem;

/**
 *
 * Class containing default value for each primitive type.
 *
 */
public class DefaultValues {

    private DefaultValues() {}

    public static byte byteDefault(int index, RecordItem parent) {
        createIntegerItem(index, parent);
        return 0;
    }

    /**
     * A char is stored as an empty string item, not a number, while the returned Java value is the
     * char 0.
     */
    public static char charDefault(int index, RecordItem parent) {
        StringItem result = ItemFactory.createStringItem(parent.getSession());
        result.setValue("");
        parent.setItem(index, result, true);
        return 0;
    }

    public static short shortDefault(int index, RecordItem parent) {
        createIntegerItem(index, parent);
        return 0;
    }

    public static int intDefault(int index, RecordItem parent) {
        createIntegerItem(index, parent);
        return 0;
    }

    public static long longDefault(int index, RecordItem parent) {
        createIntegerItem(index, parent);
        return 0L;
    }

    public static float floatDefault(int index, RecordItem parent) {
        createFloatItem(index, parent);
        return 0.0f;
    }


    public static double doubleDefault(int index, RecordItem parent) {
        createFloatItem(index, parent);
        return 0.0D;
    }


    /**
     * Stores a false boolean item and returns false, so record and caller agree.
     */
    public static boolean booleanDefault(int index, RecordItem parent) {
        BooleanItem result = ItemFactory.createBooleanItem(parent.getSession());
        result.setValue(false);
        parent.setItem(index, result, true);
        return false;
    }

    /**
     * Shared by byte, short, int and long, so all four look alike in the record: an integer item
     * holding 0.
     */
    private static void createIntegerItem(int index, RecordItem parent) {
        IntegerItem result = ItemFactory.createIntegerItem(parent.getSession());
        result.setValue(0);
        parent.setItem(index, result, true);
    }

    /**
     * Shared by float and double; setValue(0) writes the integer 0 into the float item.
     */
    private static void createFloatItem(int index, RecordItem parent) {
        FloatItem result = ItemFactory.createFloatItem(parent.getSession());
        result.setValue(0);
        parent.setItem(index, result, true);
    }
}
