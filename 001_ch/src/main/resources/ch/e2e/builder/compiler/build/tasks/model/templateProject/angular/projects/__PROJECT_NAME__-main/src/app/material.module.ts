import { NgModule } from '@angular/core';
import { MatButtonModule } from '@angular/material/button';
import { MatInputModule } from '@angular/material/input';
import { MatListModule } from '@angular/material/list';

const modules = [MatButtonModule, MatInputModule, MatListModule];

@NgModule({ imports: modules, exports: modules })
export class MaterialModule {}
