/*
 * Checks the HTML method-summary parser on two table layouts, and reads an xlib YAML document into
 * the ast types with Jackson. Parsed parameter types keep only the simple type name, with the
 * package and type arguments dropped. The describe helper reduces parameters to type-and-name
 * strings for comparison.
 */
package ch.e2e.builder.jdp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ch.e2e.builder.jdp.ast.MethodDeclaration;
import ch.e2e.builder.jdp.ast.Parameter;
import ch.e2e.builder.jdp.ast.Xlib;
import ch.e2e.builder.jdp.ast.XlibClass;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

class JavaDocParserTest {

	/**
	 * Newer layout: a memberSummary table, the name in a memberNameLink span, and the parameters
	 * in the code after the link, with a non-breaking space between type and name. The description
	 * sits in a block div.
	 */
	private static final String JAVADOC_9 = "<html><body>"
		+ "<table class=\"memberSummary\" summary=\"Method Summary table\"><caption><span>Methods</span></caption>"
		+ "<tr><th class=\"colFirst\">Modifier and Type</th><th class=\"colSecond\">Method</th><th class=\"colLast\">Description</th></tr>"
		+ "<tr id=\"i0\"><td class=\"colFirst\"><code>int</code></td>"
		+ "<th class=\"colSecond\"><code><span class=\"memberNameLink\"><a href=\"#add-int-java.lang.String-\">add</a></span>"
		+ "(int&nbsp;count, java.util.List&lt;java.lang.String&gt;&nbsp;labels)</code></th>"
		+ "<td class=\"colLast\"><div class=\"block\">Adds the labels.</div></td></tr>"
		+ "<tr id=\"i1\"><td class=\"colFirst\"><code>void</code></td>"
		+ "<th class=\"colSecond\"><code><span class=\"memberNameLink\"><a href=\"#clear--\">clear</a></span>()</code></th>"
		+ "<td class=\"colLast\"><div class=\"block\">- Clears all.</div></td></tr>"
		+ "</table></body></html>";

	/**
	 * Older layout: a table found by its Method Summary summary, the name inside b and a tags, and
	 * the description after a br in the same cell.
	 */
	private static final String JAVADOC_OLD = "<html><body>"
		+ "<table summary=\"Method Summary\"><tr><th colspan=\"2\">Method Summary</th></tr>"
		+ "<tr><td><code>&nbsp;java.lang.String</code></td>"
		+ "<td><code><b><a href=\"#greet(java.lang.String)\">greet</a></b>(java.lang.String&nbsp;person)</code><br>Greets a person.</td></tr>"
		+ "</table></body></html>";

	@Test
	void parsesJavaDoc9MethodSummary() throws Exception {
		List<MethodDeclaration> methods = JavaDocParser.parse (new StringReader (JAVADOC_9));

		assertEquals (2, methods.size());
		MethodDeclaration add = methods.get (0);
		assertEquals ("add", add.getName());
		assertEquals ("Adds the labels.", add.getDescription());
		// java.util.List<java.lang.String> comes out as List, with both the package and the type
		// argument removed.
		assertEquals (List.of ("int count", "List labels"), describe (add.getParameters()));
		assertEquals ("clear", methods.get (1).getName());
		// The leading dash and space of the description are stripped.
		assertEquals ("Clears all.", methods.get (1).getDescription());
		// Empty parentheses give an empty parameter list, not null.
		assertEquals (List.of(), methods.get (1).getParameters());
	}

	@Test
	void parsesOlderMethodSummary() throws Exception {
		List<MethodDeclaration> methods = JavaDocParser.parse (new StringReader (JAVADOC_OLD));

		assertEquals (1, methods.size());
		assertEquals ("greet", methods.get (0).getName());
		assertEquals ("Greets a person.", methods.get (0).getDescription());
		assertEquals (List.of ("String person"), describe (methods.get (0).getParameters()));
	}

	@Test
	void readsXlibDocument() throws Exception {
		String yaml = "classes:\n"
			+ "  - qualifiedName: com.example.Greeter\n"
			+ "    description: Greets people.\n"
			+ "    unknown: ignored\n"
			+ "    properties:\n"
			+ "      - {type: String, name: greeting, description: The greeting text.}\n"
			+ "    methods:\n"
			+ "      - name: greet\n"
			+ "        description: Greets a person.\n"
			+ "        parameters:\n"
			+ "          - {type: String, name: person, description: Who to greet.}\n";
		// Unknown keys such as the unknown entry in the YAML are ignored instead of failing the
		// read.
		Xlib xlib = new ObjectMapper (new YAMLFactory())
			.configure (DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.readValue (new StringReader (yaml), Xlib.class);

		XlibClass greeter = xlib.getLibraryClass ("com.example.Greeter");
		assertEquals ("Greets people.", greeter.getDescription());
		assertEquals ("The greeting text.", greeter.getProperties().get (0).getDescription());
		MethodDeclaration greet = greeter.getMethods().get (0);
		assertEquals ("greet", greet.getName());
		assertEquals (List.of ("String person"), describe (greet.getParameters()));
		// A parameter's description comes only from the YAML; the public Parameter constructor
		// used for JavaDoc summaries sets it to null.
		assertEquals ("Who to greet.", greet.getParameters().get (0).getDescription());
		// The YAML gives no return description, so it stays null.
		assertNull (greet.getReturnDescription());
		// An unknown class name gives the shared EMPTY instance instead of null.
		assertEquals (XlibClass.EMPTY, xlib.getLibraryClass ("com.example.Unknown"));
	}

	/**
	 * Joins type and name with a space, so a String parameter named person becomes String person.
	 */
	private static List<String> describe (List<Parameter> parameters) {
		return parameters.stream().map (p -> p.getType() + " " + p.getName()).toList();
	}
}
