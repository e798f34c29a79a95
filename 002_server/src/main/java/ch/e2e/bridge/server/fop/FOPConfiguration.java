/*
 * Makes sure a FOP configuration file exists at a fixed path relative to the working directory.
 * When no user configuration is given and the file is missing, the constructor reads a template
 * from the classpath. It replaces the CONSOLE_HOME and INSTANCES_HOME properties in the template's
 * directory elements with absolute paths from the JVM settings, then writes the file. getFile
 * returns that fixed path in every case.
 */
package ch.e2e.bridge.server.fop;

import ch.e2e.bridge.server.JavaVirtualMachine;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Utility for handling of the configuration file of FOP
 */
public class FOPConfiguration  {

  private File configFile = new File("./repository/fop/fop.xconf");

  public FOPConfiguration(String userconfig) throws
	IOException,
	ParserConfigurationException,
	SAXException,
	TransformerException {
	// An existing file is never overwritten, and a non-null userconfig skips creation.
	if ((userconfig == null) && (!this.configFile.exists())) {
  	  // The parent folders must exist before serialize can write the file.
  	  this.configFile.getParentFile().mkdirs();
  	  Document configTemplate
  		= DomUtilities.parseFromClasspath(
  		  "ch/e2e/bridge/server/fop/fopConfTemplate.xml", 
  		  false, false, false
  		);
  	  replacePathVariables(
  		configTemplate.getElementsByTagName("directory")
  	  );
  	  DomUtilities.serialize(this.configFile, configTemplate, true);
	}
  }

  private void replacePathVariables(NodeList directories) {
    HashMap<String, String> properties = new HashMap<String, String>();
    String path = FileUtilities.getAbsolutePath(JavaVirtualMachine.getConsoleHome());
    properties.put("CONSOLE_HOME", path);
    path = FileUtilities.getAbsolutePath(JavaVirtualMachine.getInstancesHome());
    properties.put("INSTANCES_HOME", path);
    int length = directories.getLength();
    for (int i = 0; i < length; i++) {
      Element directory = (Element)directories.item(i);
      // Only elements whose single child is a text node are rewritten; empty or mixed content is
      // left as is.
      if (
        (directory.getChildNodes().getLength() == 1)
		&& (directory.getFirstChild().getNodeType() == Node.TEXT_NODE)
	  ) {
        Text text = (Text)directory.getFirstChild();
        String value = StringTools.replaceProperties(text.getData(), properties);
        text.setData(value);
      }
    }

  }

  /**
   * @return The configuration file of FOP.
  */
  public File getFile() {
	return this.configFile;
  }

}
