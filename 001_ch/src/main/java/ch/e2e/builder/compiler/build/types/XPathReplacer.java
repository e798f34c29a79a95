package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.base.error.AbstractBuilderError;
import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.base.error.XSLTError;
import ch.e2e.builder.base.error.XSLTWarning;
import ch.e2e.builder.base.tools.Utilities;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.error.ConfigurationWarning;
import ch.e2e.dom.DomUtilities;
import ch.e2e.util.StringTools;

import java.text.ParseException;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * <p>
 * XPathReplacer searches string for <code>$XPATH{}</code> elements and replaces their content with a result of the x-path-expression
 * </p>
 * <p>
 * The String that should be parsed can be a whole String (e.g. {text}) or it can start with either<br>
 * <code>$SUBSTRING-AFTER{$VALUE{}$TOKEN{}]}</code><br>
 * or<br>
 * <code>$SUBSTRING-BEFORE{$VALUE{}$TOKEN{}]}</code>
 * </p>
 * <p>
 * The x-path function accepts relative path expressions (default) and absolute path expressions. If the path starts with a "/", an absolute x-path
 * expression will be used.
 * </p>
 * 
 * 
 */
public class XPathReplacer implements Logging {

	/**
	 * parses the text and inserts all found x-path results in the text
	 * 
	 * @param text
	 *            text that contains x-path expressions
	 * @param parent
	 *            document to which the result can be appended
	 * @param configurationElement
	 *            current configuration node
	 * @param compilableObject
	 *            Compilable object with configuration
	 * @param errorHandler
	 *            handles errors
	 * @return Object the text with inserted x-path results or x-path result (could be text, doucment, comment, etc.)
	 */
	public static Object replaceText(String text, Document parent, Element configurationElement,
											  CompilableObject compilableObject, AbstractErrorHandler errorHandler) {
		Object result = null;
		int startIndex = text.indexOf("$REPLACE{");
		if (startIndex == -1) {
			result = text;
		} else {
			StringBuilder replaceString = new StringBuilder();
			replaceString.append(text.substring(0, startIndex));
			boolean replaceTextData = true;
			while (startIndex > -1) {
				// 9 is the length of "$REPLACE{"; the next search resumes after the closing brace.
				int endIndex = findClosingBreak(text, startIndex + 9);
				String xPath = text.substring(startIndex + 9, endIndex);
				Object xPathResult = replaceXPath(xPath, parent, configurationElement, compilableObject, errorHandler);
				// When replaceXPath yields null, the whole $REPLACE{} block is left out of the
				// text.
				if (xPathResult != null) {
					if (xPathResult instanceof String) {
						String xPathStr = (String) xPathResult;
						xPathStr = checkFunctions(xPathStr);
						replaceString.append(xPathStr);
					} else if (xPathResult instanceof Node) {
						// A node result stops text assembly; the surrounding literal text is
						// dropped and the last node found is returned.
						replaceTextData = false;
						// return result, "catenated" texts are not supported
						result = xPathResult;
					}
				}
				startIndex = text.indexOf("$REPLACE{", endIndex + 1);
				if (startIndex == -1) {
					replaceString.append(text.substring(endIndex + 1));
				} else {
					replaceString.append(text.substring(endIndex + 1, startIndex));
				}
			}
			if (replaceTextData) {
				result = replaceString.toString();
				// The assembled string is scanned again, so a "$REPLACE{" produced by an XPath
				// result is expanded too; recursion ends only when no marker remains.
				result = replaceText((String) result, parent, configurationElement, compilableObject, errorHandler);
			}
		}
		return result;
	}

