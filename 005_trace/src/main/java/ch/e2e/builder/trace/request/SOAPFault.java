/*
 * Builds a standalone SOAP 1.1 fault envelope as a new DOM document, for answers that report an
 * error instead of a result.
 */
package ch.e2e.builder.trace.request;

import ch.e2e.dom.DomUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds SOAP 1.1 fault answers.
 */
public final class SOAPFault
{

public static final String SOAP_ENVELOPE_NAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";

private SOAPFault()
{
}

/**
 * @return a SOAP envelope whose body holds a fault with the given code, text and optional detail
 */
public static Document createSOAPFaultNode( String faultCode, String faultString, Node detail )
{
	Document document = DomUtilities.newDocument( SOAP_ENVELOPE_NAMESPACE, "SOAP-ENV:Envelope" );
	Element body = document.createElementNS( SOAP_ENVELOPE_NAMESPACE, "SOAP-ENV:Body" );
	document.getDocumentElement().appendChild( body );
	Element fault = document.createElementNS( SOAP_ENVELOPE_NAMESPACE, "SOAP-ENV:Fault" );
	body.appendChild( fault );
	// faultcode and faultstring are created without a namespace, which is how SOAP 1.1 expects the
	// fault's child elements.
	fault.appendChild( document.createElement( "faultcode" ) ).setTextContent( faultCode );
	fault.appendChild( document.createElement( "faultstring" ) ).setTextContent( faultString );
	if( detail != null )
		fault.appendChild( document.createElement( "detail" ) ).appendChild( document.importNode( detail, true ) );
	return document;
}

}
