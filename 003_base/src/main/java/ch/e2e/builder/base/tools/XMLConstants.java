package ch.e2e.builder.base.tools;

/** XML names shared by the builder modules; the modules extend it with their own
 *
 */
public interface XMLConstants {
}
