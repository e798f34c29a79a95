package ch.e2e.builder.base.io;

import javax.swing.filechooser.FileFilter;

/** A file filter of a {@link FileService} chooser, with the extension given to a chosen name without one
 *
 */
public abstract class E2EFileFilter extends FileFilter {

    /** @return             The extension without dot, e.g. <code>wsdl</code> */
    public abstract String getDefaultExtension();
}
