package ch.e2e.io;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Static helpers to copy, list and delete files
 *
 */
public final class FileUtilities {

    private static final File[] NO_FILES = new File[0];

    private FileUtilities() {
    }

    /** Copy a stream and close both streams
     *
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        copy(in, out, true);
    }

    /** Copy a stream; the input stream is always closed
     *
     * @param closeOutput       <code>false</code> to leave the output stream open (e.g. a zip entry)
     */
    public static void copy(InputStream in, OutputStream out, boolean closeOutput) throws IOException {
        try (InputStream input = in) {
            input.transferTo(out);
            out.flush();
        } finally {
            if (closeOutput) {
                out.close();
            }
        }
    }

    /** Copy all characters and close both streams
     *
     */
    public static void copy(Reader in, Writer out) throws IOException {
        try (Reader input = in; Writer output = out) {
            input.transferTo(output);
        }
    }

    public static void copyFile(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Copy a class path resource into a stream and close it
     *
     * @throws IOException      if the resource does not exist
     */
    public static void copyFromClasspath(String resource, OutputStream out) throws IOException {
        InputStream in = FileUtilities.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            out.close();
            throw new IOException("Resource not found on the class path: " + resource);
        }
        copy(in, out);
    }

    /** Delete the files the filter accepts
     *
     * @param recursive         also delete in the subdirectories
     */
    public static void delete(File directory, FileFilter filter, boolean recursive) {
        for (File file : listFiles(directory, null)) {
            if (file.isDirectory() && recursive) {
                delete(file, filter, true);
            }
            if (filter.accept(file) && !file.delete()) {
                Logging.logger.warning("Could not delete " + file);
            }
        }
    }

    /** Delete a directory with all its content
     *
     * @throws FilesNotDeletedException listing the files that could not be deleted
     */
    public static void deleteDirectory(File directory) throws FilesNotDeletedException {
        List<File> notDeleted = new ArrayList<>();
        deleteAll(directory, notDeleted);
        if (!notDeleted.isEmpty()) {
            throw new FilesNotDeletedException(notDeleted);
        }
    }

    private static void deleteAll(File file, List<File> notDeleted) {
        for (File child : listFiles(file, null)) {
            deleteAll(child, notDeleted);
        }
        if (file.exists() && !file.delete()) {
            notDeleted.add(file);
        }
    }

    /** Delete a directory with all its content, ignoring failures
     *
     */
    public static void silentDeleteDirectory(File directory) {
        deleteAll(directory, new ArrayList<>());
    }

    /** Delete the content of a directory, ignoring failures; the directory itself remains
     *
     */
    public static void silentDeleteAll(File directory) {
        for (File child : listFiles(directory, null)) {
            deleteAll(child, new ArrayList<>());
        }
    }

    /** @return the canonical path of the file, or its absolute path if the canonical one cannot be determined */
    public static String getAbsolutePath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /** @return the path of the file relative to the base directory, or its absolute path if it is not below the base */
    public static String getRelativePath(File file, File base) {
        String path = getAbsolutePath(file);
        String basePath = getAbsolutePath(base);
        if (path.equals(basePath)) {
            return "";
        }
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return path.startsWith(basePath) ? path.substring(basePath.length()) : path;
    }

    /** @return the immediate subdirectories */
    public static File[] getAllDirectories(File directory) {
        return listFiles(directory, File::isDirectory);
    }

    /** @return the immediate subdirectories, except those with one of the excluded names */
    public static File[] getAllDirectories(File directory, String[] excluded) {
        List<String> names = Arrays.asList(excluded);
        return listFiles(directory, f -> f.isDirectory() && !names.contains(f.getName()));
    }

    /** @return the files (not directories) of the directory */
    public static File[] getAllFiles(File directory, boolean recursive) {
        return getFileList(directory, File::isFile, recursive);
    }

    public static File[] getFileList(File directory, FileFilter filter) {
        return listFiles(directory, filter);
    }

    /** @return the files the filter accepts, with those of all subdirectories if recursive */
    public static File[] getFileList(File directory, FileFilter filter, boolean recursive) {
        List<File> result = new ArrayList<>(Arrays.asList(listFiles(directory, filter)));
        if (recursive) {
            for (File subdirectory : getAllDirectories(directory)) {
                result.addAll(Arrays.asList(getFileList(subdirectory, filter, true)));
            }
        }
        return result.toArray(NO_FILES);
    }

    public static File[] getFileList(String directory, FileFilter filter, boolean recursive) {
        return getFileList(new File(directory), filter, recursive);
    }

    private static File[] listFiles(File directory, FileFilter filter) {
        File[] files = directory.listFiles(filter);
        return files != null ? files : NO_FILES;
    }

}
