/*
 * A lazily created singleton that pools XSLT Transformers per XSLTScript, built through
 * XSLTTransformerFactory. Pool limits come from xsltTransformerPool.properties in the jar files
 * path, with defaults for any key that is not set. Callers borrow with a script and session, use
 * the transformer, and return it under the same script. Parameters are cleared on return so the
 * next borrower starts without them. newTransformer builds a separate transformer outside the
 * pool.
 */
package ch.e2e.bridge.server.xslt;

import ch.e2e.bridge.server.JavaVirtualMachine;
import ch.e2e.bridge.server.session.Session;
import ch.e2e.resource.Properties;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

public class TransformerLoader {

  private static TransformerLoader transformerLoader;

  private final GenericKeyedObjectPool<XSLTScript, Transformer> transformerPool;

  private TransformerLoader() {
    transformerPool = new GenericKeyedObjectPool<>(new XSLTTransformerFactory());

    //Get initial parameters
    final File transfomerProperties = new File(JavaVirtualMachine.getJarfilesPath(), "xsltTransformerPool.properties");
    final ch.e2e.resource.Properties properties = new ch.e2e.resource.Properties(transfomerProperties);
    // Defaults: 1 min idle, 5 max idle, 5 max active, max total -1, eviction after 600000 ms (10
    // minutes) idle, an eviction run every 540000 ms (9 minutes), and 3 objects tested per run.
    transformerPool.setMinIdle((int) properties.getInteger("min.idle", 1));
    transformerPool.setMaxIdle((int) properties.getInteger("max.idle", 5));
    transformerPool.setMaxActive((int) properties.getInteger("max.active", 5));
    transformerPool.setMaxTotal((int) properties.getInteger("max.total", -1));
    transformerPool.setMinEvictableIdleTimeMillis((int) properties.getInteger("min.evictable.idle.time", 600000));
    transformerPool.setTimeBetweenEvictionRunsMillis((int) properties.getInteger("time.between.eviction.time.runs", 540000));
    transformerPool.setNumTestsPerEvictionRun((int) properties.getInteger("num.tests.per.eviction.run", 3));
  }

  public static TransformerLoader getInstance() {
    if (transformerLoader == null) {
      transformerLoader = new TransformerLoader();
    }
    return transformerLoader;
  }

  /**
   * The session is set on the script, which is the pool key, before borrowing; exceptions from the
   * pool propagate to the caller.
   */
  public Transformer borrowTransformer(XSLTScript script, Session session) throws Exception {
    script.setSession(session);
    return transformerPool.borrowObject(script);
  }

  public void returnTransformer(XSLTScript script, Transformer transformer) throws Exception {
    transformer.clearParameters();
    transformerPool.returnObject(script, transformer);
  }

  /**
   * A null name uses the platform default TransformerFactory, and any other name goes through
   * XSLTTransformerFactory. Without a stylesheet, JAXP gives an identity transformer.
   */
  public Transformer newTransformer(final String transformerFactory)
      throws TransformerConfigurationException, IOException {
    Transformer transformer;
    if (transformerFactory == null) {
      final TransformerFactory factory = TransformerFactory.newInstance();
      transformer = factory.newTransformer();
    } else {
      transformer = XSLTTransformerFactory.getTransformerFactory(transformerFactory).newTransformer();
    }
    return transformer;
  }
}
