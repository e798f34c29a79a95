/*
 * Parses inline Swagger 2.0 JSON into the Descriptor beans with SwaggerParser, then builds the
 * REST model document through SwaggerImportSource and checks where definitions and parameters end
 * up. The JSON is written with single quotes for readability, and parse turns it into valid JSON.
 * An OpenAPI 3 document still parses, but creating the import source refuses it.
 */
package ch.e2e.builder.compiler.document.importer.swagger;

import ch.e2e.builder.compiler.swagger.elements.Descriptor;
import ch.e2e.builder.compiler.swagger.helpers.SwaggerParser;
import ch.e2e.builder.compiler.uml.Helpers;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A Swagger 2.0 description read into the element beans and turned into the REST model
 * (models: the test's E2E Bridge Base and Profile).
 */
class SwaggerImportTest {

    @TempDir
    Path imports;

    private static Descriptor parse(String json) {
        SwaggerParser parser = new SwaggerParser();
        // Every single quote becomes a double quote, so no string value in these texts may contain
        // an apostrophe.
        parser.parse(new ByteArrayInputStream(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8)));
        return parser.getDescriptor();
    }

    /**
     * Returns the first element of the tag whose name attribute matches, failing the test if none
     * does.
     */
    private static Element find(Document document, String tag, String name) {
        NodeList elements = document.getElementsByTagName(tag);
        for (int i = 0; i < elements.getLength(); i++) {
            if (name.equals(((Element) elements.item(i)).getAttribute("name"))) {
                return (Element) elements.item(i);
            }
        }
        return fail(tag + " " + name + " missing");
    }

    @Test
    void importsSwagger2() throws Exception {
        Descriptor descriptor = parse("{'swagger': '2.0', 'info': {'title': 'Pets', 'version': '1.0'},"
                + " 'host': 'localhost:8080', 'basePath': '/api', 'schemes': ['http'],"
                + " 'paths': {'/pets/{id}': {'get': {'summary': 'Get a pet', 'produces': ['application/json'],"
                + "   'parameters': [{'name': 'id', 'in': 'path', 'required': true, 'type': 'string'}],"
                + "   'responses': {'200': {'description': 'ok', 'schema': {'$ref': '#/definitions/Pet'}}}}}},"
                + " 'definitions': {'Pet': {'type': 'object', 'required': ['name'], 'properties': {"
                + "   'name': {'type': 'string'}, 'tags': {'type': 'array', 'items': {'type': 'string'}}}}}}");
        // $ref is kept in the bean as the raw reference string, not resolved to the Pet
        // definition.
        assertEquals("#/definitions/Pet", descriptor.getPaths().get("/pets/{id}").getGet().getResponses().get("200").getSchema().get$ref());
        // required on a parameter holds a boolean read through isRequired, while required on a
        // definition below holds a list of property names.
        assertTrue(descriptor.getPaths().get("/pets/{id}").getGet().getParameters().get(0).getRequired().isRequired());
        assertEquals(List.of("name"), descriptor.getDefinitions().get("Pet").getRequired().getRequired());

        Document model = new SwaggerImportSource("Pets", descriptor, imports.toFile(), new Helpers()).getSourceDocument();

        Element pet = find(model, "packagedElement", "Pet");
        Element tags = find(pet.getOwnerDocument(), "ownedAttribute", "tags");
        // The array property tags becomes an ownedAttribute directly under the Pet class element.
        assertSame(pet, tags.getParentNode());
        Element upper = (Element) tags.getElementsByTagName("upperValue").item(0);
        // The array property's upperValue is -1.
        assertEquals("-1", upper.getAttribute("value"));
        // The path parameter id appears as a nestedClassifier of type uml:Class.
        assertEquals("uml:Class", find(model, "nestedClassifier", "id").getAttribute("xmi:type"));
    }

    @Test
    void refusesOpenApi3() {
        Descriptor descriptor = parse("{'openapi': '3.0.0', 'info': {'title': 'Pets', 'version': '1.0'}, 'paths': {}}");

        assertEquals("3.0.0", descriptor.getOpenapi());
        // The exception comes from the constructor, before any document is built.
        assertThrows(SwaggerNotSupportedException.class, () -> new SwaggerImportSource("Pets", descriptor, imports.toFile(), new Helpers()));
    }
}
