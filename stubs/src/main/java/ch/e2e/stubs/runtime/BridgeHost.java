/*
 * Stand-in for the Bridge runtime, the native program that hosts the Java add-ons of addon.jar: it starts the JVM,
 * hands it the tabfile, creates the add-ons and calls them with the sessions and data items of its own native
 * library (here the stand-in Java_AddOn, stubs/src/main/native). Not a rebuild: only the calls the add-ons rely on.
 */
package ch.e2e.stubs.runtime;

import static java.nio.charset.StandardCharsets.UTF_8;

import ch.e2e.bridge.server.JavaAddOn;
import ch.e2e.bridge.server.JavaVirtualMachine;
import ch.e2e.bridge.server.dataitem.BlobItem;
import ch.e2e.bridge.server.dataitem.ComplexItem;
import ch.e2e.bridge.server.dataitem.DateTimeItem;
import ch.e2e.bridge.server.dataitem.Item;
import ch.e2e.bridge.server.dataitem.ItemFactory;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.session.Session;
import ch.e2e.bridge.server.session.SessionPool;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Runs the add-ons of a tabfile as the Bridge runtime does: the JVM is initialised with the runtime version and the
 * tabfile, an add-on is created, initialised and started when it is first named, and each execution gets a session and
 * an input and output record of native data items; at the end the add-ons are stopped and shut down.<br>
 * Data items are written as XML: {@code <Record>} and {@code <Array>} hold their items in order, {@code <Null/>} is an
 * empty place, simple items are {@code <String>}, {@code <Integer>}, {@code <Float>}, {@code <Boolean>},
 * {@code <DateTime>} (ISO local date and time, UTC) and {@code <Blob>} (base64). A record with a {@code class} attribute
 * defines that class in the runtime's repository from its items, which then carry a {@code name} attribute.
 */
public final class BridgeHost {

	/** Runtime versions from 5.1.81.0 on initialise and start the add-ons themselves. */
	public static final String RUNTIME_VERSION = "5.1.81.0";

	private static final List<String> TYPES = List.of("Complex", "Array", "Record", "Simple", "Blob", "Boolean",
			"DateTime", "Float", "Integer", "String");

	private final Map<String, JavaAddOn> addOns = new LinkedHashMap<>();

	private static native long createSession(String instanceName);

	private static native void releaseSession(long session);

	private static native void define(String dataItem, String[] attributes);

