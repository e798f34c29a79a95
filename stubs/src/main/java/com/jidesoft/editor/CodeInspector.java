/*
 * Stand-in for the code inspector of JIDE's commercial code editor
 * (com.jidesoft.editor.CodeInspector, JIDE Code Editor), which no public
 * registry serves. Only what the Trace Analyzer's XML editor uses.
 */
package com.jidesoft.editor;

import com.jidesoft.marker.MarkerModel;

import javax.swing.event.DocumentEvent;

/**
 * Checks the text of a {@link CodeEditor} after each change and marks its
 * errors in the marker model.
 */
public interface CodeInspector {

	void inspect(CodeEditor editor, DocumentEvent event, MarkerModel markerModel);
}
