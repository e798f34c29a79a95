/*
 * Stand-in for JIDE's commercial code editor (com.jidesoft.editor.CodeEditor,
 * JIDE Code Editor), which no public registry serves: a plain Swing text area
 * with code inspectors and error markers. Only what the Trace Analyzer's XML
 * editor uses.
 */
package com.jidesoft.editor;

import com.jidesoft.marker.MarkerModel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * A text editor that runs its {@link CodeInspector code inspectors} after each
 * change of the text.
 */
public class CodeEditor extends JPanel {

	private final JTextArea textArea = new JTextArea();
	private final MarkerModel markerModel = new MarkerModel(textArea);
	private final List<CodeInspector> inspectors = new CopyOnWriteArrayList<>();

	public CodeEditor() {
		super(new BorderLayout());
		textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, textArea.getFont().getSize()));
		add(new JScrollPane(textArea), BorderLayout.CENTER);
		textArea.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {
				inspect(e);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				inspect(e);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				// attributes only: the text is unchanged
			}
		});
	}

	public String getText() {
		return textArea.getText();
	}

	public void setText(String text) {
		textArea.setText(text);
		textArea.setCaretPosition(0);
	}

	public void setEditable(boolean editable) {
		textArea.setEditable(editable);
	}

	/**
	 * @param line The line, counted from 0; limited to the lines of the text.
	 * @return The offset of the first character of the line.
	 */
	public int getLineStartOffset(int line) {
		try {
			return textArea.getLineStartOffset(Math.max(0, Math.min(line, textArea.getLineCount() - 1)));
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addCodeInspector(CodeInspector inspector) {
		inspectors.add(inspector);
	}

	public void removeCodeInspector(CodeInspector inspector) {
		inspectors.remove(inspector);
	}

	private void inspect(DocumentEvent event) {
		for (CodeInspector inspector : inspectors) {
			inspector.inspect(this, event, markerModel);
		}
	}
}
