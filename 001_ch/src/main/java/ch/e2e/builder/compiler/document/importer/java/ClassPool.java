/*
 * Keeps constant pool entries in the order they are added, so list position equals pool index only
 * if the caller adds a null entry for each unused slot. Literal values are stored as strings.
 * Class, string, member reference and name-and-type entries are stored as int arrays of the
 * indexes they point to.
 */
package ch.e2e.builder.compiler.document.importer.java;

import java.util.ArrayList;
import java.util.List;

/**
 * The constant pool of a class file as read by {@link ClassParser}: one entry per pool index;
 * references to other entries are kept as their indexes.
 */
public class ClassPool {

    private final List<Object> entries;

    /**
     * entryCount only sizes the list up front; the list still starts empty.
     */
    public ClassPool(int entryCount) {
        this.entries = new ArrayList<>(entryCount);
    }

    public void addNullEntry() {
        this.entries.add(null);
    }

    public void addUtf8Entry(String value) {
        this.entries.add(value);
    }

    /**
     * Numbers are kept as text, so integer, float, long and double entries all read back as
     * strings.
     */
    public void addIntegerEntry(String value) {
        this.entries.add(value);
    }

    public void addFloatEntry(String value) {
        this.entries.add(value);
    }

    public void addLongEntry(String value) {
        this.entries.add(value);
    }

    public void addDoubleEntry(String value) {
        this.entries.add(value);
    }

    public void addClassEntry(int nameIndex) {
        this.entries.add(new int[] { nameIndex });
    }

    public void addStringEntry(int stringIndex) {
        this.entries.add(new int[] { stringIndex });
    }

    public void addFieldRefEntry(int classIndex, int nameTypeIndex) {
        // Field, method and interface references share one two-index layout, so an entry alone
        // does not tell them apart.
        this.entries.add(new int[] { classIndex, nameTypeIndex });
    }

    public void addMethodRefEntry(int classIndex, int nameTypeIndex) {
        this.entries.add(new int[] { classIndex, nameTypeIndex });
    }

    public void addInterfaceRefEntry(int classIndex, int nameTypeIndex) {
        this.entries.add(new int[] { classIndex, nameTypeIndex });
    }

    public void addNameTypeEntry(int nameIndex, int descriptorIndex) {
        this.entries.add(new int[] { nameIndex, descriptorIndex });
    }
}
