/*
 * Empty class with no fields or methods.
 */
package ch.e2e.builder.traceviewer.execute.soap;

public class TestcaseTrace {

}
