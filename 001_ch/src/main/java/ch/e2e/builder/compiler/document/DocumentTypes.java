/*
 * Integer codes from 0 to 10: a folder, then a zip-file group and a plain-file group.
 */
package ch.e2e.builder.compiler.document;

public interface DocumentTypes {

	public static final int FOLDER = 0;
	/**
	 * The zip codes 1 to 5 and the plain-file codes 6 to 10 run in parallel, so each plain-file
	 * code is its zip counterpart plus five.
	 */
	public static final int UML_FILE_ZIP = 1;
	public static final int UML_FILE_ZIP_NO_ERRORS = 2;
	public static final int UML_FILE_ZIP_WARNINGS = 3;
	public static final int UML_FILE_ZIP_ERRORS = 4;
	public static final int UML_FILE_ZIP_FATALS = 5;
	public static final int UML_FILE = 6;
	public static final int UML_FILE_NO_ERRORS = 7;
	public static final int UML_FILE_WARNINGS = 8;
	public static final int UML_FILE_ERRORS = 9;
	public static final int UML_FILE_FATALS = 10;

}
