export const environment = {
  production: false,
  xumlServicePath: 'http://localhost:${placeholder.project.servicePort}',
  xumlServiceIsAuthenticator: ${placeholder.project.xuml.service.is.authenticator},
  keycloakClientId: '${placeholder.project.app.keycloak.clientId}'
};
