package ch.e2e.bridge.server.xslt;

import ch.e2e.bridge.server.JavaVirtualMachine;
import ch.e2e.bridge.server.RequestElement;
import ch.e2e.io.ZipUtilities;
import ch.e2e.resource.Properties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class XSLTExtractUtilities {
  public static final String XSLT_GLOBAL_LIBRARY_PATH = "xslt/lib";
  public static final String XSLT_REPOSITORY_LIBRARY_PATH = "repository/xslt/lib";
  public static final String XSLT_SRC_PATH = "repository/xslt/src";

  /**
   * Unpack XSLTArchive if exists.
   * First look if archive is already extracted, if not than unpack it.
   *
   * @param archives ArrayList<RequestElement> contains XSLTArchives to extract.
   */
  public static void unpackXSLTArchives(ArrayList archives) {
    if (archives != null) {
      final File extraction = new File(new File(JavaVirtualMachine.getInstancesHome(), XSLT_GLOBAL_LIBRARY_PATH), ".extracted");
      final Properties extractProperties = new Properties(extraction);

      final boolean extractRepository = extractRepository();

      final File xsltSrcDir = new File(XSLT_SRC_PATH);
      if (!xsltSrcDir.exists()) {
        xsltSrcDir.mkdirs();
      }

      for (Object archive : archives) {
        try {
          final RequestElement archiveElement = (RequestElement) archive;
          final boolean deploy = Boolean.parseBoolean(archiveElement.getAttribute("deploy"));
          if (deploy && extractRepository) {
            // Extract from repository
            extractXSLTArchive(archiveElement, xsltSrcDir);
          } else {
            // Extract from instance library
            extractXSLTArchive(archiveElement, xsltSrcDir, extractProperties);
          }
        } catch (IOException e) {
          XSLTLogger.getInstance().error(XSLTError.UNPACK_ARCHIVES, String.format("Caught a %s: %s", e.getClass().getName(), e.getMessage()), e);
        }
      }

      try {
        extractProperties.write(false);
      } catch (IOException e) {
        XSLTLogger.getInstance().error(XSLTError.UNPACK_ARCHIVES, String.format("Caught a %s: %s", e.getClass().getName(), e.getMessage()), e);

      }
    }
  }

  /**
   * Marks the repository library folder as extracted by creating a .extracted file in it.
   *
   * @return boolean true if repository was not already marked as extracted; otherwise false.
   */
  private static boolean extractRepository() {
    final File repostoryFolder = new File(XSLT_REPOSITORY_LIBRARY_PATH);
    if (!repostoryFolder.exists()) {
      repostoryFolder.mkdirs();
    }
    final File extractedFile = new File(repostoryFolder, ".extracted");
    boolean result = !extractedFile.exists();
    FileWriter out = null;
    try {
      out = new FileWriter(extractedFile);
    } catch (IOException e) {
      XSLTLogger.getInstance().error(XSLTError.EXTRACT_REPOSITORY, String.format("Caught a %s: %s", e.getClass().getName(), e.getMessage()), e);

    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException ioe) {
        }
      }
    }
    return result;
  }

  /**
   * Extract XSLTArchive from repository.
   *
   * @param archiveElement the archive filename
   * @param xsltSrcDir     the xslt source directory
   * @throws IOException if extraction / relocation fails.
   */
  private static void extractXSLTArchive(RequestElement archiveElement, File xsltSrcDir) throws IOException {
    final File xsltFolder = new File(XSLT_REPOSITORY_LIBRARY_PATH);
    final File archive = new File(xsltFolder, archiveElement.getAttribute("filename"));
    ZipUtilities.extract(archive, xsltSrcDir);
  }

  /**
   * Extract XSLTArchive from the instance library if it changed since the last extraction.
   *
   * @param archiveElement   the archive filename
   * @param xsltSrcDir       the xslt source directory
   * @param extractProperties the xslt library extract properties file.
   * @throws IOException if extraction / relocation fails.
   */
  private static void extractXSLTArchive(RequestElement archiveElement, File xsltSrcDir, Properties extractProperties) throws IOException {
  final File xsltFolder = new File(JavaVirtualMachine.getInstancesHome(), XSLT_GLOBAL_LIBRARY_PATH);
    final String filename = archiveElement.getAttribute("filename");
    final long lastModified = extractProperties.getInteger(filename, 0);
    final File archive = new File(xsltFolder, filename);
    if (archive.lastModified() > lastModified) {
      ZipUtilities.extract(archive, xsltSrcDir);
      extractProperties.setProperty(filename, archive.lastModified());
    }
  }
}
