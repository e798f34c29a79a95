/*
 * Reads the start of a Java class file from a byte array: it checks the magic number, then the
 * version, then reads the constant pool into a ClassPool and returns it, leaving any later bytes
 * unread. Each pool entry is a tag byte followed by tag-specific fields. Numeric constants are
 * stored as Java literal text, and references are stored as pool indices.
 */
package ch.e2e.builder.compiler.document.importer.java;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Java Class Parser
 */
public class ClassParser implements ParserConstants {

    /**
     * Throws ClassParserException on a bad magic number, version or tag, and IOException if the
     * bytes end before the pool is complete.
     */
    public ClassPool parse(byte[] bytes) throws IOException, ClassParserException {
        final ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        DataInputStream in = new DataInputStream(is);

        readMagic(in);
        readVersion(in);

        ClassPool pool = readClassPool(in);
        in.close();
        return pool;
    }

    private void readMagic(DataInputStream in) throws ClassParserException, IOException {
        // readInt reads four bytes big-endian, the byte order class files use.
        int magic = in.readInt();
        // 0xCAFEBABE
        if (magic != -889275714)
            throw new ClassParserException("Invalid Magic Number");
    }

    private void readVersion(DataInputStream in) throws ClassParserException, IOException {
        // The class file stores the minor version before the major one.
        short minor = in.readShort();
        short major = in.readShort();

        if (!supportedMajorMinor(major, minor))
            throw new ClassParserException("(Major: " + major + ", Minor: " + minor + ") version not supported");
    }

    /**
     * Accepts 45.3 up to any 48.x: for example 45.2 is rejected, 47.0 and 48.5 are accepted, and
     * 49.0 is rejected.
     */
    private boolean supportedMajorMinor(short major, short minor) {
        if (major == 45) {
            return minor >= 3;
        } else if ((major >= 46) && (major <= 48)) {
            return true;
        } else {
            return false;
        }
    }

    private ClassPool readClassPool(DataInputStream in) throws IOException, ClassParserException {
        // The count is one more than the number of usable indices, because index 0 is never
        // stored; a count of 5 means entries 1 to 4.
        int entryCount = in.readShort();
        ClassPool pool = new ClassPool(entryCount);
        readCpEntries(in, entryCount, pool);
        return pool;
    }

    private void readCpEntries(DataInputStream in, int entryCount, ClassPool pool) throws IOException, ClassParserException {
        // Fills slot 0 so that list positions in the pool match the one-based indices that later
        // entries refer to.
        pool.addNullEntry();

        // i is the pool index of the entry being read; it bounds the loop and appears in the error
        // message.
        for (int i = 1; i < entryCount; ++i) {

            byte tagByte = in.readByte();

            switch (tagByte) {
                case 1: { // UTF8
                    readTagUtf8(in, pool);
                    break;
                }

                case 3: { // Integer
                    readTagInteger(in, pool);
                    break;
                }

                case 4: { // Float
                    readTagFloat(in, pool);
                    break;
                }

                case 5: { // Long, takes two entries
                    readTagLong(in, pool);
                    // A Long uses two indices, so i skips one to match the filler entry
                    // readTagLong adds; a Long at index 3 puts the next entry at index 5.
                    i++;
                    break;
                }

                case 6: { // Double, takes two entries
                    readTagDouble(in, pool);
                    i++;
                    break;
                }

                case 7: { // Class
                    readTagClass(in, pool);
                    break;
                }

                case 8: { // String
                    readTagString(in, pool);
                    break;
                }

                case 9: { // Field reference
                    readTagFieldRef(in, pool);
                    break;
                }

                case 10: { // Method reference
                    readTagMethodRef(in, pool);
                    break;
                }

                case 11: { // Interface method reference
                    readTagInterfaceRef(in, pool);
                    break;
                }

                case 12: { // Name and type
                    readTagNameType(in, pool);
                    break;
                }

                default: {
                    // Any other tag, such as 2, stops parsing, since the size of its fields is
                    // unknown and later bytes could not be read.
                    throw new ClassParserException("TagByte " + tagByte + " Invalid for ConstantPool Entry #" + i);
                }
            }
        }
    }

    private void readTagUtf8(DataInputStream in, ClassPool pool) throws IOException {
        // readUTF reads a two-byte length followed by modified UTF-8, the encoding of this entry
        // type.
        String utfString = in.readUTF();
        pool.addUtf8Entry(utfString);
    }

    private void readTagInteger(DataInputStream in, ClassPool pool) throws IOException {

        int intValue = in.readInt();
        pool.addIntegerEntry(String.valueOf(intValue));
    }

    private void readTagFloat(DataInputStream in, ClassPool pool) throws IOException {

        float floatValue = in.readFloat();
        // The suffix marks a float literal, so 1.5 is stored as "1.5f".
        pool.addFloatEntry(String.valueOf(floatValue) + "f");
    }

    private void readTagLong(DataInputStream in, ClassPool pool) throws IOException {

        long longValue = in.readLong();
        // The suffix marks a long literal, so 10 is stored as "10L".
        pool.addLongEntry(String.valueOf(longValue) + "L");
        // The empty second slot keeps the following entries at their indices.
        pool.addNullEntry();
    }

    private void readTagDouble(DataInputStream in, ClassPool pool) throws IOException {

        double doubleValue = in.readDouble();
        // No suffix is needed, since text such as "2.0" already reads as a double literal.
        pool.addDoubleEntry(String.valueOf(doubleValue));
        pool.addNullEntry();
    }

    private void readTagClass(DataInputStream in, ClassPool pool) throws IOException {

        // Index of the Utf8 entry holding the class name.
        int classIndex = in.readShort();
        pool.addClassEntry(classIndex);
    }

    private void readTagString(DataInputStream in, ClassPool pool) throws IOException {

        int stringIndex = in.readShort();
        // Index of the Utf8 entry holding the string's value.
        pool.addStringEntry(stringIndex);
    }

    private void readTagFieldRef(DataInputStream in, ClassPool pool) throws IOException {

        // The class index comes first, then the index of a name-and-type entry.
        int classIndex = in.readShort();
        int nameType = in.readShort();
        pool.addFieldRefEntry(classIndex, nameType);
    }

    private void readTagMethodRef(DataInputStream in, ClassPool pool) throws IOException {

        int classIndex = in.readShort();
        int nameType = in.readShort();
        pool.addMethodRefEntry(classIndex, nameType);
    }

    private void readTagInterfaceRef(DataInputStream in, ClassPool pool) throws IOException {

        int classIndex = in.readShort();
        int nameType = in.readShort();
        pool.addInterfaceRefEntry(classIndex, nameType);
    }


    private void readTagNameType(DataInputStream in, ClassPool pool) throws IOException {

        // Both indices point to Utf8 entries: the member name, then its descriptor.
        int nameIndex = in.readShort();
        int descIndex = in.readShort();
        pool.addNameTypeEntry(nameIndex, descIndex);
    }

}
