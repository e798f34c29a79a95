import { Component } from '@angular/core';
import { SecurityService } from '../../services/security.service';

@Component({
  selector: 'app-process-list',
  templateUrl: './process-list.component.html'
})
export class ProcessListComponent {
  processes = this.security.processes();

  constructor(private security: SecurityService) {}
}
