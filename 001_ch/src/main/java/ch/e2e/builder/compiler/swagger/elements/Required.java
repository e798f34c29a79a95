/*
 * Holds a Swagger "required" value, which is either a boolean flag or a list of required property
 * names. RequiredConstruct turns a parsed YAML node into one of these forms.
 */
package ch.e2e.builder.compiler.swagger.elements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.yaml.snakeyaml.constructor.Construct;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.SequenceNode;

public class Required {

    private Boolean isRequired = false;
    private ArrayList<String> required = new ArrayList<>();

    public Required(Boolean required) {
        this.isRequired = required;
    }

    /**
     * Leaves isRequired false; the Boolean constructor, in turn, leaves the name list empty.
     */
    public Required(Collection<String> required) {
        this.required.addAll(required);
    }

    public List<String> getRequired() {
        return required;
    }

    public Boolean isRequired() {
        return isRequired;
    }

    public static class RequiredConstruct implements Construct {

        /**
         * A sequence such as [id, name] gives names [id, name] with isRequired false, and
         * non-scalar items are dropped. A scalar "true" gives isRequired true with no names. Any
         * other node, such as a mapping, gives Required(false).
         */
        public Object construct(Node node) {
            if (node instanceof SequenceNode) {

                ArrayList<String> required = new ArrayList<>();

                for (Node aNode : ((SequenceNode) node).getValue()) {
                    if (aNode instanceof ScalarNode) {
                        required.add(((ScalarNode) aNode).getValue());
                    }
                }

                return new Required(required);
            } else if (node instanceof ScalarNode) {
                return new Required(Boolean.parseBoolean(((ScalarNode) node).getValue()));
            }

            return new Required(false);
        }

        /**
         * Left empty because construct already returns a complete object.
         */
        public void construct2ndStep(Node node, Object object) {
        }
    }
}
