import { NgModule } from '@angular/core';
import { BrowserModule } from '@angular/platform-browser';
import { HttpClientModule } from '@angular/common/http';
import { AppComponent } from './app.component';
import { AppRoutingModule } from './app.routing.module';
import { FormsModule } from './forms/forms.module';
import { LibrariesModule } from './libraries.module';
import { MaterialModule } from './material.module';
import { ProcessListComponent } from './components/process-list/process-list.component';
import { UserComponent } from './components/user/user.component';

@NgModule({
  declarations: [AppComponent, ProcessListComponent, UserComponent],
  imports: [BrowserModule, HttpClientModule, AppRoutingModule, FormsModule, LibrariesModule, MaterialModule],
  bootstrap: [AppComponent]
})
export class AppModule {}
