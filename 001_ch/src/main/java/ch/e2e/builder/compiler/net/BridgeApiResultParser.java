package ch.e2e.builder.compiler.net;

import java.util.ArrayList;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.representer.Representer;

/**
 * Parses the results created by the E2E Bridge REST API
 */
public class BridgeApiResultParser {
    private ArrayList<BridgeResultError> errors = new ArrayList<>();

    public ArrayList<BridgeResultError> getErrors() {
        return errors;
    }

    /**
     * Creates a new BridgeApiResultParser which will parse the given result.
     * @param result
     */
    public BridgeApiResultParser(String result){
        // yaml is used as intermediate format and mapped to the java class
        Representer representer = new Representer(new DumperOptions());
        representer.getPropertyUtils().setSkipMissingProperties(true);
        Yaml yaml = new Yaml(representer);
        BridgeApiResult answer = yaml.loadAs(result, BridgeApiResult.class);

        if (answer != null && answer.getStatus() != null) {
            if (Integer.parseInt(answer.getStatus()) >= 300) {
                errors.add(new BridgeResultError(null, answer.getMessage()));
            }
        }

    }
}
