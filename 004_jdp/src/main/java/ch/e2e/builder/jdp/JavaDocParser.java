/*
 * Reads a JavaDoc HTML page with jsoup and turns each row of its method summary table into a
 * MethodDeclaration holding the name, description and parameters. parse picks one of two row
 * layouts, and each row's name, signature text and description feed newMethodDeclaration.
 * Parameter names and types are cut separately from the signature text and then paired by
 * position. Non-breaking spaces mark the gap between a parameter's type and its name.
 */
package ch.e2e.builder.jdp;

import ch.e2e.builder.jdp.ast.MethodDeclaration;
import ch.e2e.builder.jdp.ast.Parameter;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.tools.ant.util.ReaderInputStream;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Minimalistic parser that handles Method Summary tables in JavaDoc (older layout or JavaDoc 9). 
 *
 */
public class JavaDocParser {
	
	private static final char NBSP = '\u00A0';

	public static List<MethodDeclaration> parse(Reader reader) throws Exception {
		// the reader is wrapped in a ReaderInputStream and parsed as UTF-8
		Document document = Jsoup.parse (new ReaderInputStream (reader, "UTF-8"), "UTF-8", "");
		// The pattern is a regular expression matched against each table's text, so it matches
		// tables mentioning either heading.
		Elements methodSummary = document.select ("table:matches(Method Summary|Methods)");
		// The newer layout is assumed only when exactly one matching header cell is the third in
		// its row.
		return isJavaDoc9 (methodSummary) ? parseJavaDoc9 (methodSummary) : parseJavaDoc (methodSummary);
	}

	private static List<MethodDeclaration> parseJavaDoc9 (Elements methodSummary) {
		List<MethodDeclaration> methodDeclarations = new ArrayList<>();
		for (Element method : methodSummary.select("tr[id]")) {
			// The name is the text of the first link in the signature cell, while the signature is
			// the whole cell text.
			String name = method.select ("th.colSecond a[href]:eq(0)").get (0).text(); 					
			String signature = method.select ("th.colSecond").get (0).text();
			String description = trimDescription (method.select ("td.colLast").get (0).text());
			methodDeclarations.add (newMethodDeclaration (name, signature, description));
		}

		return methodDeclarations;
	}

	private static List<MethodDeclaration> parseJavaDoc (Elements methodSummary) {
		List<MethodDeclaration> methodDeclarations = new ArrayList<>();		
		// In the older layout the second cell holds the signature and the description as one text,
		// split below.
		for (Element method : methodSummary.select("td:eq(1)")) {
			String name = method.select ("a[href]:eq(0)").get (0).text(); 					
			String methodSignatureAndDescription = method.text();
			// The signature ends at the first closing parenthesis, for example "foo(int x)" in
			// "foo(int x) Does it".
			int idx = methodSignatureAndDescription.indexOf (')');
			String signature = methodSignatureAndDescription.substring (0, idx+1);
			String description = trimDescription (methodSignatureAndDescription.substring (idx+1));
			methodDeclarations.add (newMethodDeclaration (name, signature, description));
		}

		return methodDeclarations;
	}
	
	private static boolean isJavaDoc9 (Elements methodSummary) {
		return methodSummary.select ("th:eq(2)").size() == 1;
	}
	
	/**
	 * Leading punctuation and spaces are dropped up to the first letter or digit, and text with
	 * neither gives "".
	 */
	private static String trimDescription (String description) {
		int j = -1;
		for (int i = 0; j == -1 && i < description.length(); i++)
			if (Character.isLetterOrDigit (description.charAt(i)))
				j = i;
		return j == -1 ? "" : description.substring (j);
	}

	private static MethodDeclaration newMethodDeclaration (String name, String signature, String description) {		
		return new MethodDeclaration (name, description, getParameters (signature));
	}

	private static List<Parameter> getParameters (String signature) {
		// Removes each lazily matched angle-bracket segment that is directly followed by a
		// non-breaking space.
		signature = signature.replaceAll ("<.*?>(?=\\xa0)", "");
		List<String> parameterNames = parseParameterNames (signature);
		List<String> parameterTypes = parseParameterTypes (signature);
		// The number of names decides how many parameters are built, and each type is taken by the
		// same index.
		int n = parameterNames.size();
		List<Parameter> parameters = new ArrayList<> (n);
		for (int i = 0; i < n; i++) 
			parameters.add (new Parameter (parameterTypes.get (i), parameterNames.get (i)));
		return parameters;
	}

	private static List<String> parseParameterNames (String str) {
		int preIndex  = str.indexOf(160);
		if (preIndex == -1) return Collections.emptyList();
		List<String> parametersNames = new ArrayList<>();
		String tailStr = str.substring(preIndex + 1);
		boolean done = false;
		while (!done) {
			int index = 0;
			char ch = tailStr.charAt(index);
			while (ch != ',' && ch != ')') {
				index++;
				ch = tailStr.charAt(index);
			}
			parametersNames.add(tailStr.substring(0, index));
			if (ch == ')') {
				done = true;
			} else {
				// Skips the comma, then moves past the next non-breaking space to the start of the
				// next name.
				tailStr = tailStr.substring(index + 1);
				preIndex = tailStr.indexOf(160);
				tailStr = tailStr.substring(preIndex + 1);
			}
		}
		return parametersNames;
	}

	private static List<String> parseParameterTypes (String str) {
		str = str.replace (NBSP, ' ');
		String[] strArray = str.split("\\s+");
		// Text with fewer than two tokens, such as "foo()", has no parameters.
		if (strArray.length < 2) return Collections.emptyList();
		List<String> parameterTypes = new ArrayList<>();
		// Even tokens are types. "foo(String a, int b)" splits into "foo(String", "a,", "int" and
		// "b)", giving "String" and "int".
		for (int i = 0; i < strArray.length; i += 2) {
			int index = 0;
			char ch = strArray[i].charAt(index);
			// The first token also carries the method name, so everything up to the parenthesis is
			// skipped.
			if (i == 0 && strArray[i].contains("(")) {
				while (ch != '(') {
					index++;
					ch = strArray[i].charAt(index);
				}
				index++;
			}
			String subStr = strArray[i].substring(index);
			int subIndex = 0;
			// Qualified types are cut after their last dot, so "java.util.List" becomes "List".
			if (subStr.contains(".")) {
				for (int j = 0; j < subStr.length(); j++) {
					if (subStr.charAt(j) == '.') {
						subIndex = j;
					}
				}
				if (subIndex != 0) {
					subIndex++;
				}
			}
			parameterTypes.add(subStr.substring(subIndex));
		}
		return parameterTypes;
	}
}