	/**
	 * Starts the JVM part of the runtime on a tabfile. BRIDGESERVER_BIN, where the runtime library lies, defaults to
	 * the build folder of this class, INSTANCES_HOME to the folder instances in the working directory.
	 *
	 * @param tabfile the tabfile (XML, not encrypted: it is encrypted here as the runtime receives it).
	 */
	public BridgeHost(Path tabfile) throws Exception {
		Path bin = Path.of(BridgeHost.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
		setDefault(JavaVirtualMachine.BRIDGESERVER_HOME_VARIABLE, bin.toString());
		setDefault(JavaVirtualMachine.INSTANCES_HOME_VARIABLE, Path.of("instances").toAbsolutePath().toString());
		JavaVirtualMachine.initialize(RUNTIME_VERSION);
		Path encrypted = encrypt(tabfile);
		JavaVirtualMachine.setConfiguration(encrypted.toFile());
		Files.delete(encrypted);
	}

	private static void setDefault(String property, String value) {
		if (System.getProperty(property) == null) {
			System.setProperty(property, value);
		}
	}

	/** @return a copy of the tabfile encrypted with the runtime's scheme e2ecrypt01 */
	private static Path encrypt(Path tabfile) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("e2ecrypt01".getBytes(UTF_8)), 16);
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		Path encrypted = Files.createTempFile("tabfile", ".e2e");
		try (OutputStream out = Files.newOutputStream(encrypted)) {
			out.write(iv);
			out.write(cipher.doFinal(Files.readAllBytes(tabfile)));
		}
		return encrypted;
	}

	/**
	 * @param name the request name of the add-on in the tabfile.
	 * @return the add-on, created, initialised and started on its first use.
	 */
	public JavaAddOn start(String name) throws Exception {
		JavaAddOn addOn = addOns.get(name);
		if (addOn == null) {
			String classname = JavaVirtualMachine.getExecutables().get(name).getClassname();
			addOn = (JavaAddOn) Class.forName(classname).getConstructor(String.class).newInstance(name);
			addOn.initialize();
			addOn.start();
			addOns.put(name, addOn);
		}
		return addOn;
	}

	/**
	 * Executes an add-on in a session of its own, which is then released with commit (rollback if it failed).
	 *
	 * @param name the request name of the add-on in the tabfile.
	 * @param input the input record (XML).
	 * @return the output record (XML).
	 * @throws IllegalStateException if the execution failed; its errors are in the runtime log.
	 */
	public String execute(String name, String input) throws Exception {
		JavaAddOn addOn = start(name);
		Session items = SessionPool.getInstance().createSession(); // holds the runtime's input and output records
		long session = createSession(name);
		try {
			Element inputElement = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(input))).getDocumentElement();
			RecordItem inputItem = (RecordItem) item(items, inputElement);
			RecordItem outputItem = ItemFactory.createRecordItem(items);
			boolean result = addOn.execute(session, inputItem.getNativeItem(), outputItem.getNativeItem());
			if (!result) {
				addOn.releaseRollback(session);
				throw new IllegalStateException(name + " failed: see its errors in the runtime log");
			}
			addOn.releaseCommit(session);
			return toXml(outputItem);
		} finally {
			releaseSession(session);
			SessionPool.getInstance().commitSession(items.getSessionId());
		}
	}

	/** Stops and shuts down the add-ons, then the JVM part of the runtime. */
	public void shutdown() {
		addOns.values().forEach(JavaAddOn::stop);
		addOns.values().forEach(JavaAddOn::shutdown);
		JavaVirtualMachine.shutdown();
	}

	private static Item item(Session session, Element element) {
		String value = element.getTextContent().trim();
		switch (element.getTagName()) {
		case "Record":
			return fill(ItemFactory.createRecordItem(session, define(element)), element);
		case "Array":
			return fill(ItemFactory.createArrayItem(session), element);
		case "String":
			return ItemFactory.createItem(session, element.getTextContent());
		case "Integer":
			return ItemFactory.createItem(session, Long.parseLong(value));
		case "Float":
			return ItemFactory.createItem(session, new BigDecimal(value));
		case "Boolean":
			return ItemFactory.createItem(session, Boolean.parseBoolean(value));
		case "DateTime":
			LocalDateTime time = LocalDateTime.parse(value);
			DateTimeItem dateTime = ItemFactory.createDateTimeItem(session);
			dateTime.setValue(time.getYear(), time.getMonthValue() - 1, time.getDayOfMonth() - 1, time.getHour(),
					time.getMinute(), time.getSecond(), time.getNano() / 1000);
			return dateTime;
		case "Blob":
			return ItemFactory.createItem(session, Base64.getMimeDecoder().decode(value));
		case "Null":
			return null;
		default:
			throw new IllegalArgumentException("Unknown data item " + element.getTagName());
		}
	}

	private static ComplexItem fill(ComplexItem item, Element element) {
		List<Element> children = children(element);
		for (int i = 0; i < children.size(); i++) {
			item.setItem(i, item(item.getSession(), children.get(i)), true);
		}
		return item;
	}

	/** @return the class of the record, defined in the repository from the record's items */
	private static String define(Element record) {
		String name = record.getAttribute("class");
		if (name.isEmpty()) {
			return null;
		}
		List<String> attributes = new ArrayList<>();
		for (Element attribute : children(record)) {
			List<Element> elements = children(attribute);
			Element associated = attribute.getTagName().equals("Array") && !elements.isEmpty() ? elements.get(0) : attribute;
			attributes.add(attribute.getAttribute("name") + " " + TYPES.indexOf(attribute.getTagName()) + " "
					+ TYPES.indexOf(associated.getTagName()) + " " + associated.getAttribute("class"));
		}
		define(name, attributes.toArray(new String[0]));
		return name;
	}

	private static List<Element> children(Element element) {
		List<Element> children = new ArrayList<>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				children.add((Element) nodes.item(i));
			}
		}
		return children;
	}

	private static String toXml(Item item) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		document.appendChild(element(document, item));
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter xml = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(xml));
		return xml.toString().trim();
	}

	private static Element element(Document document, Item item) {
		if (item == null) {
			return document.createElement("Null");
		}
		Element element = document.createElement(item.getClass().getSimpleName().replace("Item", ""));
		if (item instanceof ComplexItem complex) {
			for (int i = 0; i < complex.size(); i++) {
				element.appendChild(element(document, complex.getItem(i)));
			}
		} else if (item instanceof BlobItem blob) {
			element.setTextContent(Base64.getEncoder().encodeToString(blob.byteValues()));
		} else if (item instanceof DateTimeItem time) {
			element.setTextContent(LocalDateTime.of(time.getYear(), time.getMonth() + 1, time.getDay() + 1, time.getHours(),
					time.getMinutes(), time.getSeconds(), (int) time.getMicroSeconds() * 1000).toString());
		} else if (item.getValue() != null) {
			element.setTextContent(item.getValue().toString());
		}
		return element;
	}

	/**
	 * Runs add-ons of a tabfile and prints the output record of each execution:<br>
	 * {@code BridgeHost <tabfile> <name>[=<input record file>] ...}<br>
	 * An add-on named without input is only started (e.g. a Java service or a listener).
	 */
	public static void main(String[] args) throws Exception {
		PrintStream console = System.out; // the runtime sends System.out to its log
		BridgeHost host = new BridgeHost(Path.of(args[0]));
		try {
			for (String run : Arrays.copyOfRange(args, 1, args.length)) {
				String[] nameAndInput = run.split("=", 2);
				if (nameAndInput.length == 1) {
					host.start(run);
				} else {
					console.println(host.execute(nameAndInput[0], Files.readString(Path.of(nameAndInput[1]))));
				}
			}
		} finally {
			host.shutdown();
		}
	}
}
