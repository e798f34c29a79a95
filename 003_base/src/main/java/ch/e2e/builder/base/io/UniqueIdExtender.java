package ch.e2e.builder.base.io;

import org.w3c.dom.Element;

/** Adds information to the elements of an id file and reads it back
 *
 */
public interface UniqueIdExtender {

    void extendUniqueIdElement(Element idElement);

    void readExtendedInfo(Element idElement);
}
