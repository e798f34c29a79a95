/*
 * Sets up and tears down the process-wide state of an embedded Java runtime for the bridge server,
 * keeping all of it in static fields. The static block runs initialize once at class load. That
 * call loads the native add-on library, routes System.out and System.err into the native log,
 * installs a security manager, records home directories and logs version details. setConfiguration
 * then reads an encrypted XML file into shutdown hooks and named Request entries. shutdown calls
 * those hooks and can then stop threads that were started after initialization.
 */
package ch.e2e.bridge.server;

import ch.e2e.crypto.CryptographyFactory;
import ch.e2e.crypto.Decrypt;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.SystemErrRedirector;
import ch.e2e.io.SystemOutRedirector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JavaVirtualMachine {

	public static final String INSTANCES_HOME_VARIABLE = "INSTANCES_HOME";
	public static final String BRIDGESERVER_HOME_VARIABLE = "BRIDGESERVER_BIN";
	public static final String CONSOLE_HOME_VARIABLE = "CONSOLE_HOME";
	
	public static boolean shutdown = false;

	private static File instancesHome, bridgeServerHome, consoleHome, repositoryPath, jarfilesPath;
    /**
     * Guard so that only the first initialize call does any work; the static block makes that
     * first call at class load.
     */
    private static boolean initialize = true;
    private static boolean killThreadsOnShutdown = true;
	
	/**
	 * Configured Request entries keyed by request name; a later entry with the same name replaces
	 * an earlier one. getExecutables hands out this live map.
	 */
	private static HashMap<String, Request> executables = new HashMap<String, Request>();
	/**
	 * Threads that were alive when initialize ran; shutdown leaves these running and only
	 * considers newer threads.
	 */
	private static ArrayList<Thread> startThreads = null;
	/**
	 * Filled by readVirtualMachine, so it stays null until a configuration has been read.
	 */
	private static ArrayList<Method> shutdownMethods = null;
	private static String runtimeVersion;


	static {
		JavaVirtualMachine.initialize();
		
	}
	
	public static boolean initialize(String runtimeVersion) {
		JavaVirtualMachine.runtimeVersion = runtimeVersion;
		return true;
	}

	public static String getRuntimeVersion() {
		// Falls back to a fixed version string when initialize(String) was never called or was
		// given null.
		return runtimeVersion == null ? "5.1.80.0" : runtimeVersion;
	}

	public static void initialize() {
        if (initialize == true) {
            initialize = false;
            long initialMemory = Runtime.getRuntime().totalMemory();
            Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
            if (startThreads == null) {
                // The snapshot is taken before the library load and the redirection below, so any
                // thread those steps start is not in it.
                startThreads = new ArrayList<Thread>(Thread.getAllStackTraces().keySet());
            }
            // Read as a JVM system property, not an environment variable; it must be set, since
            // new File rejects null.
            bridgeServerHome = new File(System.getProperty(BRIDGESERVER_HOME_VARIABLE));
            try {
                Runtime.getRuntime().loadLibrary("Java_AddOn");
            } catch (Throwable throwable) {
            	// Fall back to the library in the bridge server bin directory.
                File library = new File(bridgeServerHome, "Java_AddOn");
                // load adds no platform prefix or suffix, so the file must be named exactly
                // Java_AddOn.
                Runtime.getRuntime().load(library.getAbsolutePath());
            }
            ServerLogger logger = ServerLogger.getInstance();
            // Comes after the library load because SystemOutputDestination writes through Logger's
            // native methods.
            redirectOutErr();
            logger.debug(ServerDebug.REDIRECT_OUTPUT, "System.out and System.err redirected.");
            try {
                System.setSecurityManager(new BridgeSecurityManager());
            } catch (Throwable throwable) {
            	// A failed security manager install is only logged, and startup continues.
            	logger.error(ServerDebug.SECURITY_MANAGER, "Security manager failed", throwable);
            }
            instancesHome = new File(System.getProperty(INSTANCES_HOME_VARIABLE));
            // Two levels up from the bin directory, e.g. /a/b/bin gives /a.
            consoleHome = bridgeServerHome.getParentFile().getParentFile();
        	// Building this text also sets jarfilesPath, through addonVersion.
        	logger.info(ServerDebug.INFO, versionInfo(initialMemory));
        }
    }
	
	public static HashMap<String, Request> getExecutables() {
		return executables;
	}
	
	public static void setConfiguration(String file) {
		// This overload leaves repositoryPath unchanged.
		setConfiguration(new File(file));		
	}
	
	public static void setConfiguration(String repositoryPath, String file) {
        JavaVirtualMachine.repositoryPath = new File(repositoryPath);
        // The file name is resolved relative to the repository path just stored.
        setConfiguration(new File(JavaVirtualMachine.repositoryPath, file));
	}

	public static void setConfiguration(File file) {
		ArrayList<String> initializeErrors = new ArrayList<String>();
		InputStream input = null;
		try {
			Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
			// The configuration is stored encrypted; it is decrypted as a stream and parsed
			// without a plain copy on disk.
			Decrypt decrypt = CryptographyFactory.getDecryption("e2ecrypt01");
			input = decrypt.getCipherInputStream(file);
			Document tabfileDoc = DomUtilities.parse(input, false, false);
			Element root = tabfileDoc.getDocumentElement();
			DomUtilities.removeAllNotElementEmptyNodes(root);
			// Only the first VirtualMachine element is read.
			readVirtualMachine((Element) root.getElementsByTagName("VirtualMachine").item(0), initializeErrors);
			NodeList executables = root.getElementsByTagName("Execute");  
			int length = executables.getLength();
			for (int i = 0; i < length; i++) {
				Request request = new Request(executables.item(i));
				JavaVirtualMachine.executables.put(request.getName(), request);
			}
		} catch (Exception e) {
			// Read and parse failures are logged, not thrown; entries added before the failure
			// stay in executables.
			ServerLogger.getInstance().error(ServerError.SET_CONFIGURATION, "Could not load the tabfile document.", e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			// Runs even after a logged exception, and throws BridgeRepositoryException if any
			// Shutdown entry could not be resolved.
			printAllInitializeErrors(JavaVirtualMachine.class, "VirtualMachine", initializeErrors);
		}
	
	}
	
	private static void readVirtualMachine(Element virtualMachine, ArrayList<String> initializeErrors) {
		// Defaults to true when the attribute gives no value.
		killThreadsOnShutdown = DomUtilities.getBoolean(virtualMachine, "killThreadsOnShutdown", true);
		// Replaced on each call, so hooks from an earlier configuration are dropped.
		shutdownMethods = new ArrayList<Method>();
		NodeList shutdowns = virtualMachine.getElementsByTagName("Shutdown");  
		int length = shutdowns.getLength();
		for (int i = 0; i < length; i++) {
			Element shutdown = (Element) shutdowns.item(i);
			try {
				Class<?> shutdownClass = Class.forName(shutdown.getAttribute("class"));
				// getMethod with no parameter types finds only a public no-argument method, and
				// shutdown invokes it with a null receiver, so it must be static.
				Method method = shutdownClass.getMethod(shutdown.getAttribute("method"));
				shutdownMethods.add(method);
			} catch (Exception e) {
				// Errors are collected instead of stopping the loop, so every bad entry is
				// reported together.
				initializeErrors.add(e.getMessage());
			}
		}
		
	}

	public static File getRepositoryPath() {
		return repositoryPath;
	}
	
	public static File getInstancesHome() {
		return instancesHome;
	}
	
	public static File getBridgeServerHome() {
		return bridgeServerHome;
	}

	public static File getConsoleHome() {
		return consoleHome;
	}
	
	public static File getJarfilesPath() {
		return jarfilesPath;
	}
	
	public static void shutdown() {
		Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
		for(Method method : shutdownMethods) {
			try {
				// A failing hook is logged and the remaining hooks still run, all before any
				// thread is stopped.
				method.invoke(null);
			} catch (Exception e) {
				ServerLogger.getInstance().error(ServerDebug.SHUTDOWN, "Shutdown failed", e);
			}
		}
		if (killThreadsOnShutdown) {
			for(Thread thread : Thread.getAllStackTraces().keySet()) {
				// Threads missing from the startup snapshot are treated as created by executed
				// code.
				if (!startThreads.contains(thread)) {
					ServerLogger.getInstance().info(ServerDebug.STOP_THREAD, "Stop thread " + thread.getName());
					thread.stop();
				}
			}
		}
	}

	/**
	 * Returns quietly when the list is empty; otherwise throws with the simple class name, e.g.
	 * "JavaVirtualMachine VirtualMachine: repository is invalid (2 errors):" followed by one error
	 * per line.
	 */
	public static void printAllInitializeErrors(Class clazz, String name,
			ArrayList<String> initializeErrors) {
				if (initializeErrors.size() > 0) {
					String classname = clazz.getName();
					int index = classname.lastIndexOf('.');
					if (index != -1) {
						classname = classname.substring(index + 1);
					}
					StringBuilder message = new StringBuilder(classname);
					message.append(" ");
					message.append(name);
					message.append(": repository is invalid (");
					message.append(initializeErrors.size());
					message.append(" errors):");
					for (String error : initializeErrors) {
						message.append("\n");
						message.append(error);
					}
					throw new BridgeRepositoryException(message.toString());
				}
			}
	
	private static void redirectOutErr() {
        SystemOutputDestination out = new SystemOutputDestination("JAVA_OUT");
        SystemOutRedirector.getInstance().addOutputDestination(out);
        SystemOutRedirector.getInstance().setEnabled(true);
        SystemOutRedirector.getInstance().setOriginalStreamEnabled(false); // Immediately disabling the original stream
        SystemOutputDestination err = new SystemOutputDestination("JAVA_ERR");
        SystemErrRedirector.getInstance().addOutputDestination(err);
        SystemErrRedirector.getInstance().setEnabled(true);
        SystemErrRedirector.getInstance().setOriginalStreamEnabled(false); // Immediately disabling the original stream
	}
	
	private static String versionInfo(long initialMemory) {
		String vmName = System.getProperty("java.vm.name");
		String vmVersion = System.getProperty("java.vm.version");
		String vmInfo = System.getProperty("java.vm.info");
		String version = System.getProperty("java.version");
		String vendor = System.getProperty("java.vendor");
		StringBuilder sb = new StringBuilder();
		sb.append("Start JVM with addon.jar: ");
		sb.append(addonVersion());
		sb.append('\n');
		sb.append("JVM: ");
		sb.append(vmVersion);
		sb.append(", ");
		sb.append(vmName);
		sb.append(", ");
		sb.append(vmInfo);
		sb.append('\n');
		sb.append("Java: ");
		sb.append(version);
		sb.append(", ");
		sb.append(vendor);
		sb.append('\n');
		sb.append("Initial amount of memory: ");
		// Integer division to whole megabytes, e.g. 268435456 bytes gives 256.
		sb.append(initialMemory / 1024 / 1024);
		sb.append(" MB\n");
		sb.append("Maximum amount of memory: ");
		sb.append(Runtime.getRuntime().maxMemory() / 1024 / 1024);
		sb.append(" MB\n");
		List<String> inputArguments = ManagementFactory.getRuntimeMXBean().getInputArguments();
		if (!inputArguments.isEmpty()) {
			sb.append("JVM arguments:");
			for (String arg : inputArguments) {
				sb.append('\n');
				sb.append(arg);
			}
		}
		
		return sb.toString();
	}

	private static String addonVersion() {
		String classpath = System.getProperty("java.class.path");
		int addonIndex = classpath.indexOf("addon.jar");
		// Cuts after "addon.jar" (9 characters) and then keeps the text after the last path
		// separator, e.g. "/x/a.jar:/x/lib/addon.jar:/y" gives "/x/lib/addon.jar".
		String addonPath = classpath.substring(0, addonIndex + 9);
		int index = addonPath.lastIndexOf(File.pathSeparatorChar);
		if (index != -1) {
			addonPath = addonPath.substring(index + 1);
		}
		try {
			// Side effect: the folder holding addon.jar becomes jarfilesPath.
			jarfilesPath = new File(addonPath).getParentFile();
			JarFile addonJar = new JarFile(addonPath);
			Manifest addonManifest = addonJar.getManifest();
			// The version is read from the Module-Version main attribute of the jar manifest.
			return addonManifest.getMainAttributes().getValue("Module-Version");
		} catch (IOException e) {
			return "No addon.jar version found.";
		}
	}
	
}
