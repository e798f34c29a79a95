import { Component } from '@angular/core';
import { INSTANCE_COLUMNS } from './instanceList';

@Component({
  selector: 'app-process',
  templateUrl: './process.component.html'
})
export class ProcessComponent {
  columns = INSTANCE_COLUMNS;
  instances: any[] = [];
}
