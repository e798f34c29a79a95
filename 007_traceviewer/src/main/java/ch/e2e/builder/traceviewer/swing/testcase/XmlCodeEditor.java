/*
 * XML editor whose inspector parses the whole text on each inspection and turns SAX warnings and
 * errors into one-character markers. inspect clears the marker model, points the shared
 * XmlErrorHandler at the current editor and model, and parses. It then tells listeners whether
 * parsing succeeded. The marker model is held in adjusting mode while this runs, and that mode is
 * released later on the Swing event thread.
 */
package ch.e2e.builder.traceviewer.swing.testcase;

import ch.e2e.builder.trace.gui.testcase.AbstractXmlCodeEditor;
import ch.e2e.builder.trace.gui.testcase.AbstractXmlCodeInspector;

import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.CodeInspector;
import com.jidesoft.marker.MarkerModel;

import java.io.StringReader;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.EventListenerList;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlCodeEditor extends AbstractXmlCodeEditor {

	public XmlCodeEditor(final Boolean useCodeInspector) {
		super(useCodeInspector);
	}
	
	public AbstractXmlCodeInspector createCodeInspector() {
		return new XmlCodeInspector();
	}
	
	protected void addCodeInspector(final AbstractXmlCodeInspector codeInspector) {
		// Casts the inspector to the editor library's CodeInspector. Inspectors from
		// createCodeInspector qualify because XmlCodeInspector implements that interface.
		addCodeInspector((CodeInspector) codeInspector);
	}
	
	protected void removeCodeInspector(final AbstractXmlCodeInspector codeInspector) {
		removeCodeInspector((CodeInspector) codeInspector);
	}
		
	/**
	 * Both setters must be called before parsing, since mark uses the editor and the marker model
	 * without checking for null.
	 */
	public static class XmlErrorHandler implements ErrorHandler {
		private CodeEditor codeEditor;
		private MarkerModel markerModel;

		public void setCodeEditor(final CodeEditor codeEditor) {
			this.codeEditor = codeEditor;
		}

		public void setMarkerModel(final MarkerModel markerModel) {
			this.markerModel = markerModel;
		}

		@Override
		public void warning(final SAXParseException exception) throws SAXException {
			// Warnings get marker type 1 and never stop parsing here.
			mark(exception, 1);
		}

		@Override
		public void error(final SAXParseException exception) throws SAXException {
			// Recoverable errors and fatal errors share marker type 0.
			mark(exception, 0);
		}

		@Override
		public void fatalError(final SAXParseException exception) throws SAXException {
			mark(exception, 0);
		}

		private void mark(final SAXParseException exception, final int markerType) {
			// SAX line numbers start at 1, while the editor's line offsets are indexed from 0.
			final int lineStart = codeEditor.getLineStartOffset(exception.getLineNumber() - 1);
			// The marker starts two columns before the reported column, clamped to the line start.
			// Column 5 on a line at offset 100 gives 103, and column 1 gives 99, which is raised
			// to 100.
			final int start = Math.max(lineStart, lineStart + exception.getColumnNumber() - 2);
			markerModel.addMarker(start, start + 1, markerType, exception.getLocalizedMessage());
		}
	}
	
	private static class XmlCodeInspector extends AbstractXmlCodeInspector implements CodeInspector {

		/**
		 * Holds the CodeInspectionListener instances told after each inspection.
		 */
		private final EventListenerList listeners;
		/**
		 * Set only in createErrorHandler, so that must run before inspect, or inspect fails on the
		 * setter calls.
		 */
		private XmlErrorHandler errorHandler;
		private boolean inpectionSuccessful;

		public XmlCodeInspector() {
			listeners = new EventListenerList();
			inpectionSuccessful = true;			
		}

		protected ErrorHandler createErrorHandler() {
			errorHandler = new XmlErrorHandler();
			return errorHandler;
		}
		
		public void inspect(final CodeEditor codeEditor, final DocumentEvent event, final MarkerModel markerModel) {
			// Adjusting mode keeps the cleared and newly added markers together as one update.
			markerModel.setAdjusting(true);
			markerModel.clearMarkers();
			final String text = codeEditor.getText();
			
			if (!text.isEmpty()) {
				try {
					errorHandler.setCodeEditor(codeEditor);
					errorHandler.setMarkerModel(markerModel);
					// The SAXParseException catch below marks failure; the handler has already
					// added markers for the errors it reported.
					parse(new InputSource(new StringReader(text)));
					inpectionSuccessful = true;
					fireInspectionStatusChanged();
				} catch (final SAXParseException exc) {
					inpectionSuccessful = false;
					fireInspectionStatusChanged();
				} catch (final Exception exc) {
					// Any other exception is only printed: the status flag keeps its old value and
					// no listener is told.
					exc.printStackTrace();
				}
			} else {
				// Empty text counts as failure and is parsed not at all, so no markers are added.
				inpectionSuccessful = false;	// no document
				fireInspectionStatusChanged();
			}
			
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					markerModel.setAdjusting(false);
				}
			};
			// Adjusting mode is released on the Swing event thread after the current work, not
			// right away inside inspect.
			SwingUtilities.invokeLater(runnable);
		}

		public void addCodeInspectionListener(final CodeInspectionListener listener) {
			listeners.add(CodeInspectionListener.class, listener);
		}

		public void removeCodeInspectionListener(final CodeInspectionListener listener) {
			listeners.remove(CodeInspectionListener.class, listener);
		}

		private void fireInspectionStatusChanged() {
			// The event is built only when at least one listener exists, and that one event is
			// then passed to every listener.
			CodeInspectionEvent event = null;

			for (final CodeInspectionListener listener : listeners.getListeners(CodeInspectionListener.class)) {
				if (event == null) {
					event = new CodeInspectionEvent(this, inpectionSuccessful);
				}
				listener.inspectionStatusChanged(event);
			}
		}
	}
			
}
