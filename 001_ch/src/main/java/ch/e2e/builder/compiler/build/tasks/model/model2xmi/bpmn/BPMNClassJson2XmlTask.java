/*
 * Post-processes a BPMN class document converted from JSON, marking every attribute with a
 * non-empty default value with an E2EAttribute stereotype whose setting tag is true. Documents of
 * any other type pass through unchanged, and attributes whose default is null or empty are left as
 * they are.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Json2XmlTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.JsonDocument;
import ch.e2e.builder.compiler.document.json.xuml.XumlAppliedStereotype;
import ch.e2e.builder.compiler.document.json.xuml.XumlClass;
import ch.e2e.builder.compiler.document.json.xuml.XumlProperty;
import ch.e2e.builder.compiler.document.json.xuml.value.XumlValue;
import ch.e2e.builder.compiler.document.json.xuml.value.XumlValueBoolean;

import java.util.ArrayList;
import java.util.List;

public class BPMNClassJson2XmlTask extends Json2XmlTask {

    public static Boolean select(String id) {
        // Both tests must hold: the id starts with "bpmn" and ends with ".class.xml".
        return id.endsWith(".class.xml") && id.startsWith("bpmn");
    }


    public BPMNClassJson2XmlTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected void transform(JsonDocument jsonDocument) {

        if (jsonDocument instanceof XumlClass) {
            XumlClass bpmnClass = (XumlClass)jsonDocument;
            for (XumlProperty property : bpmnClass.getAttributes()) {
                // If the attribute has a non-empty default value,
                // we add the stereotype E2EAttribute with the
                // tag value setting = true.
                if (property.getDefault() != null && !property.getDefault().isEmpty()) {
                    // A null stereotype list is replaced by an empty mutable list so the add below
                    // cannot fail on null.
                    if (property.getAppliedStereotypes() == null) {
                        property.setAppliedStereotypes(new ArrayList<>());
                    }
                    // A fresh stereotype with its own tag list is built for each qualifying
                    // attribute and appended, and stereotypes already present on the attribute are
                    // kept.
                    XumlAppliedStereotype appliedStereotype = new XumlAppliedStereotype();
                    appliedStereotype.setStereotype("E2EAttribute");
                    List<XumlValue> tagValues = new ArrayList<>();
                    tagValues.add(new XumlValueBoolean("setting", true));
                    appliedStereotype.setTagValues(tagValues);
                    property.getAppliedStereotypes().add(appliedStereotype);
                }
            }
        }
    }
}
