/*
 * Default file-backed source. select accepts every id, so it fits any file. The hash is an MD5 of
 * the whole file content, computed on first request and kept for the instance's lifetime. Later
 * edits to the file are not seen by the same instance.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

import javax.xml.bind.DatatypeConverter;

public class ProjectFileSource implements FileSource {

    public static Boolean select(String id){
        // Always true, which makes this the fallback for any id.
        return true;
    }

    private File file;
    private String hash;

    public ProjectFileSource(File file){
        this.file = file;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(getFile());
    }

    @Override
    public String getHash() {
        if(hash == null){
            try {
                // The whole file is read into memory to hash it.
                byte[] b = Files.readAllBytes(Paths.get(file.getPath()));
                byte[] hash = MessageDigest.getInstance("MD5").digest(b);
                // The MD5 digest is 16 bytes, which gives 32 uppercase hex characters.
                this.hash = DatatypeConverter.printHexBinary(hash);
            } catch (Exception e) {
                // The failure value is non-null, so the hash is not computed again.
                hash = "";
            }
        }
        return hash;
    }
}
