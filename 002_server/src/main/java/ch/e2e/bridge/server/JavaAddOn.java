package ch.e2e.bridge.server;

import ch.e2e.bridge.server.dataitem.ItemFactory;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.session.Session;
import ch.e2e.bridge.server.session.SessionPool;
import ch.e2e.util.VersionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Abstract class to develop simple Java Addons.<br>
 *
 */
public abstract class JavaAddOn
{
	/**
	 * Request saved to be used for later executions
	 */
    private Request request;
    
    /**
     * Name used to look up the request of this addon.
     */
    private String name;

    /**
     * Constructor of a JavaAddOn.
     * <br>
     * @param name Name used to look up the request of this addon.
     *
     */
    public JavaAddOn(String name) {
    	this.name = name;
    	// When this check fails, the constructor runs initialize and start itself. Those run
    	// before the subclass constructor body, so fields it assigns are not yet set.
    	if (!VersionChecker.checkVersion("5.1.81.0", JavaVirtualMachine.getRuntimeVersion())) {
    		initialize();
    		start();
    	}
    }

    /**
     * Initializes the addon.
     * There is no need to call this method on runtime versions &gt;= 5.1.81.0.
     *
     * @return boolean <code>false</code> on initialization errors.
     */
    final public boolean initialize()
    {
		ArrayList<String> initializeErrors = new ArrayList<>();

    	try
		{
			// Every entry point resets the context class loader to the system loader before addon
			// code runs, whichever thread calls in.
			Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());

			request = JavaVirtualMachine.getExecutables().get(name);

			this.initialize(name, request, initializeErrors);
		}
		finally
		{
			// Collected errors are printed even if initialize throws; the exception still
			// propagates.
			JavaVirtualMachine.printAllInitializeErrors(this.getClass(), name, initializeErrors);
		}

