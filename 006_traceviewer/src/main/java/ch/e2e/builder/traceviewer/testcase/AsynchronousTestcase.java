/*
 * Asynchronous testcase that creates an AsynchronousTraceContainer for its traces and builds its
 * UML tree from the trace folder, but only when that folder holds main.activity.xml.
 */
package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.response.AsynchronousTraceContainer;
import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.builder.trace.testcase.uml.UmlObjectFactory;
import ch.e2e.builder.trace.testcase.uml.UmlTree;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Defines a testcase and its related resources
 */
public class AsynchronousTestcase extends AbstractAsynchronousTestcase {
	public AsynchronousTestcase(File home, Identifier identifier) {
		super(home, identifier, 24);
	}

	public AsynchronousTestcase(File home) throws FileNotFoundException {
		super(home, 24);
	}

	@Override
	protected TraceContainer createTraceContainer() {
		return new AsynchronousTraceContainer(this);
	}

	@Override
	public boolean loadUmlTreeFromDisk() {
		boolean loaded = false;
		// The tree is cleared first, so a missing diagram or a failed load leaves it null; the
		// result is true only if the factory returned a tree, and any exception is logged as
		// severe and yields false.
		setUmlTree(null);
		File mainDiagram = new File(getTraceFolder(), "main.activity.xml"); //$NON-NLS-1$
		if (mainDiagram.exists()) {
			try {
				setUmlTree(UmlObjectFactory.createUmlTree(getTraceFolder()));
				UmlTree umlTree = getUmlTree();
				loaded = umlTree != null;
				if (loaded) {
					// Inspection settings are checked only against a tree that actually loaded.
					traceSettings.checkInspection(umlTree);
				}
			} catch (Exception e) {
				// $JL-EXC$ handled as UML tree exception
				logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				logger.throwing(getClass().getName(), "loadUmlTree", e); //$NON-NLS-1$
			}
		}
		return loaded;
	}
}
