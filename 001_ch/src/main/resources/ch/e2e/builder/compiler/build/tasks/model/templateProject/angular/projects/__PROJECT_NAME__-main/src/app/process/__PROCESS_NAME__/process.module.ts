import { NgModule } from '@angular/core';
import { CommonModule } from '@angular/common';
import { RouterModule } from '@angular/router';
import { MaterialModule } from '../../material.module';
import { ProcessRoutingModule } from './process.routing.module';
import { DefaultComponent } from './components/default/default.component';
import { InstanceComponent } from './components/instance/instance.component';
import { ProcessComponent } from './components/process/process.component';
import { SelectTaskComponent } from './components/select-task/select-task.component';
import { StartComponent } from './components/start/start.component';

@NgModule({
  declarations: [DefaultComponent, InstanceComponent, ProcessComponent, SelectTaskComponent, StartComponent],
  imports: [CommonModule, RouterModule, MaterialModule, ProcessRoutingModule]
})
export class ProcessModule {}
