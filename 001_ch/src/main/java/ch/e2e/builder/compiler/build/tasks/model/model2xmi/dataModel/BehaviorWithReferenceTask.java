/*
 * Resolves the operation calls of a behavior document against the library IDL sources. Subclasses
 * supply getSourceId, read their JSON document in executeTask and pass its call actions to
 * setCalledOperation. That method fills idlSources from the library IDL map, then picks for each
 * operation call the bridge operation whose parameters match its pins and writes file#key into
 * calledOperation, or reports an ELIB error. The library IDL map is a before-source because
 * getSourceSet and getLibrariesIDLSources read it. getType, getIdlSource and getIdlFileRef read
 * idlSources, so they work only after setCalledOperation has run.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.document.json.xuml.XumlCallAction;
import ch.e2e.builder.compiler.document.json.xuml.XumlCallOperationAction;
import ch.e2e.builder.compiler.document.json.xuml.XumlPin;
import ch.e2e.builder.compiler.error.ModelError;
import ch.e2e.builder.compiler.uml.BridgeClass;
import ch.e2e.builder.compiler.uml.BridgeOperation;
import ch.e2e.builder.compiler.uml.BridgeParameter;
import ch.e2e.builder.compiler.uml.Direction;
import ch.e2e.builder.compiler.uml.TypedElement;
import ch.e2e.builder.compiler.uml.UmlElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

/**
 * The Class BehaviorWithReferenceTask generates an xml document with additional references for the called operations
 */
public abstract class BehaviorWithReferenceTask extends CacheAbleTask implements XSLTTransformSource {

    public BehaviorWithReferenceTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    /**
     * Keyed by libs/<library>.library.json. It is null until setCalledOperation runs and is
     * rebuilt on every call.
     */
    public Map<String, IDLSource> idlSources;
    /**
     * The subclasses marshal the resolved document into this field before serializing it.
     */
    public DOMResult result;

    @Override
    protected Set<String> getBeforeSourceSet() {
        // getSourceSet and the resolution step read the library IDL map, so it must be available
        // first.
        Set<String> result = new HashSet<>();
        result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
        return result;
    }

