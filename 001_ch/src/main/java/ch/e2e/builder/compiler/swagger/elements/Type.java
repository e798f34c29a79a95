/*
 * Holds a Swagger "type" value as one or more type names. TypeConstruct builds it from either a
 * single YAML scalar or a sequence of them.
 */
package ch.e2e.builder.compiler.swagger.elements;

import java.util.ArrayList;
import java.util.Collection;

import org.yaml.snakeyaml.constructor.Construct;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.SequenceNode;

public class Type {

    private ArrayList<String> types = new ArrayList<>();

    public Type(String type) {
        types.add(type);
    }

    public Type(Collection<String> types) {
        this.types.addAll(types);
    }

    public boolean isMulti() {
        return types.size() > 1;
    }

    /**
     * For [string, null] this returns "string" and isMulti is true; with no names it returns null.
     */
    public String getType() {
        return types.size() > 0 ? types.get(0) : null;
    }

    public static class TypeConstruct implements Construct {

        /**
         * Scalars become a one-element list, non-scalar sequence items are dropped, and a mapping
         * node yields an empty Type whose getType is null.
         */
        public Object construct(Node node) {

            ArrayList<String> types = new ArrayList<>();

            if (node instanceof SequenceNode) {
                for (Node aNode : ((SequenceNode) node).getValue()) {
                    if (aNode instanceof ScalarNode) {
                        types.add(((ScalarNode) aNode).getValue());
                    }
                }
            } else if (node instanceof ScalarNode) {
                types.add(((ScalarNode) node).getValue());
            }

            return new Type(types);
        }

        public void construct2ndStep(Node node, Object object) {
        }

    }
}