	public static String checkFunctions(String xPathStr) {
		// 18 is the length of "$SUBSTRING-BEFORE{"; 7 below is the length of "$VALUE{" and of
		// "$TOKEN{". Only the first occurrence of each function is applied, BEFORE ahead of AFTER.
		// Example: value "a.b.c", token "." gives "a"; a missing token keeps the whole value.
		int index = xPathStr.indexOf("$SUBSTRING-BEFORE{");
		if (index != -1) {
			int endIndex = findClosingBreak(xPathStr, index + 18);
			String function = xPathStr.substring(index + 18, endIndex);
			int start = index, end = endIndex;
			index = function.indexOf("$VALUE{");
			endIndex = findClosingBreak(function, index + 7);
			String value = function.substring(index + 7, endIndex);
			index = function.indexOf("$TOKEN{");
			endIndex = findClosingBreak(function, index + 7);
			String token = function.substring(index + 7, endIndex);
			index = value.indexOf(token);
			if (index != -1) {
				value = value.substring(0, index);
			}
			StringBuffer result = new StringBuffer();
			result.append(xPathStr.substring(0, start)).append(value);
			if (end < xPathStr.length() - 1) {
				result.append(xPathStr.substring(end + 1));
			}
			xPathStr = result.toString();
		}
		// 17 is the length of "$SUBSTRING-AFTER{"; value "a.b.c", token "." gives "b.c".
		index = xPathStr.indexOf("$SUBSTRING-AFTER{");
		if (index != -1) {
			int endIndex = findClosingBreak(xPathStr, index + 17);
			String function = xPathStr.substring(index + 17, endIndex);
			int start = index, end = endIndex;
			index = function.indexOf("$VALUE{");
			endIndex = findClosingBreak(function, index + 7);
			String value = function.substring(index + 7, endIndex);
			index = function.indexOf("$TOKEN{");
			endIndex = findClosingBreak(function, index + 7);
			String token = function.substring(index + 7, endIndex);
			index = value.indexOf(token);
			if (index != -1) {
				value = value.substring(index + token.length());
			}
			StringBuffer result = new StringBuffer();
			result.append(xPathStr.substring(0, start)).append(value);
			if (end < xPathStr.length() - 1) {
				result.append(xPathStr.substring(end + 1));
			}
			xPathStr = result.toString();
		}
		return xPathStr;
	}
	
	/**
	 * finds the closing break of the sb String
	 * 
	 * @param s
	 *            String to search in
	 * @param startIndex
	 *            start index
	 * @return int the index with the closing break
	 */
	public static int findClosingBreak(String s, int startIndex) {
		// Returns the index of the '}' that balances an already open '{', e.g. "$X{a{b}c}d" from 3
		// gives 8. Without a match the last index is returned, or 0 when startIndex is at or past
		// the end.
		int index = 0;
		int length = s.length();
		int closingBrackets = 1;
		for (int i = startIndex; i < length && closingBrackets > 0; i++) {
			char c = s.charAt(i);
			if (c == '}') {
				closingBrackets--;
			} else if (c == '{') {
				closingBrackets++;
			}
			index = i;
		}
		return index;
	}

