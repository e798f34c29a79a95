package ch.e2e.bridge.server.jms.parameter;

import ch.e2e.bridge.server.dataitem.RecordItem;

/**
 * JMS Receive Parameter implementation.
 */
public class JMSReceiveParameter
{
    /**
     * destination name of the JMS Datawarehouse.
     */
    private String destinationName = null ;
    
    /**
     * Number of milliseconds to wait for a receive call 
     */
    private long millisecondsToWait = -1;
    
    private String callback;

    private String selector = null;
    
    /**
     * Sets the destinationName of the JMS Datawarehouse.
     *
     * @param destinationName_   destination name as a string.
     */
    public void setDestinationName(String  destinationName_ )
    {
        destinationName = destinationName_ ;
    }

    /**
     * Gets the destinationName of the JMS Datawarehouse.
     *
     * @return destinationName_  destination name as a string.
     */
    public String  getDestinationName()
    {
        return this.destinationName ;
    }

    public void setMillisecondsToWait(long millisecondsToWait_)
    {
        millisecondsToWait = millisecondsToWait_ ;
    }

    public long getMillisecondsToWait()
    {
        return millisecondsToWait ;
    }

    public String getCallback()
    {
        return callback;
    }

    public void setCallback(String callback)
    {
        this.callback = callback;
    }

	public String getSelector()
	{
		return selector;
	}

	public void setSelector(String selector)
	{
		this.selector = selector;
	}
	
	/**
	 * der vom PlugIn gelieferte Parameter wird hier dem Standard-Parameter überschrieben, wenn das Feld gefüllt ist.
	 * @param invocationParameter
	 */
    public void merge(RecordItem invocationParameter)
    {
        if (invocationParameter != null)          //  ist Recorditem
        {
            if (invocationParameter.getItem(0) != null) //   ist Stringitem
            {
                setDestinationName(invocationParameter.getItem(0).getValueAsString());
            }
            
            if (invocationParameter.getItem(1) != null) //   ist Stringitem
            {
                setSelector(invocationParameter.getItem(1).getValueAsString());
            }
            
            if (invocationParameter.getItem(2) != null) //   ist Longitem
            {
                setMillisecondsToWait(invocationParameter.getItem(2).longValue());
            }
        }
    }
    
    public String toString()
    {
    	return destinationName+(selector==null ? "" : "["+selector+"]")+(millisecondsToWait==-1L ? "" : "[wait="+millisecondsToWait+"ms]");
    }
}
