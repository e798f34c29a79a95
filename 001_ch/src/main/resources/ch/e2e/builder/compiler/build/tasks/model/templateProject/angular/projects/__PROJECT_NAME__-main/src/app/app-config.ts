import { environment } from '../environments/environment';

export const AppConfig = {
  servicePath: environment.xumlServicePath
};
