/*
 * Tabfile for the inspection list; outside libraries its full name is always "inspection.list"
 * with no extension, while libraries keep the base naming.
 */
package ch.e2e.builder.compiler.build.types.addons;

import ch.e2e.builder.compiler.build.types.XmlTabfile;

public class InspectionListTabfile extends XmlTabfile
{

  public InspectionListTabfile(String rootElementName, String name, String filename)
  {
    super(rootElementName, name, filename);
  }

  public String getFullName(boolean library) {
    return library ? super.getFullName(library) : "inspection.list";
  }

}
