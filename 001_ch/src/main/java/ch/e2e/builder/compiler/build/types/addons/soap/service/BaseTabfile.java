/*
 * Supplies the SOAP addon's service tabfile with its variable names: five names from Constants
 * form the known-variables list, and each getter override hands ServiceBase one of those same
 * names, so the list and the getters stay in step.
 */
package ch.e2e.builder.compiler.build.types.addons.soap.service;

import ch.e2e.builder.compiler.build.types.addons.ServiceBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Service tabfile of the SOAP addon.
 */
public class BaseTabfile extends ServiceBase {


    /**
     * Names of variables that are known to be part of the substitutions
     * tabfile for this addon.
     */
    private static final List<String> KNOWN_VARIABLES = new ArrayList<String>() {
        {
            // Double-brace initialization builds an anonymous ArrayList subclass and fills it
            // once, when the class loads.
            add(Constants.MAX_CONNECTIONS_VAR_NAME);
            add(Constants.MAX_RQ_BODY_SIZE_VAR_NAME);
            add(Constants.MAX_RQ_HEADER_SIZE_VAR_NAME);
            add(Constants.RESOLVE_HOSTNAMES_VAR_NAME);
            add(Constants.TRACING_ALLOWED_VAR_NAME);
        }
    };


    public BaseTabfile(String rootElementName, String name, String filename) {

      // Passes all three arguments unchanged to ServiceBase.
      super(rootElementName, name, filename);
    }


    @Override
    public List<String> getKnownVariables() {

        // Every instance and every caller receives this same static list object.
        return KNOWN_VARIABLES;
    }


    @Override
    public String getMaxConnectionsVarName() {

        return Constants.MAX_CONNECTIONS_VAR_NAME;
    }


    @Override
    public String getResolveHostnamesVarName() {

        return Constants.RESOLVE_HOSTNAMES_VAR_NAME;
    }


    @Override
    public String getTracingAllowedVarName() {

        return Constants.TRACING_ALLOWED_VAR_NAME;
    }


    @Override
    public String getMaxRqBodySizeVarName() {

        return Constants.MAX_RQ_BODY_SIZE_VAR_NAME;
    }


    @Override
    public String getMaxRqHeaderSizeVarName() {

        return Constants.MAX_RQ_HEADER_SIZE_VAR_NAME;
    }


}
