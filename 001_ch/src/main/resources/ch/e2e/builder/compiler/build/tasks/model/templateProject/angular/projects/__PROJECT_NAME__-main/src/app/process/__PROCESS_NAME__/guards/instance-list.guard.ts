import { Injectable } from '@angular/core';
import { ActivatedRouteSnapshot, CanActivate } from '@angular/router';
import { SecurityService } from '../../../services/security.service';

@Injectable({ providedIn: 'root' })
export class InstanceListGuard implements CanActivate {
  constructor(private security: SecurityService) {}

  canActivate(route: ActivatedRouteSnapshot): boolean {
    return this.security.mayAccess(route.data['process'], route.data['task']);
  }
}
