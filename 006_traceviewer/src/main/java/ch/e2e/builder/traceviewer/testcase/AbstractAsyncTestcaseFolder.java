package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.trace.request.BearerTokenCredentials;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.testcase.TraceSettings;
import ch.e2e.io.FileUtilities;
import ch.e2e.resource.Properties;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;

/**
 * This class represents an abstract asynchronous testcase folder.
 *
 */
public abstract class AbstractAsyncTestcaseFolder extends TestcaseContainer {

	public enum LocationType {
		SYSTEM, CUSTOM, BRIDGE
	}

	private static final String TESTCASE_PROPERTIES = "testcase.properties";

	private static final String TRACING_UNKNOWN = "async.testcase.folder.tracing.unknown";
	private static final String TRACING_DISABLED = "async.testcase.folder.tracing.disabled";
	private static final String TRACING_ENABLED = "async.testcase.folder.tracing.enabled";

	private final static String TRACING_TOOLTIP = "async.testcase.folder.tracing.tooltip";
	private final static String NO_TRACING_TOOLTIP = "async.testcase.folder.no.tracing.tooltip";
	private final static String UNKNOWN_TRACING_TOOLTIP = "async.testcase.folder.unknown.tracing.tooltip";

	private File home;
	private LocationType selectedLocationType = LocationType.SYSTEM;
	private final String systemLocation;
	private final String systemRestLocation;
	private String customLocation;
	private boolean useOAuth2 = false;
	private String oAuth2Username;
	private String oAuth2Password;
	private String bridgeLocation;
	private String bridgeUser;
	private String bridgePassword;
	private List<Identifier> identifiers = new ArrayList<>();

	private final String classifier;
	private Properties properties;
	private Map<String, String> uniqueIds;
	private File idFile;

	private final List<String> primaryKeyNames;
	private Configuration proposedConfiguration;
	private Configuration configuration;

	/**
	 * Creates a new instance.
	 *
	 * @param template The template to build this new folder.
	 * @param home The location of this new instance.
	 * @param idFile The unqiue-id ({@link UniqueIdService}) file.
	 * @throws FileNotFoundException When the properties file does not exists.
	 */
	public AbstractAsyncTestcaseFolder(AsynchronousTestcaseTemplate template, File home, File idFile) throws FileNotFoundException {
		this(template);

		this.home = home;
		this.idFile = idFile;

		initializeUniqueIds();
		File propertiesFile = new File(home, TESTCASE_PROPERTIES);
		if (propertiesFile.exists()) {
			loadProperties();
		} else {
			properties = new Properties(propertiesFile);
			saveProperties();
		}

		loadChildren();
	}

	/**
	 * Creates a new instance.
	 *
	 * @param template The template that contains the basic needs to create a
	 * new instance.
	 */
	@SuppressWarnings("LeakingThisInConstructor")
	private AbstractAsyncTestcaseFolder(AsynchronousTestcaseTemplate template) {
		super(template.getName(), template.getTestcaseFolderType());

		classifier = template.getType();
		systemLocation = template.getLocation();
		systemRestLocation = systemLocation + "/api";
		primaryKeyNames = template.getPrimaryKeyNames();

		proposedConfiguration = new Configuration();
	}

	/**
	 * Creates a new instance of
	 * {@link ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase AbstractAsynchronousTestcase}.
	 *
	 * @param testcaseHome The location of the new testcase that must be
	 * created.
	 * @param identifier The testcase identifier of the new testcase that must
	 * be created.
	 * @return A new instance of
	 * {@link ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase AbstractAsynchronousTestcase}.
	 */
	public abstract ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase createTestcase(File testcaseHome, Identifier identifier);

	/**
	 * Creates + Loads a new instance of
	 * {@link ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase AbstractAsynchronousTestcase}.
	 *
	 * @param testcaseHome The location of the testcase that must be loaded.
	 * @return A new instance of
	 * {@link ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase AbstractAsynchronousTestcase}.
	 * @throws FileNotFoundException When the properties file does not exists.
	 */
	protected abstract ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase createTestcase(File testcaseHome) throws FileNotFoundException;

