/*
 * Builds the shared compiler services from environment settings and marks them for export to other
 * modules. A REST client is created first, then a token manager that gets tokens from a Keycloak
 * realm by client credentials. The service and asset repository services are then built from that
 * client and token manager. Instance fields start up in the order they are written, so the client
 * must stay above the token manager and both must stay above the repository services, or those
 * services receive null. On registration a source factory is added that accepts every unit type.
 */
package com.elrorio.pas.compiler.base;

import ch.e2e.builder.base.tools.ClientFactory;
import ch.e2e.builder.compiler.assetRepository.AssetRepositoryService;
import ch.e2e.builder.compiler.build.tasks.source.ProjectFileSource;
import ch.e2e.builder.compiler.build.tasks.source.SimpleSourceFactory;
import ch.e2e.builder.compiler.build.tasks.source.SourceManagerFactory;
import ch.e2e.builder.compiler.serviceRepository.ServiceRepositoryService;
import ch.e2e.builder.compiler.utils.EnvUtils;
import ch.e2e.builder.compiler.utils.TokenManager;

import com.elrorio.pas.module.Export;
import com.elrorio.pas.module.Module;
import com.elrorio.pas.module.RegisterContext;

import javax.ws.rs.client.Client;

public class CompilerBaseModule extends Module {


    /**
     * Read once when the class loads, and defaults to false when the variable is unset. It sets
     * which kind of client ClientFactory builds.
     */
    private static final boolean USE_TRUSTING_CLIENT = EnvUtils.get("USE_TRUSTING_CLIENT", false);

    public static final String KEYCLOAK_URI = EnvUtils.get("KEYCLOAK_URI", "http://pas-keycloak:8080/pas/keycloak");
    private static final String KEYCLOAK_REALM = EnvUtils.get("KEYCLOAK_REALM", "PAS");

    private static final String KEYCLOAK_COMPILER_SERVICE_CLIENT_ID = EnvUtils.get("KEYCLOAK_XUML_COMPILER_SERVICE_CLIENT_ID", "xuml-compiler-service");
    /**
     * Taken from the environment, with a built-in default used when the variable is unset.
     */
    private static final String KEYCLOAK_COMPILER_SERVICE_CLIENT_SECRET = EnvUtils.get("KEYCLOAK_XUML_COMPILER_SERVICE_CLIENT_SECRET", "<client-secret>");

    @Export
    SourceManagerFactory sourceManagerFactory = new SourceManagerFactory();

    @Export
    Client client = ClientFactory.createClient(USE_TRUSTING_CLIENT);

    /**
     * Uses the client credentials grant with the compiler service client id and secret, and sends
     * its token requests through the client field above.
     */
    @Export
    private final TokenManager tokenManager = TokenManager.newBuilder(KEYCLOAK_URI, KEYCLOAK_REALM)
            .grantType(TokenManager.GrantType.CLIENT_CREDENTIALS)
            .clientId(KEYCLOAK_COMPILER_SERVICE_CLIENT_ID)
            .clientSecret(KEYCLOAK_COMPILER_SERVICE_CLIENT_SECRET)
            .restClient(client)
            .build();

    @Export
    ServiceRepositoryService serviceRepositoryService = new ServiceRepositoryService(client, tokenManager);

    @Export
    AssetRepositoryService assetRepositoryService = new AssetRepositoryService(client, tokenManager);


    @Override
    public void register(RegisterContext registerContext) throws Exception {

        // The predicate returns true for any unit type, so ProjectFileSource is used as the source
        // for every unit.
        sourceManagerFactory.addSourceFactory(
                new SimpleSourceFactory(uType -> true, ProjectFileSource.class)
        );
    }
}
