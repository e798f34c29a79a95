package ch.e2e.builder.compiler.build.tasks.model.libraries;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Maps the name of each library to the source id of its IDL.
 */
@XmlRootElement (name = "libraryIdlMap")
public class LibraryIdlMap
{
    Map<String, String> map = new HashMap<> ();

    public Map<String, String> getMap ()
    {
        return map;
    }

    public void setMap (Map<String, String> map)
    {
        this.map = map;
    }
}