    private LibraryIdlMapSource getLibraryIdlMapSource() {
        return (LibraryIdlMapSource) getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID);
    }

    private Map<String, IDLSource> getLibrariesIDLSources() {
        Map<String, IDLSource> idlSourceHashMap = new HashMap<>();
        // Each entry maps a library name to the source id of its IDL. Key Core becomes
        // libs/Core.library.json, mapped to the source with that id, and the file part of a
        // file#id class reference must follow this same pattern to be found.
        getLibraryIdlMapSource().getLibraryIdlMap().getMap().forEach((key, value) -> {
            IDLSource source = idlSourceHashMap.put("libs/" + key + ".library.json", (IDLSource) getSource(value));
        });
        return idlSourceHashMap;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(getSourceId());
        // Each library IDL source id is a dependency because resolution reads their element maps.
        result.addAll(getLibraryIdlMapSource().getLibraryIdlMap().getMap().values());
        return result;
    }

    public abstract String getSourceId();

    /**
     * With a # the part before it picks the IDL file and the part after it the class, so
     * libs/Core.library.json#C1 looks only in that file. A bare id searches the libraries in
     * HashMap iteration order and returns the first hit. A null id, an unknown file or an unknown
     * class gives null.
     */
    public UmlElement getType(String id) {
        if (id == null) {
            return null;
        }
        if (id.contains("#")) {
            String file = id.substring(0, id.indexOf("#"));
            String elementId = id.substring(id.indexOf("#") + 1);
            IDLSource idlSource = idlSources.get(file);
            if (idlSource != null) {
                return idlSource.getIDLImportSource().getElementMaps().allClasses.get(elementId);
            }
        } else {
            for (IDLSource idlSource : idlSources.values()) {
                UmlElement result = idlSource.getIDLImportSource().getElementMaps().allClasses.get(id);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same rules as getType but returns the IDL source, and the id must not be null. With
     * a # the file's source is returned even if the class id is absent from it.
     */
    public IDLSource getIdlSource(String id) {
        if (id.contains("#")) {
            String file = id.substring(0, id.indexOf("#"));
            return idlSources.get(file);
        } else {
            for (IDLSource idlSource : idlSources.values()) {
                UmlElement result = idlSource.getIDLImportSource().getElementMaps().allClasses.get(id);
                if (result != null) {
                    return idlSource;
                }
            }
            return null;
        }
    }

    /**
     * Gives the file part written into calledOperation: the text before # or, for a bare id, the
     * map key of the first library that holds the class.
     */
    public String getIdlFileRef(String id) {
        if (id.contains("#")) {
            return id.substring(0, id.indexOf("#"));
        } else {
            for (Map.Entry<String, IDLSource> entry : idlSources.entrySet()) {
                UmlElement result = entry.getValue().getIDLImportSource().getElementMaps().allClasses.get(id);
                if (result != null) {
                    return entry.getKey();
                }
            }
            return null;
        }
    }

    /**
     * Compares the direction's toString with the pin direction, ignoring case. An INOUT parameter
     * also accepts pins marked exactly in or out, so INOUT against in is true while IN against out
     * is false.
     */
    public boolean directionMatches(Direction bridgeDirection, String direction) {
        return bridgeDirection.toString().equalsIgnoreCase(direction)
                || ((bridgeDirection == Direction.INOUT) && (direction.equals("in") || direction.equals("out")));
    }

    public Boolean containsParameter(XumlPin parameter, BridgeOperation bridgeOperation, IDLSource idlSource) {
        // A pin without direction, name or type cannot be compared. ELIB0007 is raised on the pin
        // id with the operation name, and the pin counts as unmatched.
        if (parameter.getDirection() == null || parameter.getName() == null || parameter.getType() == null) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("operation name", bridgeOperation.getName());
            getErrorHandler().error(new ModelError("ELIB0007", parameters, parameter.getId()));
            return false;
        }

        // A target pin stands for the called instance, so it fits only a non-static operation and
        // needs no type check.
        if (parameter.getDirection().equals("target")) {
            return !bridgeOperation.isStatic();
        } else {
            IDLImportSource idlImportSource = idlSource.getIDLImportSource();
            Map<Object, TypedElement> typedElements = idlImportSource.getElementMaps().typedElements;
            // Only the text after # is compared, so a bare type string is used whole (indexOf
            // gives -1, and substring(0) keeps all of it).
            String type = parameter.getType().substring(parameter.getType().indexOf("#") + 1);
            for (UmlElement umlElementParameter : bridgeOperation.getParameters()) {
                if(umlElementParameter instanceof BridgeParameter) {
                    BridgeParameter bridgeParameter = (BridgeParameter) umlElementParameter;
                    // Name and direction must agree before the type is checked.
                    if (bridgeParameter.getName().equals(parameter.getName())
                            && directionMatches(bridgeParameter.getDirection(), parameter.getDirection())) {
                        // The original IDL object of the parameter is found by an identity scan of
                        // typedElements, because the type string is derived from that key and not
                        // from the BridgeParameter.
                        for (Map.Entry<Object, TypedElement> elementEntry : typedElements.entrySet()) {
                            if (elementEntry.getValue() == bridgeParameter) {
                                String pType = idlImportSource.getTypeFromOriginalObject(elementEntry.getKey());
                                pType = pType.substring(pType.indexOf("#") + 1);
                                if (type.equals(pType)) {
                                    return true;
                                } else if (pType.equals("http://www.e2e.ch/bridge/types/Array") && !parameter.getMultiplicity().endsWith("1")) {
                                    String t = idlImportSource.getArrayElementFromOriginalObject(elementEntry.getKey());
                                    if (t != null && t.substring(t.indexOf("#") + 1).equals(type))
                                        return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public Source getXSLTTransformSource() {
        try {
            // Later XSLT tasks read the file that executeTask wrote. If opening it throws, null is
            // returned and no error is recorded.
            return new StreamSource(getDestinationFile());
        } catch (Exception e) {
            return null;
        }
    }

    public void setCalledOperation(List<XumlCallAction> calls) {
        // Filling idlSources here is what makes the lookup helpers usable, and it happens even
        // when calls is null.
        idlSources = getLibrariesIDLSources();

        if (calls != null) {
            AbstractErrorHandler errorHandler = getErrorHandler();
            // The labels let the checks below skip to the next candidate operation, or straight to
            // the next call once one is bound.
            calls:
            for (XumlCallAction call : calls) {
                if (call instanceof XumlCallOperationAction) {
                    XumlCallOperationAction callOperation = ((XumlCallOperationAction) call);
                    // Calls that are not operation calls, or whose class does not resolve to a
                    // BridgeClass, are left untouched with no error.
                    UmlElement umlElementClass = getType(callOperation.getClass_());
                    if (umlElementClass instanceof BridgeClass) {
                        BridgeClass bridgeClass = (BridgeClass) umlElementClass;
                        // The count controls reporting. With two or more same-named operations, a
                        // failing candidate is skipped quietly because another overload may fit.
                        // With none, ELIB0003 is raised.
                        long overloads = bridgeClass.getOperations().stream().filter(operation -> operation.getName().equals(callOperation.getName())).count();
                        boolean isOverloaded = overloads > 1;
                        boolean matchingInterfaceExists = false;
                        if(overloads > 0) {
                            operations:
                            for (BridgeOperation bridgeOperation : bridgeClass.getOperations()) {
                                if (bridgeOperation.getName().equals(callOperation.getName())) {
                                    // check that all pins of the operation call have a matching parameter
                                    IDLSource idlSource = getIdlSource(callOperation.getClass_());
                                    // A null pin list counts as empty, so it matches only an
                                    // operation with no parameters.
                                    List<XumlPin> callOperationPins = callOperation.getPins() != null ? callOperation.getPins() : new ArrayList<>();
                                    for (XumlPin parameter : callOperationPins) {
                                        if (!containsParameter(parameter, bridgeOperation, idlSource)) {
                                            // ELIB0005 and ELIB0006 are raised only for a
                                            // non-overloaded operation whose IDL source is known;
                                            // in every case the candidate is dropped.
                                            if (idlSource != null && !isOverloaded) {
                                                Map<String, String> parameters = new HashMap<>();
                                                parameters.put("parameter", parameter.getName());
                                                parameters.put("operation name", callOperation.getName());
                                                errorHandler.error(new ModelError("ELIB0005", parameters, callOperation.getId()));
                                            }
                                            continue operations;
                                        }
                                    }
                                    // check if all operation parameters have matching pin
                                    for (UmlElement bridgeParameter : bridgeOperation.getParameters()) {
                                        boolean used = false;
                                        for (XumlPin parameter : callOperationPins) {
                                            if (parameter.getName().equals(bridgeParameter.getName())) {
                                                used = true;
                                                break;
                                            }
                                        }
                                        if (!used) {
                                            if (idlSource != null && !isOverloaded) {
                                                Map<String, String> parameters = new HashMap<>();
                                                parameters.put("parameter", bridgeParameter.getName());
                                                parameters.put("operation name", callOperation.getName());
                                                errorHandler.error(new ModelError("ELIB0006", parameters, callOperation.getId()));
                                            }
                                            continue operations;
                                        }
                                    }
                                    // The binding key is the one under which this exact operation
                                    // object is stored among the referable elements. The call then
                                    // gets file#key, e.g. libs/Core.library.json#op7, and control
                                    // moves to the next call.
                                    if (idlSource != null) {
                                        matchingInterfaceExists = true;
                                        for (Map.Entry<String, UmlElement> elementEntry : idlSource.getIDLImportSource().getElementMaps().allReferableElements.entrySet()) {
                                            if (elementEntry.getValue() == bridgeOperation) {
                                                callOperation.setCalledOperation(getIdlFileRef(callOperation.getClass_()) + "#" + elementEntry.getKey());
                                                continue calls;
                                            }
                                        }
                                    }
                                }
                            }
                            // ELIB0004 is raised unless some candidate passed both checks with a
                            // known IDL source. A passing candidate whose key is not found still
                            // sets the flag, so calledOperation stays unset without an error.
                            if(!matchingInterfaceExists){
                                Map<String, String> parameters = new HashMap<>();
                                parameters.put("operation name", callOperation.getName());
                                errorHandler.error(new ModelError("ELIB0004", parameters, callOperation.getId()));
                            }
                        } else {
                            // The class has no operation with the called name.
                            Map<String, String> parameters = new HashMap<>();
                            parameters.put("operation name", callOperation.getName());
                            errorHandler.error(new ModelError("ELIB0003", parameters, callOperation.getId()));
                        }
                    }
                }
            }
        }
    }
}
