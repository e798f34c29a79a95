package ch.e2e.builder.trace;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.base.module.ModuleInfo;
import ch.e2e.resource.Properties;

/**
 * Base of the Builder modules that show and run traces.
 */
public abstract class E2ETraceModule
	extends E2EBuilderModule
{

public E2ETraceModule( ModuleInfo info, Properties properties, String resourcePath )
{
	super( info, properties, resourcePath );
}

}
