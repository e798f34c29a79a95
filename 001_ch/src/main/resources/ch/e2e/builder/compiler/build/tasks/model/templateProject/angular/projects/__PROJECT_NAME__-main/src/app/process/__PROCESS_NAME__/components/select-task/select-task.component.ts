import { Component } from '@angular/core';
import { ActivatedRoute } from '@angular/router';

@Component({
  selector: 'app-select-task',
  templateUrl: './select-task.component.html'
})
export class SelectTaskComponent {
  instance = this.route.snapshot.paramMap.get('instance');

  constructor(private route: ActivatedRoute) {}
}
