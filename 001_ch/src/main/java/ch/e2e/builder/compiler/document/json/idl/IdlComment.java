package ch.e2e.builder.compiler.document.json.idl;

/**
 * <p>
 * Class IdlComment.
 * </p>
 */
public class IdlComment {

    private String content;

    /**
     * <p>
     * Getter for the field <code>content</code>.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getContent() {
        return content;
    }

    /**
     * <p>
     * Setter for the field <code>content</code>.
     * </p>
     *
     * @param name a {@link java.lang.String} object.
     */
    public void setContent(String name) {
        this.content = name;
    }
}