	/**
	 * Returns the home of this testcase folder. This is the location where the
	 * properties file will be stored.
	 *
	 * @return The home of this testcase folder.
	 */
	public File getHome() {
		return home;
	}

	/**
	 * Moves this testcase folder (and its testcases) below a new parent location.
	 *
	 * @param newHome The new location of the newly selected parent (
	 * {@link ch.e2e.builder.traceviewer.testcase.AsynchronousFolder AsynchronousFolder}).
	 */
	protected void setHome(final File newHome) {
		home = new File(newHome, home.getName());
		idFile = new File(home, idFile.getName());

		for (TestcaseObject o : getChildren().values()) {
			if (o instanceof ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase) {
				((ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase) o).setHome(home);
			}
		}
	}

	@Override
	public Object getChild(int index) {
		return getSortedChildren().get(index);
	}

	public int getIndexOfChild(Object child) {
		return getSortedChildren().indexOf(child);
	}

	/**
	 * Returns a sorted version of child. The children will be sorted by their
	 * natural order.
	 *
	 * @return A sorted collection of children.
	 */
	protected List<TestcaseObject> getSortedChildren() {
		List<TestcaseObject> list = new ArrayList<>(getChildren().values());
		Collections.sort(list);
		return list;
	}

	@Override
	public int getType() {
		return super.getType() + getTypeOffset();
	}

	/**
	 * Returns the tracing key of a
	 * {@link ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase testcase}
	 *
	 * @return The tracing info.
	 */
	public String getTracingInfo() {
		switch (getTypeOffset()) {
			case 1:
				return TRACING_DISABLED;
			case 2:
				return TRACING_ENABLED;
			default:
				return TRACING_UNKNOWN;
		}
	}

	private int getTypeOffset() {
		if (!hasConfiguration()) {
			return 0;
		} else if (configuration.isEmpty()) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof AbstractAsyncTestcaseFolder) {
			result = home.equals(((AbstractAsyncTestcaseFolder) obj).home);
		}

