package ch.e2e.io;

/** Receives the text written to a redirected standard stream
 *
 * @see SystemOutRedirector
 * @see SystemErrRedirector
 */
public interface OutputDestination {

    void print(String text);

    void println();

    void println(String text);

}
