export const environment = {
  production: false,
  xumlServicePath: '${placeholder.project.xuml.service.dev.path}',
  xumlServiceIsAuthenticator: ${placeholder.project.xuml.service.is.authenticator},
  keycloakClientId: '${placeholder.project.app.keycloak.clientId}'
};
