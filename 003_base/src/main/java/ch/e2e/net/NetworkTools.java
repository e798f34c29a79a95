package ch.e2e.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import ch.e2e.dom.DomUtilities;

/** Static helpers for HTTP requests with XML answers
 *
 */
public final class NetworkTools {

    /** HTTP request methods */
    public enum RequestMethod {
        GET, POST, PUT, DELETE
    }

    private NetworkTools() {
    }

    /** Send an HTTP request and parse the XML answer
     *
     * @param requestProperties the request headers
     * @param body              the request body, or <code>null</code> for none
     * @param readTimeoutMillis the read timeout, 0 or less for none
     * @throws java.net.SocketTimeoutException if the answer does not come in time
     * @throws IOException      if the request fails, the server answers with an error status or the answer is no XML
     */
    public static Document httpRequest(URL url, RequestMethod method, Map<String, String> requestProperties,
            byte[] body, int readTimeoutMillis) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method.name());
            connection.setReadTimeout(Math.max(0, readTimeoutMillis));
            requestProperties.forEach(connection::setRequestProperty);
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage() + ": " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return DomUtilities.parse(in, false, false);
            } catch (ParserConfigurationException | SAXException e) {
                throw new IOException("Invalid XML answer from " + url + ": " + e.getMessage(), e);
            }
        } finally {
            connection.disconnect();
        }
    }

}
