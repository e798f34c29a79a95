/*
 * Points its Converter base at the "changedSettings.xsl" resource through getXslResourceName.
 */
package ch.e2e.builder.compiler.build.instance;

import ch.e2e.xuml.settings.utils.Converter;

public class ChangedSettingsConverter extends Converter {

	@Override
	protected String getXslResourceName() {
		 return "changedSettings.xsl";
	}

}