	/**
	 * parses the text and inserts all found x-path results in the text
	 * 
	 * @param text
	 *            text that contains x-path expressions
	 * @param parent
	 *            document to which the result can be appended
	 * @param configurationElement
	 *            current configuration node
	 * @param compilableObject
	 *            Compilable object with configuration
	 * @param errorHandler
	 *            handles errors
	 * @return Object the text with inserted x-path results or x-path result (could be text, doucment, comment, etc.)
	 */
	public static Object replaceXPath(String text, Document parent, Element configurationElement, 
											  CompilableObject compilableObject, AbstractErrorHandler errorHandler) {
		String startsWith = null;
		int index = text.indexOf("$STARTSWITH{");
		if (index != -1) {
			int endIndex = findClosingBreak(text, index + 12);
			startsWith = text.substring(index + 12, endIndex);
			// $STARTSWITH{} and $ENDSWITH{} are cut out before the XPath search so they never
			// appear in the output.
			text = text.substring(0, index) + text.substring(endIndex + 1);
		}
		String endsWith = null;
		index = text.indexOf("$ENDSWITH{");
		if (index != -1) {
			int endIndex = findClosingBreak(text, index + 10);
			endsWith = text.substring(index + 10, endIndex);
			text = text.substring(0, index) + text.substring(endIndex + 1);
		}
		boolean xPathFound = false;
		boolean xPathReturnsString = false;
		String command = "$XPATH{";
		// Each pass looks for $XPATH{ before $XPATH_STRING{; string mode is used only when no
		// node-set expression is left.
		index = text.indexOf(command);
		if (index == -1) {
			command = "$XPATH_STRING{";
			index = text.indexOf("$XPATH_STRING{");
			xPathReturnsString = true;
		}
		StringBuffer cleanValue = new StringBuffer();
		Object result = null;
		Object error = null;
		do {
			error = null;
			if (index != -1) {
				cleanValue.append(text.substring(0, index));
				// The expression ends at the first '}', not at a balanced one, so an $XPATH{} or
				// $XPATH_STRING{} expression cannot itself contain braces.
				int endIndex = text.indexOf('}', index);
				if (endIndex != -1) {
					String remain = text.substring(endIndex + 1);
					if (remain.startsWith(":$ERROR{")) {
						int errorEnd = findClosingBreak(remain, 8);
						// Offset 7 is the '{' of ":$ERROR{", so the text handed on keeps its
						// braces, e.g. ":$ERROR{a,b,c}" passes "{a,b,c}".
						error = createXsltError(remain.substring(7, errorEnd + 1));
						remain = remain.substring(errorEnd + 1);
					} else if (remain.startsWith(":$WARNING{")) {
						int errorEnd = findClosingBreak(remain, 10);
						// Offset 9 is the '{' of ":$WARNING{"; the braces are kept as for errors.
						error = createXsltWarning(remain.substring(9, errorEnd + 1));
						remain = remain.substring(errorEnd + 1);
					}
					String xPathStr = text.substring(index + command.length(), endIndex);
					NodeList xPathResult = null;
					String xPathStringResult = null;
					try {
						XPath xpath = DomUtilities.newXPath();
						if (xPathReturnsString) {
							xPathStringResult = (String) xpath.evaluate(xPathStr, configurationElement, XPathConstants.STRING);
						} else {
							xPathResult = (NodeList) xpath.evaluate(xPathStr, configurationElement, XPathConstants.NODESET);
						}
					} catch (Exception e) {
						// Evaluation failures are only logged and then handled like an empty
						// result.
						logger.finest("Caught a " + e.getClass().getName() + ": " + e.getMessage());
					}
					// A string evaluation returns "" rather than null when nothing matches, so in
					// string mode only a failed evaluation counts as not found and reports the
					// attached error or warning.
					if ((xPathReturnsString && xPathStringResult == null) || 
								(!xPathReturnsString && (xPathResult == null || xPathResult.getLength() == 0))) {
						if (error != null) {
							if (error instanceof XSLTWarning) {
								errorHandler.warning((XSLTWarning) error);
							} else {
								errorHandler.error((AbstractBuilderError) error);
							}
						}
					} else {
						xPathFound = true;
						if (xPathReturnsString) {
							cleanValue.append(xPathStringResult);
						} else {
							// Only the first attribute's value is used; further matches raise a
							// warning that the path is not explicit.
							if (xPathResult.item(0) instanceof Attr) {
								String xPathValue = ((Attr) xPathResult.item(0)).getValue();
								cleanValue.append(xPathValue);
								if (xPathResult.getLength() > 1) {
									errorHandler.warning(new ConfigurationWarning("XPATH.not.explicit", Utilities
														.createParameterMap(xPathStr + ";" + compilableObject.getName()), compilableObject.getUmlLocation(),
														compilableObject.getName()));
								}
							} else {
								// A node set that does not start with an attribute is
								// deep-imported into a fragment owned by parent; this node result
								// replaces all collected text, and a later node set in the same
								// text replaces an earlier one.
								result = parent.createDocumentFragment();
								int length = xPathResult.getLength();
								for (int i = 0; i < length; i++) {
									Node node = xPathResult.item(i);
									((DocumentFragment) result).appendChild(parent.importNode(node, true));
								}
							}
						}
					}
					text = remain;
					xPathReturnsString = false;
					command = "$XPATH{";
					index = text.indexOf(command);
					if (index == -1) {
						command = "$XPATH_STRING{";
						index = text.indexOf(command);
						xPathReturnsString = true;
					}
				} else {
					// An unterminated expression is kept verbatim and ends the scan.
					text = text.substring(index);
					index = -1;
				}
			}
		} while (index != -1);
		cleanValue.append(text);
		if (result == null) {
			// If no expression matched, null is returned even when literal text was collected, so
			// the caller leaves the block out.
			result = (xPathFound) ? cleanValue.toString() : null;
			if (result != null) {
				String resultStr = (String) result;
				// Prefix and suffix are added only to text results and only when missing; with
				// startsWith "/", "a" becomes "/a" while "/a" stays.
				if (startsWith != null && ! resultStr.startsWith(startsWith)) {
					resultStr = startsWith + result;
				}
				if (endsWith != null && ! resultStr.endsWith(endsWith)) {
					resultStr = resultStr + endsWith;
				}
				result = resultStr;
			}
		}
		return result;
	}
	
