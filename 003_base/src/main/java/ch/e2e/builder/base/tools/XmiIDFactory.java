package ch.e2e.builder.base.tools;

import java.util.HashSet;
import java.util.Set;

/** Creates the <code>xmi:id</code>s of a document: <code>&lt;global prefix&gt;&lt;kind&gt;_&lt;key&gt;</code> with
 * characters that may not appear in an XML name replaced by <code>_</code>, and a suffix <code>_1</code>,
 * <code>_2</code>, .. when the id is already given.
 *
 */
public class XmiIDFactory {

    private final Set<String> ids = new HashSet<>();
    private String globalPrefix = "";

    /** Create a new id, unique until the next {@link #reset()}
     *
     * @param key           Names the element, e.g. its qualified name
     * @param kind          The kind of element, e.g. its base class
     * @return              The id
     */
    public String getXmiID(String key, String kind) {
        String base = (globalPrefix + kind + "_" + key).replaceAll("[^\\w.-]", "_");
        String id = base;
        for (int i = 1; !ids.add(id); i++) {
            id = base + "_" + i;
        }
        return id;
    }

    /** @param prefix       Put in front of all ids, e.g. the model name */
    public void setGlobalPrefix(String prefix) {
        globalPrefix = prefix;
    }

    /** Forget the given ids and the global prefix
     *
     */
    public void reset() {
        ids.clear();
        globalPrefix = "";
    }
}
