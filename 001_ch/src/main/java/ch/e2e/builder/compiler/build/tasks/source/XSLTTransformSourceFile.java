/*
 * Wraps a project file so the XML transform API can read it as a stream source; a static check
 * decides which ids this applies to.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import java.io.File;

import javax.xml.transform.stream.StreamSource;

/**
 *
 * A transform source file.
 */
public class XSLTTransformSourceFile extends ProjectFileSource implements XSLTTransformSource{
    
    /**
     * The suffix match is case-sensitive, so "a.XML" is rejected; a null id throws
     * NullPointerException.
     */
    public static Boolean select(String id){
        return id.endsWith(".xml");
    }
    
    public XSLTTransformSourceFile(File file){
        super(file);
    }
    
    @Override
    public javax.xml.transform.Source getXSLTTransformSource(){
        return new StreamSource(getFile());
    }
}
