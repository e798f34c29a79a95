package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.base.util.DateTimeUtil;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.testcase.response.AbstractResponseParser;
import ch.e2e.builder.trace.testcase.uml.UmlObjectWithDiagram;
import ch.e2e.builder.traceviewer.testcase.response.ResponseParser;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Represents this view of an asynchronous testcase.
 */
public abstract class AbstractAsynchronousTestcase extends ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase
        implements UmlObjectWithDiagram {

    private final Identifier identifier;

    /**
     * Creates a new instance of
     * {@link ch.e2e.builder.traceviewer.testcase.AbstractAsynchronousTestcase AbstractAsynchronousTestcase}.
     *
     * @param home The location of the property file.
     * @param identifier The identifier to be used.
     * @param offset The offset of the tye to be used.
     */
    public AbstractAsynchronousTestcase(File home, Identifier identifier, int offset) {
        super(home, offset);

        this.identifier = identifier;
    }

    /**
     * Creates a new instance of
     * {@link ch.e2e.builder.traceviewer.testcase.AbstractAsynchronousTestcase AbstractAsynchronousTestcase}.
     *
     * @param home The location of the property file.
     * @param offset The offset of the tye to be used.
     * @throws FileNotFoundException If there is no properties file at the
     * location home.
     */
    public AbstractAsynchronousTestcase(File home, int offset) throws FileNotFoundException {
        super(home, offset);

        File propertiesFile = new File(home, getName() + ".testcase");
        if (propertiesFile.exists()) {
            identifier = new Identifier((AbstractAsyncTestcaseFolder) getParent(), getProperties());
        } else {
            throw new FileNotFoundException();
        }
    }

    @Override
    public String getLocation() {
        return ((AbstractAsyncTestcaseFolder) getParent()).getLocation();
    }

    private String getSystemLocation() {
        return ((AbstractAsyncTestcaseFolder) getParent()).getSystemLocation();
    }

    public String getRestLocation() {
        return ((AbstractAsyncTestcaseFolder) getParent()).getRestLocation();
    }

    protected AbstractResponseParser getResponseParser() {
        return new ResponseParser();
    }

    /**
     * Stores the properties for this object.
     */
    @Override
    protected void saveProperties() {
        if (identifier != null) {
            setProperty("classifier", identifier.getClassifier());
            setProperty("identifier", identifier.getIdentifier());

            if (identifier.getFirstEntry() != null) setProperty("first.entry", identifier.getFirstEntry().toString());
            if (identifier.getLastEntry() != null) setProperty("last.entry", identifier.getLastEntry().toString());
            setProperty("displayname", identifier.getDisplayName());
            setProperty("location", identifier.getLocation());
        }

        super.saveProperties();
    }

    /**
     * Returns the identifier that is being used for this testcase.
     *
     * @return The identifier that is being used for this testcase.
     */
    public Identifier getIdentifier() {
        return identifier;
    }

    /**
     * Creates a name for this object (used in treeViews).
     *
     * @return The name of this testcase.
     */
    @Override
    public String toString() {
        String name;
        if ((identifier.getDisplayName() == null) || identifier.getDisplayName().isEmpty()) {
            name = DateTimeUtil.formatLocalDateTime(identifier.getLastEntry());
        } else {
            String classifier = identifier.getClassifier();

            int idx = classifier.lastIndexOf('.');
            if (idx == -1) {
                name = classifier;
            } else {
                name = classifier.substring(idx + 1);
            }
            name += " (" + identifier.getDisplayName() + ")";
        }

        return getSystemLocation().equals(identifier.getLocation()) ? name : name + " [" + identifier.getLocation() + "]";
    }

    /**
     * Compares <code>this</code> object with the specified object for order.
     * Returns a negative integer, zero, or a positive integer as this object is
     * less than, equal to, or greater than the specified object.
     *
     * @param o The object to be compared.
     * @return a negative integer, zero, or a positive integer as this object is
     * less than, equal to, or greater than the specified object.
     */
    @Override
    public int compareTo(TestcaseObject o) {
        if (!(o instanceof AbstractAsynchronousTestcase)) {
            throw new ClassCastException("o has to be an instance of " + getClass());
        } else {
            return getIdentifier().compareTo(((AbstractAsynchronousTestcase) o).getIdentifier());
        }
    }

    /**
     * Returns whether this object has diagram support or not.
     *
     * @return Always return true.
     */
    public boolean hasDiagram() {
        return true;
    }

    /**
     * Represents a name/value key object in the testcase.
     */
    public static class Key extends TestcaseObject {

        private final String name;
        private final String value;

        /**
         * Instantiates a new key.
         *
         * @param name The name of this key.
         * @param value The value of this key.
         */
        public Key(String name, String value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Instantiates a new Key object.
         *
         * @param name The name of this key.
         */
        public Key(String name) {
            this(name, null);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name + " = " + value;
        }

        protected void clear() {
        }

        public boolean isLeaf() {
            return true;
        }

        protected void delete() {
        }

        public Object getChild(int index) {
            return null;
        }

        public int getChildCount() {
            return 0;
        }

        public int getIndexOfChild(Object child) {
            return 0;
        }

        public int getType() {
            return 41;
        }
    }
}
