package ch.e2e.builder.base.io;

import java.io.File;

import javax.swing.JFileChooser;

/** Modal file choosers
 *
 */
public final class FileService {

    private FileService() {
    }

    /** Let the user choose a file, which need not exist yet
     *
     * @see #selectFile(File, E2EFileFilter[], String, String, boolean)
     */
    public static File selectFile(File defaultFile, E2EFileFilter[] filters, String title, String subtitle) {
        return selectFile(defaultFile, filters, title, subtitle, false);
    }

    /** Let the user choose a file. A name without extension gets the default extension of the chosen filter.
     *
     * @param defaultFile   The file or folder selected first, may be null
     * @param title         Title of the chooser
     * @param subtitle      Tooltip of the chooser
     * @param existing      <code>true</code> to accept only an existing file
     * @return              The file, or null if the user cancelled or chose a missing file that must exist
     */
    public static File selectFile(File defaultFile, E2EFileFilter[] filters, String title, String subtitle,
            boolean existing) {
        JFileChooser chooser = new JFileChooser();
        if ((defaultFile != null) && defaultFile.isDirectory()) {
            chooser.setCurrentDirectory(defaultFile);
        } else {
            chooser.setSelectedFile(defaultFile);
        }
        chooser.setDialogTitle(title);
        chooser.setToolTipText(subtitle);
        chooser.setAcceptAllFileFilterUsed(false);
        for (E2EFileFilter filter : filters) {
            chooser.addChoosableFileFilter(filter);
        }
        chooser.setFileFilter(filters[0]);
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        if (!file.getName().contains(".")) {
            file = new File(file.getParentFile(),
                    file.getName() + "." + ((E2EFileFilter) chooser.getFileFilter()).getDefaultExtension());
        }
        return (existing && !file.exists()) ? null : file;
    }
}
