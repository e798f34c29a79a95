/*
 * Base class for compiler modules that gives subclasses an imported sourceManagerFactory to
 * register their source and task factories on.
 */
package com.elrorio.pas.compiler.core;

import ch.e2e.builder.compiler.build.tasks.source.SourceManagerFactory;

import com.elrorio.pas.module.Import;
import com.elrorio.pas.module.Module;

public abstract class CompilerModule extends Module {

    @Import
    protected SourceManagerFactory sourceManagerFactory = new SourceManagerFactory();

}
