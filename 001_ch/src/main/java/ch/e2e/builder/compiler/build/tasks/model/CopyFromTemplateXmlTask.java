/*
 * Template copy task for ids under "uml/" that end in "xuml_base.xml". The copied destination file
 * is exposed as an XSLT transform source.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

/**
 * Copy task for XML files from the template folder, usable as XSLT transform source.
 *
 */
public class CopyFromTemplateXmlTask extends CopyFromTemplateTask implements XSLTTransformSource {

  public static Boolean select(String id) {
    return id.startsWith("uml/") && id.endsWith("xuml_base.xml");
  }

  public CopyFromTemplateXmlTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  public Source getXSLTTransformSource() {
    // Returns null when building the StreamSource throws; callers must allow for a missing source.
    Source source = null;
    try {
      source = new StreamSource(getDestinationFile());
    } catch (Exception e) {
    }
    return source;
  }

}
