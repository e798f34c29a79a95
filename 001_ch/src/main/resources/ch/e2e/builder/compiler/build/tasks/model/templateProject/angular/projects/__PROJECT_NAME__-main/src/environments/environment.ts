export const environment = {
  production: true,
  xumlServicePath: '${placeholder.project.xuml.service.path}',
  xumlServiceIsAuthenticator: ${placeholder.project.xuml.service.is.authenticator},
  keycloakClientId: '${placeholder.project.app.keycloak.clientId}'
};