    	// True only when the subclass reported no errors.
    	return initializeErrors.size() == 0;
    }

    /**
     * Calls doStart();
     */
    final public void start() {
		Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
    	this.doStart();
    }

    /**
     * Override this method, if an initialization should be executed to start up all services.
     */
    protected void doStart() { }

    /**
     * Calls doStop();
     */
    final public void stop() {
		Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
		this.doStop();
	}

	/**
	 * Override this method, if a de-initialization should be executed to stop all services.
	 */
	protected void doStop() { }


	/**
	 * Sets the configuration of the JavaVirtualMachine.
	 *
	 * @param repositoryPath Path to the repository.
	 * @param configName Name of the configuration.
	 */
	public static void setConfiguration(String repositoryPath, String configName) {
		JavaVirtualMachine.setConfiguration(repositoryPath, configName);
	}

	/**
	 * Sets the configuration of the JavaVirtualMachine.
	 *
	 * @param configName Name of the configuration.
	 */
    public static void setConfiguration(String configName) {
    	JavaVirtualMachine.setConfiguration(configName);
    }
    
    /**
	 * Sets the configuration of the JavaVirtualMachine.
     * 
	 * @param configFile Name of the configuration file.
	 */
    public static void setConfiguration(File configFile) {
    	JavaVirtualMachine.setConfiguration(configFile);
    }
    
    
    public final String getName() {
    	// Relies on request having been set by initialize.
    	return this.request.getName();
    }

    /**
     * Method executed by invoke to delegate class to parsed class containing java addon code.
     * @param nativeSession native session containing addOn-data.
     * @param nativeInputItem input item of an addon request.
     * @param nativeOutputItem output item of an addon request.
     * @return <code>true</code> if execution was error free otherwise <code>false</code>.
     */
    final public boolean execute(long nativeSession, long nativeInputItem, long nativeOutputItem)
    {
		Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
		// Stays false on any exception, because errors go into the session rather than to the
		// caller.
		boolean result = false;
		Session session = SessionPool.getInstance().getSession(nativeSession);
		RecordItem inputItem = ItemFactory.createRecordItem(nativeInputItem, session);
		RecordItem outputItem = ItemFactory.createRecordItem(nativeOutputItem, session);

		try
		{
			session.logEnter(Logger.TL_IOINTERNAL, true, "JAVA", "JavaAddOn.execute", "start");

			result = execute(inputItem, outputItem, session);
		}
		catch(BridgeException e)
		{
			doErrorHandling(e, session);
		}
		catch(Throwable t)
		{
			doErrorHandling(t, session);
		}
		finally
		{
			session.logExit(Logger.TL_IOINTERNAL, result, "JAVA", "JavaAddOn.execute", "executed");

			// The session is cleared after every call, failed or not, and only after logExit has
			// used it.
			SessionPool.getInstance().getSession(nativeSession).clear();
		}

		return result;
    }

	/**
	 * Default error handling for BridgeException.
	 *
	 * @param e    BridgeException to handle
	 * @param session  Session to write the exception to.
	 */
	protected void doErrorHandling(BridgeException e, Session session)
	{
		doErrorHandling(e, session, e.getCode());
	}

	/**
	 * Default error handling for BridgeException.
	 *
	 * @param e    BridgeException to handle
	 * @param session  Session to write the exception to.
	 * @param code  code of the exception.
	 */
	protected void doErrorHandling(BridgeException e, Session session, String code)
	{
		// Falls back to the subclass package when the exception carries no domain.
		doErrorHandling(e, session, code, Objects.toString(e.getDomain(), this.getClass().getPackage().getName()));
	}

	/**
	 * Default error handling for exceptions, which are no BridgeException.
	 *
	 * @param t  exception to handle.
	 * @param session  Session to write the exception to.
	 */
	protected void doErrorHandling(Throwable t, Session session)
	{
		// For other throwables the code is the fully qualified class name.
		doErrorHandling(t, session, t.getClass().getName());
	}

	/**
	 * Default error handling for exceptions, which are no BridgeException.
	 *
	 * @param t  exception to handle
	 * @param code  code of error to be written.
	 * @param session  Session to write error to.
	 */
	protected void doErrorHandling(Throwable t, Session session, String code)
	{
		doErrorHandling(t, session, code, this.getClass().getPackage().getName()); // package is used as domain
	}

	/**
	 * Default error handling for exceptions.
	 *
	 * @param t The throwable to handle
	 * @param session  The session to add the errors to.
	 * @param code  code of error to be written.
	 * @param domain  Domain to write the error to.
	 */
	protected void doErrorHandling(Throwable t, Session session, String code, String domain)
	{
		printStackTrace(t, code);

		addError(session, t, code, domain);
	}

	private void addError(Session session, Throwable t, String code, String domain)
	{
		// Errors from addon code are always filed under the "External" category.
		session.addError("External", domain, code, buildErrorMessage(t));
	}

	private String buildErrorMessage(Throwable t)
	{
		// Example: message "Top" with causes "Mid" and "Root" gives "Top-->Mid-->Root". Without a
		// top message, the class name is used instead.
		StringBuilder messageBuilder = new StringBuilder(Objects.toString(t.getMessage(), t.getClass().getName()));

		Throwable cause = t.getCause();
		while(cause != null)
		{
			messageBuilder.append("-->").append(cause.getMessage());

			cause = cause.getCause();
		}

		return messageBuilder.toString();
	}

    protected void printStackTrace(Throwable t, String code){
	ServerLogger.getInstance().debug(code, t);
    }

    /**
     * Execute java addon with given input and output item.
     *
     * @param inputItem input item of an addon request.
     * @param outputItem output item of an addon request.
     * @return <code>true</code> if execution was error free otherwise <code>false</code>.
     * @throws Exception Exception thrown by the addon code
     */
    abstract public boolean execute(RecordItem inputItem, RecordItem outputItem, Session session) throws Exception;

    abstract protected void initialize(String name, Request request, ArrayList<String> initializeErrors);

    final public void releaseCommit(long nativeSession)
    {
		Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
		// Commits the session bound to this native handle; releaseRollback rolls it back instead.
		SessionPool.getInstance().commitSession(nativeSession);
    }

	final public void releaseRollback(long nativeSession)
	{
		Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
		SessionPool.getInstance().rollbackSession(nativeSession);
	}
    
    final public void shutdown()
    {
		Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
		// The global shutdown flag is raised before the subclass hook runs.
		JavaVirtualMachine.shutdown = true;
		doShutDown();
    }

	/**
	 * Frees all resources previously initialized in the JavaAddon.
	 */
	protected void doShutDown() { }
}
