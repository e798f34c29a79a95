/*
 * Stand-in for the marker model of JIDE's commercial code editor
 * (com.jidesoft.marker.MarkerModel, JIDE Code Editor), which no public
 * registry serves. Only what the Trace Analyzer's XML editor uses.
 */
package com.jidesoft.marker;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * The error and warning markers of a text component, shown as highlights with
 * their messages as tooltip. While the model is adjusting, changes are
 * collected and shown when the adjusting ends.
 */
public class MarkerModel {

	private static final Highlighter.HighlightPainter[] PAINTERS = {
		new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 160, 160)),	// 0: error
		new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 230, 140))	// 1: warning
	};

	private final JTextComponent textComponent;
	private final List<Marker> markers = new ArrayList<>();
	private final List<Object> highlights = new ArrayList<>();
	private boolean adjusting;

	public MarkerModel(JTextComponent textComponent) {
		this.textComponent = textComponent;
	}

	/**
	 * @param type 0 for an error, 1 for a warning.
	 */
	public void addMarker(int startOffset, int endOffset, int type, String message) {
		markers.add(new Marker(startOffset, endOffset, type, message));
		show();
	}

	public void clearMarkers() {
		markers.clear();
		show();
	}

	public void setAdjusting(boolean adjusting) {
		this.adjusting = adjusting;
		show();
	}

	private void show() {
		if (adjusting) {
			return;
		}
		Highlighter highlighter = textComponent.getHighlighter();
		highlights.forEach(highlighter::removeHighlight);
		highlights.clear();
		for (Marker marker : markers) {
			try {
				highlights.add(highlighter.addHighlight(marker.start, marker.end, PAINTERS[marker.type == 0 ? 0 : 1]));
			} catch (BadLocationException e) {
				// outside of the text: not shown
			}
		}
		textComponent.setToolTipText(markers.isEmpty() ? null
				: markers.stream().map(m -> m.message).collect(Collectors.joining(" | ")));
	}

	private static final class Marker {

		final int start;
		final int end;
		final int type;
		final String message;

		Marker(int start, int end, int type, String message) {
			this.start = start;
			this.end = end;
			this.type = type;
			this.message = message;
		}
	}
}
