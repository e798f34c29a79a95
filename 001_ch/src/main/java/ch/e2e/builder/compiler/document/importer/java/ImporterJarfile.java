/*
 * Wraps a jar file with three import flags (boot, deploy and service creation), whose defaults are
 * off, on and on. Equality and hashing rest on the file alone, so two wrappers of the same file
 * with different flags still count as equal.
 */
package ch.e2e.builder.compiler.document.importer.java;

import java.io.File;

public class ImporterJarfile {

    private File originalFile;
    private boolean boot = false;
    private boolean deploy = true;
    private boolean createService = true; 
    
    public ImporterJarfile(File originalFile) {
        this.originalFile = originalFile;
    }
    
    public String getName() {
        return this.originalFile.getName();
    }

    public String getBasename() {
        String name = getName();
        
        // Cuts at the last ".jar", so "lib.jar" gives "lib" and "a.jar.jar" gives "a.jar"; a name
        // without ".jar" is returned whole.
        int idx = name.lastIndexOf(".jar");
        if (idx > -1) {
            name = name.substring(0, idx);
        }
        
        return name;
    }

    public long lastModified() {
        return this.originalFile.lastModified();
    }
    
    public File getOriginalFile() {
        return this.originalFile;
    }
    
    public boolean isBoot() {
        return this.boot;
    }
    
    public void setBoot(boolean boot) {
        this.boot = boot;
    }

    public boolean isDeploy() {
        return this.deploy;
    }
    
    public void setDeploy(boolean deploy) {
        this.deploy = deploy;
    }

    @Override
    public int hashCode() {
        // Matches equals, which also compares only the file, so the class works as a key in hash
        // sets and maps.
        return this.originalFile.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        // The null check is redundant with instanceof but keeps the result false for null.
        boolean result = obj != null && obj instanceof ImporterJarfile;
        if (result) {
            result = ((ImporterJarfile) obj).originalFile.equals(this.originalFile);
        }
        return result;
    }

    public void setCreateService(boolean createService) {
        this.createService = createService;
    }

    public boolean isCreateService() {
        return this.createService;
    }
}
