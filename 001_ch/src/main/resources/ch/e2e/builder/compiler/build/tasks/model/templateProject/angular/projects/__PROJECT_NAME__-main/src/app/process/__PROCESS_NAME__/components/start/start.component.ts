import { Component } from '@angular/core';
import { ActivatedRoute } from '@angular/router';

@Component({
  selector: 'app-start',
  templateUrl: './start.component.html'
})
export class StartComponent {
  instance = this.route.snapshot.paramMap.get('instance');

  constructor(private route: ActivatedRoute) {}
}
