package ch.e2e.builder.trace.gui;

/**
 * Marker of the dialogs of the trace base.
 */
public interface Constants
{
}
