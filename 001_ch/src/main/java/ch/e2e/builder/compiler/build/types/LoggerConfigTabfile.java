/*
 * Collects log channel definitions from the tables of each configuration and writes them either as
 * an XML tabfile for libraries or as a JSON logger configuration otherwise. appendTable
 * substitutes each table through doReplace and passes every channel element to addChannel, which
 * keeps a channel only if it is allowed and merges channels of the same name. The collected
 * channels live in a name-sorted map that both prepareDocument and serialize read. prepareDocument
 * rebuilds the XML document before serialization, and serialize, for non-libraries, emits fixed
 * error and access channels followed by the collected ones.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.build.types.logger.Channel;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.dom.DomUtilities;

import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipOutputStream;

import javax.json.Json;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;
import javax.json.stream.JsonGenerator;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoggerConfigTabfile extends XmlTabfile {

	/**
	 * Keyed by channel name; the TreeMap makes both the XML and the JSON output list channels in
	 * ascending name order.
	 */
	private Map<String, Channel> channels = new TreeMap<>();

	/**
	 * create the Document of an tabfile
	 * 
	 * @param rootElementName name of the root element
	 * @param name            name to be used in error messages
	 * @param filename        name of the tabfile
	 */
	public LoggerConfigTabfile(String rootElementName, String name, String filename) {
		super(rootElementName, name, filename);
	}

	@Override
	public boolean appendTable(Element table, Element configurationElement, CompilableObject compilableObject,
			LibraryService libraryService) {
		// doReplace runs on the table before the channels are read, so channel attributes are
		// taken after substitution.
		Element replaced = (Element) doReplace(table, configurationElement, compilableObject);
		for (Iterator<Element> channelIt = DomUtilities
				.elementIterator(replaced.getElementsByTagName("channel")); channelIt.hasNext();) {
			// Channels from a configuration whose element has the local name Library are always
			// accepted.
			addChannel(channelIt.next(), configurationElement,
					configurationElement.getLocalName().equals("Library"));
		}
		return true;
	}

	/**
	 * For a non-library configuration, a channel is accepted only if the configuration has a
	 * LogChannels/channel child whose name attribute equals the channel name. Example: a table
	 * channel named audit is kept when the configuration lists channel name="audit" and dropped
	 * otherwise. An accepted channel whose name is already in the map is merged into the stored
	 * one rather than replacing it.
	 */
	private void addChannel(Element channelElement, Element configurationElement, boolean isLibrary) {
		Channel channel = new Channel(channelElement);
		String channelName = channel.getAttributeValue("name");
		boolean isAllowed = isLibrary;
		if (!isLibrary) {
			Node node = null;
			try {
				NodeList candidates = (NodeList) DomUtilities.evaluate(configurationElement,
						"LogChannels/channel", XPathConstants.NODESET);
				// compare the names directly instead of building the name into the expression
				for (int i = 0; candidates != null && i < candidates.getLength() && node == null; i++) {
					Element candidate = (Element) candidates.item(i);
					if (candidate.hasAttribute("name")
							&& candidate.getAttribute("name").equals(String.valueOf(channelName))) {
						node = candidate;
					}
				}
			} catch (XPathExpressionException e) {
			}
			// An XPath failure leaves node null, so the channel is rejected.
			isAllowed = node != null;
		}
		if (isAllowed) {
			Channel c = channels.get(channelName);
			if (c != null) {
				c.merge(channel);
			} else {
				channels.put(channelName, channel);
			}
		}
	}

	@Override
	public void beforeSerialize(ZipOutputStream zipOut, String fileName, Boolean library) throws Exception {
		// Fills the document from the collected channels before handing over to the superclass
		// step.
		prepareDocument(library);

		super.beforeSerialize(zipOut, fileName, library);
	}

	/**
	 * Remove all stored table elements and link the document of this object
	 * appropriately.
	 * 
	 * @param library whether the document is built for a library
	 */
	public void prepareDocument(boolean library) {
		// release, as library status might change depending on overall document
		setTabfileDocument(null);
		// getDocument is called after the reset. The xmlns:xmi attribute is removed from its root
		// before each channel appends its elements for the given library flag.
		Document tabfile = getDocument();
		tabfile.getDocumentElement().removeAttribute("xmlns:xmi");
		for (Channel c : channels.values()) {
			c.buildDom(tabfile.getDocumentElement(), library);
		}
	}

	@Override
	public String getExtension(boolean library) {
		// Non-library output is JSON, so the extension becomes .json and the full name becomes the
		// key plus .json; libraries keep the superclass values.
		return library ? super.getExtension(library) : ".json";
	}

	@Override
	public String getFullName(boolean library) {
		return library ? super.getFullName(library) : getKey(library) + getExtension(library);
	}

	/**
	 * Fixed error channel with two sinks. The first is a daily rotated JSON file under logs/error_
	 * with a date pattern, filtered on level Info for all domains. The second is standard error,
	 * filtered on level Error for all domains.
	 */
	private JsonObjectBuilder buildErrorChannel() {
		return Json.createObjectBuilder()
				.add("sinks",
						Json.createObjectBuilder()
								.add("default",
										Json.createObjectBuilder().add("type", "daily_rotated_file")
												.add("params", Json.createObjectBuilder()
														.add("name_pattern", "logs/error_%Y-%m-%d.json"))
												.add("formatter", Json.createObjectBuilder().add("type", "json"))
												.add("filters",
														Json.createArrayBuilder()
																.add(Json.createObjectBuilder()
																		.add("level",
																				Json.createArrayBuilder().add("Info"))
																		.add("domains", Json.createArrayBuilder()
																				.add("*")))))
								.add("monitoring",
										Json.createObjectBuilder().add("type", "std_err")
												.add("formatter", Json.createObjectBuilder().add("type", "json"))
												.add("filters",
														Json.createArrayBuilder()
																.add(Json.createObjectBuilder()
																		.add("level",
																				Json.createArrayBuilder().add("Error"))
																		.add("domains", Json.createArrayBuilder()
																				.add("*"))))));
	}

	/**
	 * Fixed access channel with a single daily rotated JSON file sink under logs/access_, filtered
	 * on trx_level NONE for all domains.
	 */
	private JsonObjectBuilder buildAccessChannel() {
		return Json.createObjectBuilder()
				.add("sinks",
						Json.createObjectBuilder()
								.add("default",
										Json.createObjectBuilder().add("type", "daily_rotated_file")
												.add("params", Json.createObjectBuilder()
														.add("name_pattern", "logs/access_%Y-%m-%d.json"))
												.add("formatter", Json.createObjectBuilder().add("type", "json"))
												.add("filters",
														Json.createArrayBuilder().add(Json.createObjectBuilder()
																.add("trx_level", Json.createArrayBuilder().add("NONE"))
																.add("domains", Json.createArrayBuilder().add("*"))))));
	}

	@Override
	public void serialize(OutputStream outputStream, boolean indent, boolean library) throws Exception {
		// Libraries get the XML form from the superclass; the JSON below is written only for
		// non-library builds.
		if (library) {
			super.serialize(outputStream, indent, library);
		} else {
			// describe the main properties and their types in the builder
			JsonObjectBuilder builder = Json.createObjectBuilder();
			// the error channel is always added
			builder.add("error", buildErrorChannel());
			// the access channel is always added
			builder.add("access", buildAccessChannel());

			// Collected channels follow the two fixed ones in name order, each keyed by its name
			// attribute.
			for (Channel c : channels.values())
				builder.add(c.getAttributeValue("name"), c.buildJson());

			// add stream writer to write the builded json object
			StringWriter writer = new StringWriter();

			// Pretty print the output
			Map<String, Object> properties = new HashMap<>(1);
			properties.put(JsonGenerator.PRETTY_PRINTING, true);

			JsonWriterFactory writerFactory = Json.createWriterFactory(properties);
			// The result has the shape {"channels": {"error": ..., "access": ..., ...}}. Closing
			// the JsonWriter closes only the StringWriter; the text is then written to
			// outputStream as UTF-8, and outputStream is left open for the caller.
			try (JsonWriter jw = writerFactory.createWriter(writer)) {
				jw.writeObject(Json.createObjectBuilder().add("channels", builder).build());
			}
			// write the json text to the output stream
			outputStream.write(writer.toString().getBytes(StandardCharsets.UTF_8));
		}
	}
}
