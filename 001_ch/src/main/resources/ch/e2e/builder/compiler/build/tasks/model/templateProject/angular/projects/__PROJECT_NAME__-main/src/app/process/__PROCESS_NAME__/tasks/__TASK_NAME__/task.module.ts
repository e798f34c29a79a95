import { NgModule } from '@angular/core';
import { CommonModule } from '@angular/common';
import { FormsModule } from '../../../../forms/forms.module';
import { TaskComponent } from './task.component';
import { TaskRoutingModule } from './task.routing.module';

@NgModule({
  declarations: [TaskComponent],
  imports: [CommonModule, FormsModule, TaskRoutingModule]
})
export class TaskModule {}
