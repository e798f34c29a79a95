package ch.e2e.bridge.server.dataitem;

/**
 * This class represents the superclass of all simple dataitems.
 */

public class SimpleItem extends Item {

    SimpleItem(long nativeItem) {
        super(nativeItem);
    }
}