	/** 
	 * @param errorString String
	 * @return XSLTError the created error
	 */
	private static XSLTError createXsltError(String errorString) {
		XSLTError error = null;
		try {
			String[] errorParts = StringTools.createStringArray(errorString);
			// Anything other than exactly three parts, or a parse failure, yields null and nothing
			// is reported.
			if (errorParts.length == 3) {
				error = new XSLTError(errorParts[0], Utilities.createParameterMap(errorParts[2]), errorParts[1]);
			}
		} catch (ParseException pe) {
			// Ignore ..
		}
		return error;
	}
	
	/** 
	 * @param errorString String
	 * @return XSLTWarning the created warning
	 */
	private static XSLTWarning createXsltWarning(String errorString) {
		XSLTWarning error = null;
		try {
			String[] errorParts = StringTools.createStringArray(errorString);
			if (errorParts.length == 3) {
				error = new XSLTWarning(errorParts[0], Utilities.createParameterMap(errorParts[2]), errorParts[1]);
			}
		} catch (ParseException pe) {
			// Ignore ..
		}
		return error;
	}

	/**
	 * 
	 * search in the given document for any x-path expressions and replace them with the found data<br>
	 * 
	 * @param resultDoc
	 *            document to process
	 * @param configurationElement
	 *            current configuration node
	 * @param compilableObject
	 *            Compilable object with configuration
	 * @param errorHandler
	 *            handles errors
	 */
	public static void replaceXPathExpressions(Document resultDoc, Element configurationElement,
													CompilableObject compilableObject, AbstractErrorHandler errorHandler) {
		Element root = resultDoc.getDocumentElement();
		replaceXPathExpressions(root, configurationElement, compilableObject, errorHandler);
	}

	/**
	 * 
	 * search in the given element for any x-path expressions and replace them with the found data<br>
	 * 
	 * @param element
	 *            element to process
	 * @param configurationElement
	 *            current configuration node
	 * @param compilableObject
	 *            Compilable object with configuration
	 * @param errorHandler
	 *            handles errors
	 */
	public static void replaceXPathExpressions(Element element, Element configurationElement,
														 CompilableObject compilableObject, AbstractErrorHandler errorHandler) {
		// Attributes are handled before children, and child elements depth first.
		NamedNodeMap attributes = element.getAttributes();
		int length = attributes.getLength();
		for (int i = 0; i < length; i++) {
			Attr attribute = (Attr) attributes.item(i);
			String value = attribute.getValue();
			attribute.setValue((String) replaceText(value, element.getOwnerDocument(), configurationElement, 
						compilableObject, errorHandler));
		}
		NodeList children = element.getChildNodes();
		length = children.getLength();
		for (int i = 0; i < length; i++) {
			Node node = children.item(i);
			// CDATA sections are Text nodes and are processed; comments are not.
			if (node instanceof Text) {
				Text text = (Text) node;
				Object result = replaceText(text.getData(), element.getOwnerDocument(), configurationElement,
																  compilableObject, errorHandler);
				if (result instanceof String) {
					text.setData((String) result);
				} else if (result instanceof Node) {
					text.getParentNode().replaceChild((Node) result, text);					
				}
			} else if (node instanceof Element) {
				replaceXPathExpressions((Element) node, configurationElement, compilableObject, errorHandler);
			}
		}
	}
}