		return result;
	}

	@Override
	public int hashCode() {
		return getClassifier().hashCode();
	}

	/**
	 * Returns the service name. This is the root node name.
	 *
	 * @return The service name.
	 */
	public String getServiceName() {
		AsynchronousFolder root = findImportRoot();
		return root == null ? null : root.getServiceName();
	}

	/**
	 * Sets the new service name.
	 *
	 * @param serviceName The new service name.
	 * @see #getServiceName() for more information about the service name.
	 */
	private void setServiceName(String serviceName) {
		AsynchronousFolder root = findImportRoot();
		if (root != null) {
			root.setServiceName(serviceName);
		}
	}

	private AsynchronousFolder findImportRoot() {
		TestcaseContainer parent = getParent();
		while (parent != null) {
			if (parent instanceof AsynchronousFolder) {
				return (AsynchronousFolder) parent;
			}
			parent = parent.getParent();
		}

		return null;
	}

	/**
	 * Returns the classifier, this is the identifier by witch this testcase
	 * folder is being called to by the system.
	 *
	 * @return The classifier of this testcase folder.
	 */
	public String getClassifier() {
		return classifier;
	}

	/**
	 * Returns the selected location for this testcase folder.
	 *
	 * @return The selected location for this testcase folder.
	 */
	public String getLocation() {
		switch (selectedLocationType) {
			case CUSTOM:
				return customLocation;
			case BRIDGE:
				return bridgeLocation;
			default:
				return systemLocation;
		}
	}

	/**
	 * Returns the current rest-api location for this testcase folder.
	 *
	 * @return The current rest-api location for this testcase folder.
	 */
	public String getRestLocation() {
		switch (selectedLocationType) {
			case CUSTOM:
				return customLocation == null ? null : customLocation.replaceFirst("/+$", "");
			case BRIDGE:
				return bridgeLocation;
			default:
				return systemRestLocation;
		}
	}

	/**
	 * Returns the custom location if set otherwise <code>null</code>
	 * 
	 * @return The custom location if set otherwise <code>null</code>
	 */
	public String getCustomLocation() {
		return customLocation;
	}

	/**
	 * Sets the custom location.
	 *
	 * @param customLocation The new custom location
	 */
	public void setCustomLocation(String customLocation) {
		this.customLocation = customLocation;
	}

	/**
	 * Returns whether to use oauth2 or not
	 * 
	 * @return Whether to use oauth2 or not
	 */
	public boolean isUseOAuth2() {
		return useOAuth2;
	}

	/**
	 * Sets whether to use oauth2 or not.
	 * 
	 * @param useOAuth2 Whether to use oauth2 or not
	 */
	public void setUseOAuth2(boolean useOAuth2) {
		this.useOAuth2 = useOAuth2;
	}

	/**
	 * Returns the oAuth2 username if set otherwise <code>null</code>
	 * 
	 * @return The oAuth2 username if set otherwise <code>null</code>
	 */
	public String getOAuth2Username() {
		return oAuth2Username;
	}

	/**
	 * Sets the oAuth2 username
	 * 
	 * @param oAuth2Username The oAuth2 username
	 */
	public void setOAuth2Username(String oAuth2Username) {
		this.oAuth2Username = oAuth2Username;
	}

	/**
	 * Returns the oAuth2 password if set otherwise <code>null</code>
	 * 
	 * @return The oAuth2 password if set otherwise <code>null</code>
	 */
	public String getOAuth2Password() {
		return oAuth2Password;
	}

	/**
	 * Sets the oAuth2 password
	 * 
	 * @param oAuth2Password The oAuth2 password
	 */
	public void setOAuth2Password(String oAuth2Password) {
		this.oAuth2Password = oAuth2Password;
	}

	/**
	 * Returns true when the rest-api must be called.
	 *
	 * @return `true` when the rest-api must be called otherwise `false`.
	 */
	public boolean isUseAsyncRest() {
		return !selectedLocationType.equals(LocationType.BRIDGE);
	}

	/**
	 * Returns the selected location type.
	 *
	 * @return The selected location type.
	 */
	public LocationType getSelectedLocationType() {
		return selectedLocationType;
	}

	/**
	 * Sets the selected location type.
	 *
	 * @param selectedLocationType The selected location type.
	 */
	public void setSelectedLocationType(LocationType selectedLocationType) {
		this.selectedLocationType = selectedLocationType;
	}

	/**
	 * Returns the system location.
	 *
	 * @return The system location.
	 */
	public String getSystemLocation() {
		return systemLocation;
	}

	/**
	 * Returns the system rest-api location.
	 *
	 * @return The system rest-api location.
	 */
	public String getSystemRestLocation() {
		return systemRestLocation;
	}

	/**
	 * Returns the bridge location for this testcase folder.
	 *
	 * @return The bridge location for this testcase folder.
	 */
	public String getBridgeLocation() {
		return bridgeLocation;
	}

	/**
	 * Sets the bridge location.
	 *
	 * @param bridgeLocation The new location.
	 */
	public void setBridgeLocation(String bridgeLocation) {
		this.bridgeLocation = bridgeLocation;
		if (bridgeLocation != null) {
			setServiceName(bridgeLocation.substring(bridgeLocation.lastIndexOf('/') + 1));
		}
	}

	/**
	 * Verifies that the bridge location ends with the
	 * {@link #getServiceName() service name} of the import root; if not, the
	 * bridge location is updated to that service name and the properties are saved.
	 */
	public void maybeFixBridgeLocation() {
		if (bridgeLocation != null) {
			int pos = bridgeLocation.lastIndexOf('/') + 1;
			String serviceName = bridgeLocation.substring(pos);
			String rootServiceName = getServiceName();

			if (rootServiceName != null && !rootServiceName.equals(serviceName)) {
				bridgeLocation = bridgeLocation.substring(0, pos) + rootServiceName;
				saveProperties();
			}
		}
	}

	/**
	 * Returns the bridge user if set otherwise null.
	 *
	 * @return The bridge user if set otherwise null.
	 */
	public String getBridgeUser() {
		return bridgeUser;
	}

	/**
	 * Sets the bridge user.
	 *
	 * @param bridgeUser The user to be set.
	 */
	public void setBridgeUser(String bridgeUser) {
		this.bridgeUser = bridgeUser;
	}

	/**
	 * Returns the bridge password if set otherwise null.
	 *
	 * @return The bridge password if set otherwise null.
	 */
	public String getBridgePassword() {
		return bridgePassword;
	}

	/**
	 * Sets the bridge password.
	 *
	 * @param bridgePassword The password to be set.
	 */
	public void setBridgePassword(String bridgePassword) {
		this.bridgePassword = bridgePassword;
	}

	/**
	 * Returns the credentials based on which location type is selected
	 * 
	 * @return The credentials on which location type is selected
	 */
	public Credentials getCredentials() {
		if (selectedLocationType.equals(LocationType.BRIDGE) && getBridgeUser() != null) {
			return new UsernamePasswordCredentials(getBridgeUser(), getBridgePassword());
		}
		if (selectedLocationType.equals(LocationType.CUSTOM) && isUseOAuth2()) {
			return new BearerTokenCredentials(getLocation(), getOAuth2Username(), getOAuth2Password());
		}
		return null;
	}

	/**
	 * Returns the primary key names.
	 *
	 * @return The primary key names.
	 */
	@SuppressWarnings("ReturnOfCollectionOrArrayField")
	public List<String> getPrimaryKeyNames() {
		return primaryKeyNames;
	}

	/**
	 * Returns the identifiers for this testcase folder.
	 *
	 * @return The identifiers for this testcase folder.
	 */
	@SuppressWarnings("ReturnOfCollectionOrArrayField")
	public List<Identifier> getIdentifiers() {
		return identifiers;
	}

	/**
	 * Sets the new identifiers for this testcase folder.
	 *
	 * @param identifiers The new identifiers for this testcase folder.
	 */
	@SuppressWarnings("AssignmentToCollectionOrArrayFieldFromParameter")
	public void setIdentifiers(List<Identifier> identifiers) {
		this.identifiers = identifiers;
	}

	/**
	 * Returns the trace level.
	 *
	 * @return The trace level or null if there is no configuration.
	 */
	public TraceSettings.TraceLevel getTraceLevel() {
		return hasConfiguration() ? configuration.traceLevel : null;
	}

	/**
	 * Returns the maximum size that must be traced.
	 *
	 * @return The maximum size that must be traced or null if there is no
	 * configuration.
	 */
	public Integer getTraceMaxSize() {
		return hasConfiguration() ? configuration.traceMaxSize : null;
	}

	/**
	 * Returns the inspection ids.
	 *
	 * @return The current inspection ids or an empty list if there is no
	 * {@link #getConfiguration() configuration}
	 */
	@SuppressWarnings("ReturnOfCollectionOrArrayField")
	public Collection<String> getInspectionIds() {
		return hasConfiguration() ? configuration.inspectionsIds : Collections.emptyList();
	}

	/**
	 * Returns the proposed trace level.
	 *
	 * @return the proposed trace level (default {@link TraceSettings.TraceLevel#None None})
	 */
	public TraceSettings.TraceLevel getProposedTraceLevel() {
		return proposedConfiguration.traceLevel;
	}

	/**
	 * Returns the proposed maximum size that must be traced.
	 *
	 * @return The proposed maximum size that must be traced
	 */
	public int getProposedTraceMaxSize() {
		return proposedConfiguration.traceMaxSize;
	}

	/**
	 * Returns the proposed inspection ids.
	 *
	 * @return The proposed inspection ids.
	 */
	@SuppressWarnings("ReturnOfCollectionOrArrayField")
	public Collection<String> getProposedInspectionIds() {
		return proposedConfiguration.inspectionsIds;
	}

	/**
	 * Returns true if this testcase folder has already a 'known'
	 * {@link #getConfiguration() configuration}.
	 *
	 * @return True if this testcase folder has already a 'known'
	 * {@link #getConfiguration() configuration} otherwise false.
	 */
	public boolean hasConfiguration() {
		return configuration != null;
	}

	/**
	 * Returns the configuration for this testcase folder.
	 *
	 * @return The configuration for this testcase folder or null if its
	 * 'unknown'.
	 */
	public Configuration getConfiguration() {
		return configuration;
	}

	/**
	 * Sets the (current) {@link Configuration configuration} for this testcase
	 * folder.
	 *
	 * @param configuration The new (current) configuration for this testcase
	 * folder.
	 */
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Set the
	 * {@link #getConfiguration() "known" configuration} to
	 * {@code null}: {@link #hasConfiguration() hasConfiguration()} returns
	 * {@code false}.
	 */
	public void removeConfiguration()
	{
		this.configuration = null;
	}

	/**
	 * Returns the proposed {@link Configuration configuration} for this
	 * testcase folder.
	 *
	 * @return The {@link Configuration configuration} for this testcase folder.
	 */
	public Configuration getProposedConfiguration() {
		return proposedConfiguration;
	}

	/**
	 * Sets the proposed {@link Configuration configuration} for this testcase
	 * folder.
	 *
	 * @param proposedConfiguration The new proposed
	 * {@link Configuration configuration} for this
	 * testcase folder.
	 */
	public void setProposedConfiguration(Configuration proposedConfiguration) {
		this.proposedConfiguration = proposedConfiguration;
	}

	/**
	 * Creates a tooltip for this object.
	 *
	 * @return The tooltip for this object.
	 */
	public String getTooltip() {
		String tooltip;
		int offset = getTypeOffset();

		if (offset == 2) {
			tooltip = TRACING_TOOLTIP;
		} else if (offset == 1) {
			tooltip = NO_TRACING_TOOLTIP;
		} else {
			tooltip = UNKNOWN_TRACING_TOOLTIP;
		}

		return tooltip;
	}

	/**
	 * Returns an asynchronous testcase or null if there is none stored for the
	 * given testcase id.
	 *
	 * @param identifier The identifier used to retrieve the testcase.
	 * @return The asynchronous testcase or null if there is none stored for the
	 * given testcase id.
	 */
	public ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase getTestcase(Identifier identifier) {
		String key = getKey(identifier);
		String id = uniqueIds.get(key);

		return id == null ? null : (ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase) get(id);
	}

	/**
	 * Returns a new instance of
	 * {@link ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase AbstractAsynchronousTestcase}
	 * stored in the folder registered for the given identifier.
	 *
	 * @param identifier The identifier used when creating a new instance.
	 * @return A new (created) instance of
	 * {@link ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase AbstractAsynchronousTestcase}.
	 */
	public ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase createTestcase(Identifier identifier) {
		String key = getKey(identifier);
		String uniqueId = UniqueIdService.createUniqueId(key, uniqueIds);
		UniqueIdService.saveIds(uniqueIds, idFile);

		File testcase_home = new File(home, uniqueId);
		testcase_home.mkdirs();

		return createTestcase(testcase_home, identifier);
	}

	/**
	 * Returns the testcase folder key of the given identifier.
	 *
	 * @param identifier The identifier from witch the key must be generated.
	 * @return The generated key.
	 */
	private String getKey(Identifier identifier) {
		return identifier.getIdentifier();
	}

	/**
	 * Deletes this testcase folder.
	 */
	public void delete() {
		FileUtilities.silentDeleteDirectory(home);
	}

	/**
	 * Saves the properties of this object.
	 */
	public void saveProperties() {
		if (customLocation != null && !customLocation.isEmpty()) {
			properties.setProperty("location.custom", customLocation);
		} else {
			properties.removeProperty("location.custom");
		}
		if (useOAuth2) {
			properties.setProperty("use.oauth2", true);
		} else {
			properties.removeProperty("use.oauth2");
		}
		if (oAuth2Username != null && !oAuth2Username.isEmpty()) {
			properties.setProperty("oauth2.user", oAuth2Username);
		} else {
			properties.removeProperty("oauth2.user");
		}
		if (oAuth2Password != null && !oAuth2Password.isEmpty()) {
			properties.setProperty("oauth2.password", Base64.getEncoder().encodeToString(oAuth2Password.getBytes(StandardCharsets.UTF_8)));
		} else {
			properties.removeProperty("oauth2.password");
		}
		if (bridgeLocation != null && !bridgeLocation.isEmpty()) {
			properties.setProperty("location.https", bridgeLocation);
		} else {
			properties.removeProperty("location.https");
		}
		if (bridgePassword != null && !bridgePassword.isEmpty()) {
			properties.setProperty("https.password", Base64.getEncoder().encodeToString(bridgePassword.getBytes(StandardCharsets.UTF_8)));
		} else {
			properties.removeProperty("https.password");
		}
		if ((bridgeUser != null) && !bridgeUser.isEmpty()) {
			properties.setProperty("https.user", bridgeUser);
		} else {
			properties.removeProperty("https.user");
		}
		if (getLocation() == null) {
			properties.removeProperty("location");
		} else {
			properties.setProperty("location", getLocation());
		}

		// Configuration properties
		if (getProposedTraceLevel() == TraceSettings.TraceLevel.None) {
			properties.removeProperty("trace.mode");
		} else {
			properties.setProperty("trace.mode", getProposedTraceLevel().getMode());
		}
		if (getProposedTraceMaxSize() == -1) {
			properties.removeProperty("trace.maxsize");
		} else {
			properties.setProperty("trace.maxsize", getProposedTraceMaxSize());
		}
		if (getProposedInspectionIds().isEmpty()) {
			properties.removeProperty("inspection");
		} else {
			properties.setProperty("inspection", getProposedInspectionIds().toArray(new String[]{}));
		}

		try {
			properties.write(false);
		} catch (IOException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "setupProperties", e);
		}
	}

	/**
	 * Loads the properties of this object.
	 *
	 * @throws FileNotFoundException When the properties file does not exist.
	 */
	private void loadProperties() throws FileNotFoundException {
		File propertiesFile = new File(home, TESTCASE_PROPERTIES);
		if (propertiesFile.exists()) {
			properties = new Properties(propertiesFile);
			loadLocationInfo(properties);

			useOAuth2 = properties.getBoolean("use.oauth2", false);
			oAuth2Username = properties.getProperty("oauth2.user");

			String password = null;
			String encodedPassword = properties.getProperty("oauth2.password");
			if (encodedPassword != null) {
				try {
					password = new String(Base64.getDecoder().decode(encodedPassword), StandardCharsets.UTF_8);
				} catch (IllegalArgumentException e) {
					// invalid Base64 value: the password stays unset
				}
			}
			oAuth2Password = password;
			bridgeUser = properties.getProperty("https.user");
			String encodedBridgePassword = properties.getProperty("https.password");
			bridgePassword = encodedBridgePassword == null ? null : new String(Base64.getDecoder().decode(encodedBridgePassword), StandardCharsets.UTF_8);

			proposedConfiguration = new Configuration(
				TraceSettings.TraceLevel.valueOf(Integer.parseInt(properties.getProperty("trace.mode", String.valueOf(TraceSettings.TraceLevel.None.getMode())))),
				Integer.parseInt(properties.getProperty("trace.maxsize", "-1")),
				Arrays.asList(properties.getStringArray("inspection", new String[0]))
			);
		} else {
			throw new FileNotFoundException();
		}
	}

	private void loadLocationInfo(Properties properties) {
		customLocation = properties.getProperty("location.custom");
		bridgeLocation = properties.getProperty("location.https");

		selectedLocationType = LocationType.SYSTEM;
		String selectedLocation = properties.getProperty("location");
		if (selectedLocation != null) {
			if (selectedLocation.equals(customLocation)) {
				selectedLocationType = LocationType.CUSTOM;
			} else if (selectedLocation.equals(bridgeLocation)) {
				selectedLocationType = LocationType.BRIDGE;
			}
		}
	}

	/**
	 * For each stored identifier, it verifies a directory with a similar name
	 * exists and then creates and loads that testcase. If no such directory
	 * exists, the id is removed from the unique ids.
	 */
	private void loadChildren() {
		if (idFile.exists()) {
			List<String> pathsToBeRemoved = new ArrayList<>();

			for (String key : uniqueIds.keySet()) {
				File folder = new File(home, uniqueIds.get(key));
				if (folder.exists()) {
					try {
						createTestcase(folder);
					} catch (FileNotFoundException ex) {
						// folder without testcase file: skipped
					}
				} else {
					pathsToBeRemoved.add(key);
				}
			}

			if (!pathsToBeRemoved.isEmpty()) {
				for (String path : pathsToBeRemoved) {
					uniqueIds.remove(path);
				}
				UniqueIdService.saveIds(uniqueIds, idFile);
			}
		}
	}

	/**
	 * Loads the unique ids (mapping of identifier key to folder name).
	 */
	private void initializeUniqueIds() {
		try {
			uniqueIds = UniqueIdService.loadUniqueIds(idFile);
		} catch (WrongIDFileVersionException e) {
			// Wrong id file version -> clean up old data
			idFile.delete();
			uniqueIds = new HashMap<>();
		}
	}

	public static final Configuration EMPTY_CONFIGURATION = new Configuration();

	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Configuration
	{
		public final TraceSettings.TraceLevel traceLevel;
		@JsonProperty("maxSize") // use "maxSize" (instead of "traceMaxSize") in JSON
		public final int traceMaxSize;
		@JsonProperty("inspectedActivities") // use "inspectedActivities" (instead of "inspectionsIds") in JSON
		public final Collection<String> inspectionsIds;

		public Configuration(TraceSettings.TraceLevel traceLevel, int traceMaxSize, Collection<String> inspectionsIds)
		{
			this.traceLevel = traceLevel;
			this.traceMaxSize = traceMaxSize;
			this.inspectionsIds = inspectionsIds;
		}

		private Configuration() {
			this(TraceSettings.TraceLevel.None, -1, Collections.emptyList());
		}

		public boolean isEmpty()
		{
			return this.traceLevel == TraceSettings.TraceLevel.None;
		}
	}

	/**
	 * Creates a new {@link Key} based on the classifier and location of this testcase folder. 
	 *
	 * @return A new instance of {@link Key}.
	 */
	public Key computeKey() {
		return new Key(getClassifier(), getLocation());
	}

	/**
	 * Represents a key to be used to retrieve the properties of an existing testcase folder.
	 */
	public static class Key {
		private final String classifier;
		private final String location;

		/**
		 * Creates a new instance.
		 * 
		 * @param classifier The key's classifier.
		 * @param location The key's location.
		 */
		private Key(String classifier, String location) {
			this.classifier = classifier;
			this.location = location;
		}

		/**
		 * Returns the hash code of this object. The hash code is determined by the concatenated values of 
		 * {@link #classifier} and {@link #location}.
		 * 
		 * @return The computed hash code.
		 */
		@Override
		public int hashCode() {
			return (classifier + location).hashCode();
		}

		/**
		 * Verifies that an object is the same as this object. Two keys are equal if they have the same 
		 * {@link #classifier} and the same {@link #location}.
		 * 
		 * @param obj The object to compare with.
		 * @return <code>true</code> if they obect is equal to this object otherwise <code>false</code>.
		 */
		@Override
		public boolean equals(Object obj) {
			return obj instanceof Key
					&& classifier.equals(((Key) obj).classifier)
					&& location.equals(((Key) obj).location);
		}
	}
}
