/*
 * Runs one request as a transaction. doTransaction takes the request as transaction data, lets the
 * subclass send it, stores the answer on the request, reports the elapsed time and returns that
 * same request as the result. Failures go to doErrorHandling, which logs them, passes them to
 * showError and opens an error dialog.
 */
package ch.e2e.builder.trace.request;

import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;

import org.w3c.dom.Document;

/**
 * Transaction that performs one {@link AbstractRequest}. The result of the transaction is the request itself, with
 * the answer set as its response.
 */
public abstract class AbstractRequestTransaction
	extends E2EBuilderTransaction
{

private final E2EBuilderModule module;

public AbstractRequestTransaction( E2EBuilderModule module )
{
	this.module = module;
}

public E2EBuilderModule getModule()
{
	return module;
}

protected abstract Document performRequest( AbstractRequest request )
	throws Exception;

protected abstract void showError( Throwable error );

protected abstract void showStatus( String message );

@Override
public Object doTransaction( Object transactionData )
	throws Throwable
{
	long start = System.currentTimeMillis();
	// The transaction data must be an AbstractRequest; anything else fails with a
	// ClassCastException before any request is sent.
	AbstractRequest request = (AbstractRequest) transactionData;
	request.setResponse( performRequest( request ) );
	// The elapsed time is wall-clock time: a start at 1000 ms and an end at 1250 ms give "Done.
	// 250 ms".
	String message = String.format( "Done. %d ms", System.currentTimeMillis() - start );
	Logging.logger.finer( message );
	showStatus( message );
	return request;
}

@Override
public void prepareTransaction()
{
}

@Override
public void setTransactionResult( Object result )
{
}

@Override
public String getDescription()
{
	return getClass().getName();
}

@Override
public boolean doErrorHandling( Throwable error )
{
	Logging.logger.throwing( getClass().getName(), "doErrorHandling", error );
	showError( error );
	// Each translation key is passed as its own default text, so an exception without Info passes
	// empty strings for the title and the subtitle.
	if( error instanceof RequestException )
	{
		RequestException e = (RequestException) error;
		E2EBuilderInfoDialog.error( module.getTranslation( e.getTitle(), e.getTitle() ), module.getTranslation( e.getSubtitle(), e.getSubtitle() ), e.getMessage() );
	}
	else
		E2EBuilderInfoDialog.error( error.getMessage() == null ? error.getClass().getName() : error.getMessage() );
	return false;
}

}
