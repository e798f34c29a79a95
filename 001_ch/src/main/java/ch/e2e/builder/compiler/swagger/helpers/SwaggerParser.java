/*
 * Loads a YAML Swagger document into a Descriptor bean and keeps it for getDescriptor. The File
 * and URL overloads only open a stream and pass it to the InputStream overload, which does the
 * loading. The nested Constructor hands Type and Required nodes to their own constructs and leaves
 * all other nodes to SnakeYAML's defaults.
 */
package ch.e2e.builder.compiler.swagger.helpers;

import ch.e2e.builder.compiler.swagger.elements.Descriptor;
import ch.e2e.builder.compiler.swagger.elements.Required;
import ch.e2e.builder.compiler.swagger.elements.Type;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Construct;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.representer.Representer;

public class SwaggerParser {

    /**
     * Stays null until a parse call finishes, and each later parse replaces it.
     */
    private Descriptor descriptor;

    public Descriptor getDescriptor() {
        return descriptor;
    }

    public void parse(File file) throws FileNotFoundException {
        parse(new FileInputStream(file));
    }

    public void parse(URL url) throws IOException {
        parse(url.openConnection().getInputStream());
    }

    public void parse(InputStream stream) {
        Representer representer = new Representer(new DumperOptions());
        // The Yaml instance passes these property utils to the constructor, so YAML keys without a
        // matching bean property are skipped instead of failing the load.
        representer.getPropertyUtils().setSkipMissingProperties(true);

        Yaml yaml = new Yaml(new Constructor(), representer);
        descriptor = yaml.loadAs(stream, Descriptor.class);
    }

    // routes Type and Required nodes to their custom constructs
    public class Constructor extends org.yaml.snakeyaml.constructor.Constructor {

        public Constructor() {
            super(new LoaderOptions());
        }

        @Override
        protected Construct getConstructor(Node node) {
            // Other node types keep the default construct.
            Construct construct = super.getConstructor(node);

            if (node.getType().equals(Type.class)) {
                construct = new Type.TypeConstruct();
            } if (node.getType().equals(Required.class)) {
                construct = new Required.RequiredConstruct();
            }

            return construct;
        }
    }

}
