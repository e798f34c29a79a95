package ch.e2e.bridge.server;

import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.session.Session;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Java addon which instantiates a {@link BridgeJavaService} and its callback implementations
 * from the CallbackService element of the request configuration.<br>
 * Implementation classes of callback interfaces need a parameterless constructor and must be derived from
 * {@link JavaCallbackImplementation}.<br>
 */
public class JavaService extends JavaAddOn
{
	private BridgeJavaService service;
	
	public JavaService(String name)
	{
		super(name);

	}
	
	@Override
	protected void initialize(String name, Request request, ArrayList<String> initializeErrors)
	{
		RequestElement additionalConfiguration = request.getAdditionalConfiguration();
		RequestElement callbackService = additionalConfiguration.getRequestElement("CallbackService");

		/*
		 * Instantiating JavaService
		 */
		String serviceClassname = callbackService.getAttribute("class");

		try
		{
			Class<?> serviceClass = Class.forName(serviceClassname);
			service = (BridgeJavaService) serviceClass.newInstance();

			ArrayList<RequestElement> interfaces = callbackService.getRequestElements("Interface");

			// register all callbackinterfaces
			for(RequestElement anInterface : interfaces)
			{
				try
				{
					Class<?> implementationClass = Class.forName(anInterface.getAttribute("implementation"));
					JavaCallbackImplementation implementation = (JavaCallbackImplementation) implementationClass.newInstance(); // no parameter implementations allowed
					String interfaceName = anInterface.getAttribute("class");

					implementation.setCallbacks(getCallbacks(interfaceName, request));

					// invoke initialize - method in JavaService implementation class with the instantiated implementation.
					Class<?> interfaceClass = Class.forName(interfaceName);
					Method initialize = serviceClass.getMethod("initialize", interfaceClass); // in interface declared initialize method is used to initialize the callback
					initialize.invoke(service, implementation);
				}
				catch(Exception e)
				{
					initializeErrors.add(e.getMessage());
				}
			}
		}
		catch(Exception e)
		{
			initializeErrors.add(e.getMessage());
		}
	}

	@Override
	final public boolean execute(RecordItem inputItem, RecordItem outputItem, Session session) { return false; }

	@Override
	public void doShutDown()
	{
		if(service != null)
		{
			try
			{
				service.shutDown();
			}
			catch(Exception e)
			{
				ServerLogger.getInstance().error("1", "Shutdown failed", e);
			}
		}

		super.doShutDown();
	}

	/**
	 * Extract all available needed callback operations from the given port of the Java Service Interface.
	 *
	 * @param interfaceName  Interface, which contains the operations / callbacks.
	 * @param request Request holding the JavaService
	 * @return All operations implemented for the given interface.
	 */
	private HashMap<String, String> getCallbacks(String interfaceName, Request request) {
		ArrayList<RequestElement> ports = request.getAdditionalConfiguration().getRequestElements("Port");
		RequestElement port = null;
		
		// find correct port for the given implementation
		for (int i = 0, length=ports.size(); i < length && port == null; i++) {
			RequestElement requestElement = ports.get(i);
			if (requestElement.getAttribute("realizingInterface").equals(interfaceName)) {
				port = requestElement;
			}
		}
		
		HashMap<String, String> result = new HashMap<>();
		if (port != null) {
			ArrayList<RequestElement> operations = port.getRequestElements("Operation");
			
			
			for (RequestElement operation : operations) {
				result.put(operation.getAttribute("key"), 
							operation.getAttribute("callback"));
			}
		}
		return result; 
	}

	@Override
	protected void doStart() {
		if (service instanceof BridgeJavaServiceStartStopInterface) {
			((BridgeJavaServiceStartStopInterface) service).start();
		}
	}

	@Override
	protected void doStop() {
		if (service instanceof BridgeJavaServiceStartStopInterface) {
			((BridgeJavaServiceStartStopInterface) service).stop();
		}
	}
}
