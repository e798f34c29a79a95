/*
 * Models a named REST service holding top-level resources keyed by port class. The constructor
 * reads its direct Resource children. Before output, RequestTabfile calls importPorts so that
 * resources still awaiting a definition are swapped for the matching definition collected from all
 * tables. prepareChildren then writes the resources in insertion order.
 */
package ch.e2e.builder.compiler.build.types.addons.rest;

import ch.e2e.builder.compiler.build.types.tabfile.RichElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import static ch.e2e.builder.compiler.build.types.addons.rest.Constants.*;

public class Service extends RichElement {
    public static final String ELEMENT_NAME = "Service";

    public static final List<String> attributeNames = new ArrayList<String>(){{
    	add(NAME_ATTRIBUTE);
    }};

    private Map<String, TopLevelResource> resources = new LinkedHashMap<>();

    public Service(Element tabfileElement) {
        super(tabfileElement);

        Iterator<Element> resourceIterator = getElementIteratorByXPath(tabfileElement, RESOURCE_ELEMENT);
        while (resourceIterator.hasNext()) addResource(resourceIterator.next());
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    public void addResource(Element tabfileElement) {
        TopLevelResource resource = new TopLevelResource(tabfileElement);
        resources.put(resource.getPortClass(), resource);
    }

    @Override
    public List<String> getAttributeNames() {
        return attributeNames;
    }

    @Override
    protected void prepareChildren() {
        appendChildren(resources.values());
    }

    public String getServiceName() { return getAttributeValue(NAME_ATTRIBUTE); }

    /**
     * Returns true only if no resource is still awaiting a definition after the pass. Replacing a
     * value through the entry does not change the map's structure, so it is allowed during
     * iteration. Example: a resource for port class P that awaits a definition is swapped for
     * definitions.get(P) when that exists; otherwise it stays and the result is false.
     */
    public boolean importPorts(Map<String, TopLevelResource> definitions) {
        boolean allDone = true;
        for (Map.Entry<String, TopLevelResource> portEntry : resources.entrySet()) {
            if (portEntry.getValue().isAwaitingDefinition()) {
                TopLevelResource importedResource = definitions.get(portEntry.getValue().getPortClass());
                if (importedResource != null) {
                    portEntry.setValue(importedResource);
                }
            }
            allDone = allDone && !portEntry.getValue().isAwaitingDefinition();
        }
        return allDone;
    }
}
