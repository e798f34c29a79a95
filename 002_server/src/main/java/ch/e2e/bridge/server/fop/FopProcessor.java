/*
 * Holds a renderer name and a transformer factory name, both set once by the constructor and only
 * read back through the getters.
 */
package ch.e2e.bridge.server.fop;

/**
 * Stores the Fop configuration
 */
public class FopProcessor {
  
  private String renderer;
  
  private String transformerFactory;
  
  public FopProcessor(String renderer, String transformerFactory) {
    this.renderer = renderer;
    this.transformerFactory = transformerFactory;
  }
  
  public String getRenderer() {
    return renderer;
  }
  
  public String getTransformerFactory() {
    return transformerFactory;
  }
  
}
