package ch.e2e.builder.compiler.net;

/**
 * Defines the action to be sent to the Service (admin/) to initiate the stop of an
 * e2e Service of different types
 */
public class ServiceStopAction extends BridgeServiceAction
{
    private final String serviceType;

    public ServiceStopAction(String serviceType)
    {
        this.serviceType = serviceType;
    }

    @Override
    protected String getServiceRequest()
    {
        if(serviceType.equals(ServiceActionConstants.SERVICE_TYPE_X_UML))
        {
            return "admin/Console/BridgeInstanceConfigurationCmdStop";
        } else if(serviceType.equals(ServiceActionConstants.SERVICE_TYPE_NODE_JS))
        {
            return "admin/Console/nodejs/service/Configuration";
        } else if(serviceType.equals(ServiceActionConstants.SERVICE_TYPE_JAVA))
        {
            return "admin/Console/java/service/Configuration";
        } else
        {
            throw new UnsupportedOperationException(serviceType);
        }
    }

    @Override
    protected String getAction()
    {
        return "action_STOP";
    }
}
