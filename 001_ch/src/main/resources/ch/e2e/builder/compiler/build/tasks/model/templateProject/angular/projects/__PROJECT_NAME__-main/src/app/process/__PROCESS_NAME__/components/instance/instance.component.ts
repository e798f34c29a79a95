import { Component } from '@angular/core';
import { ActivatedRoute } from '@angular/router';

@Component({
  selector: 'app-instance',
  templateUrl: './instance.component.html'
})
export class InstanceComponent {
  instance = this.route.snapshot.paramMap.get('instance');

  constructor(private route: ActivatedRoute) {}
}
