/*
 * Part of the stand-in for the Bridge server (see BridgeStandIn): the WSDL of a service it runs, written for
 * the service name asked for. Document/literal SOAP 1.1 with the operations echo(text) and
 * order(id, amount); the stand-in answers every operation by echoing its parameters (echo refuses an empty
 * text with a fault).
 */
package ch.e2e.stubs.bridge;

final class Wsdl {

    private static final String[][] OPERATIONS = { { "echo", "text" }, { "order", "id", "amount" } };

    private Wsdl() {
    }

    static String create(String service, String address) {
        String namespace = "urn:" + service;
        StringBuilder elements = new StringBuilder();
        StringBuilder messages = new StringBuilder();
        StringBuilder portType = new StringBuilder();
        StringBuilder binding = new StringBuilder();
        for (String[] operation : OPERATIONS) {
            String name = operation[0];
            for (String element : new String[] { name, name + "Response" }) {
                elements.append("      <xsd:element name=\"").append(element).append("\"><xsd:complexType><xsd:sequence>");
                for (int i = 1; i < operation.length; i++) {
                    elements.append("<xsd:element name=\"").append(operation[i]).append("\" type=\"xsd:string\"/>");
                }
                elements.append("</xsd:sequence></xsd:complexType></xsd:element>\n");
                messages.append("  <wsdl:message name=\"").append(element).append("\"><wsdl:part name=\"parameters\" element=\"tns:")
                        .append(element).append("\"/></wsdl:message>\n");
            }
            portType.append("    <wsdl:operation name=\"").append(name).append("\"><wsdl:input message=\"tns:").append(name)
                    .append("\"/><wsdl:output message=\"tns:").append(name).append("Response\"/></wsdl:operation>\n");
            binding.append("    <wsdl:operation name=\"").append(name).append("\"><soap:operation soapAction=\"")
                    .append(namespace).append('.').append(name).append("\"/>")
                    .append("<wsdl:input><soap:body use=\"literal\"/></wsdl:input>")
                    .append("<wsdl:output><soap:body use=\"literal\"/></wsdl:output></wsdl:operation>\n");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<wsdl:definitions name=\"" + service + "\" targetNamespace=\"" + namespace + "\" xmlns:tns=\"" + namespace
                + "\"\n    xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n"
                + "  <wsdl:types>\n    <xsd:schema targetNamespace=\"" + namespace + "\" elementFormDefault=\"unqualified\">\n"
                + elements + "    </xsd:schema>\n  </wsdl:types>\n" + messages
                + "  <wsdl:portType name=\"" + service + "PortType\">\n" + portType + "  </wsdl:portType>\n"
                + "  <wsdl:binding name=\"" + service + "Binding\" type=\"tns:" + service + "PortType\">\n"
                + "    <soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>\n"
                + binding + "  </wsdl:binding>\n"
                + "  <wsdl:service name=\"" + service + "\">\n    <wsdl:port name=\"" + service + "Port\" binding=\"tns:"
                + service + "Binding\"><soap:address location=\"" + address + "\"/></wsdl:port>\n  </wsdl:service>\n"
                + "</wsdl:definitions>\n";
    }
}
