package ch.e2e.bridge.server.jms.parameter;

import ch.e2e.bridge.server.dataitem.RecordItem;

/**
 * JMS Send Parameter implementation.
 */
public class JMSSendParameter 
{
    /**
     * destination name of the JMS Datawarehouse.
     */
    private String destinationName = null ;
    private long timeToLive = 0;
    
    
    public void setDestinationName(String  destinationName_ )
    {
        destinationName = destinationName_ ;
    }


    public String  getDestinationName()
    {
        return destinationName ;
    }

    public void setTimeToLive(long timeToLive_)
    {
            timeToLive = timeToLive_ ;
    }

    public long getTimeToLive()
    {
            return timeToLive ;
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
            if (invocationParameter.getItem(1) != null) //   ist Longitem
            {
                setTimeToLive(invocationParameter.getItem(1).longValue());
            }
        }
    }

}
