/*
 * Declares an empty public class with no fields or methods.
 */
package ch.e2e.crypto;

public class Configuration {
}
