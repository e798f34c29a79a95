package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.types.Deploy;
import ch.e2e.builder.compiler.net.MultipartFormRequest;

import java.io.IOException;

/**
 * The DeployCompositeTask uses the e2e Bridge to deploy a composite.
 * 
 * <br>
 * <br>
 * 
 * The DeployCompositeTask is instantiated from the Deploy type:
 * 
 * <pre>
 * {@code
	<target name="deploy-test-bridge" depends="build">
		<deploy url="https://localhost:8443/bridge/" displayname="Uploading prozessverwaltung" name="upload/composites"
			id="deploy">
			<parameter name="input_overwrite" default="true" />
			<parameter name="input_overwrite_settings" default="true" />
			<parameter name="input_startup" default="false" />
			
			<headerfield name="Content-Type" value="text/xml"/>
			
			<upload name="uploadFile" filename="jars\prozessverwaltung-1.0.0.jar" filenameproperty="deploy.jarfile.name" />
		</deploy>		
	</target>
 * }
 * </pre>
 */
public class DeployCompositeTask extends DeployTask {

	/** {@inheritDoc} */
	@Override
	protected MultipartFormRequest createRequest(
			final Deploy deploy) throws IOException {
		// ensure trailing slash for URL
		String url = deploy.getLogin().getUrl();
		if (!url.endsWith("/")) {
			url = url + "/";
		}

		final String path =
				getProperty("deploy.configuration.application.name");
		final MultipartFormRequest multipartFormRequest =
				new MultipartFormRequest(url + path);
		multipartFormRequest.openConnection("POST");
		multipartFormRequest.addHeaderField("Cookie", deploy.getLogin().getCookie());
		return multipartFormRequest;
	}
}
