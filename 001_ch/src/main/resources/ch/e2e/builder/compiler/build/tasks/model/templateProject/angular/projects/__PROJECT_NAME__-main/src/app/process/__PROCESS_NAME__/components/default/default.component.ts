import { Component } from '@angular/core';
import { ActivatedRoute } from '@angular/router';

@Component({
  selector: 'app-default',
  templateUrl: './default.component.html'
})
export class DefaultComponent {
  instance = this.route.snapshot.paramMap.get('instance');

  constructor(private route: ActivatedRoute) {}
}
