/*
 * Builds and sends one multipart/form-data HTTP request over an HttpURLConnection, then reads the
 * server's reply. The calls must come in order: the constructor, then openConnection (which also
 * fixes the boundary and the Content-Type header), then any header or authentication calls, then
 * any number of sendParameter, sendFile or sendStream parts, then flush, and finally
 * getResultStream or getAnswer. Each part writer builds the whole part in an in-memory buffer and
 * copies it to the connection's output stream. The shared boundary field ties the header and every
 * part delimiter together.
 */
package ch.e2e.builder.compiler.net;

import ch.e2e.io.Base64Tools;
import ch.e2e.io.FileUtilities;
import ch.e2e.util.StringTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidKeyException;

public class MultipartFormRequest
{
	private static final String AUTHORIZATION = "Authorization";
	private static final String BASIC = "Basic";
	private URL url;
	private HttpURLConnection urlConnection;
	/**
	 * Set by openConnection; the Content-Type header, every part's opening delimiter and the
	 * closing delimiter in flush all use this value, so they must match.
	 */
	private String boundary;
	private int boundaryCounter;

	/**
	 * Only parses the URL; no network access happens until openConnection.
	 */
	public MultipartFormRequest(String url) throws MalformedURLException, IOException
	{
		this.url = new URL(url);
		boundaryCounter = 0;
	}

	/**
	 * Must run before every other instance method, because they all use urlConnection, which stays
	 * null until this runs. protocol is the HTTP method name, such as "POST".
	 */
	public void openConnection(String protocol) throws ProtocolException, IOException
	{
		this.urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setDoOutput(true);
		urlConnection.setDoInput(true);
		urlConnection.setUseCaches(false);
		urlConnection.setRequestMethod(protocol);

		// Only a 30 second read timeout is set; connecting uses the connection's default timeout.
		urlConnection.setReadTimeout(30000);
		// The boundary has to exist before the Content-Type header below is built from it.
		createBoundary();
		urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	/**
	 * Either value being null throws InvalidKeyException and sets no header. For user "a" and
	 * password "b", the string "a:b" is encoded.
	 */
	public void setBasicAuthentication(String userName, String password) throws InvalidKeyException
	{
		if(userName != null && password != null)
		{
			// Only the credentials are Base64 encoded, the scheme stays in clear text
			String value = BASIC + " " + Base64Tools.encodeToString(userName + ":" + password);
			addHeaderField(AUTHORIZATION, value);
		} else
		{
			throw new InvalidKeyException("Username and password must not be null.");
		}
	}

	/**
	 * Request headers have to be set before the first part is written, because that opens the
	 * output stream.
	 */
	public void addHeaderField(String name, String value)
	{
		urlConnection.setRequestProperty(name, value);
	}

	public void closeConnection()
	{
		urlConnection.disconnect();
	}

	/**
	 * Writes one text field as "--boundary", a Content-Disposition line, a blank line, the value
	 * and CRLF. The bytes use the platform default charset, and a null value throws
	 * NullPointerException.
	 */
	public void sendParameter(final String name, final String value) throws IOException
	{
		final ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		// Parameter-Header schreiben
		byteOut.write(("--" + boundary + "\r\n").getBytes());
		byteOut.write(("Content-Disposition: form-data;" + "name=\"" + name + "\"").getBytes());
		byteOut.write("\r\n\r\n".getBytes());

		// Parameter-Inhalt
		byteOut.write(value.getBytes());

		byteOut.write("\r\n".getBytes());

		byteOut.writeTo(urlConnection.getOutputStream());
		// Quellen und Ziele leeren
		byteOut.flush();
		byteOut.close();
		urlConnection.getOutputStream().flush();
	}

	public void sendFile(String paramName, File file) throws FileNotFoundException, IOException
	{
		final ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		// Parameter-Header schreiben
		byteOut.write(("--" + boundary + "\r\n").getBytes());
		// The part's filename is the file's absolute local path, and every file is declared as
		// application/octet-stream.
		byteOut.write(("Content-Disposition: form-data;" + "name=\"" + paramName + "\";" + " filename=" + "\"" + file.getAbsolutePath()
				+ "\"" + "\r\n" + "Content-Type: application/octet-stream" + "\r\n").getBytes());
		byteOut.write("\r\n".getBytes());

		// Parameter-Inhalt
		final FileInputStream uploadFileReader = new FileInputStream(file);
		// The whole file is copied into memory before anything reaches the connection, so memory
		// use grows with the file size.
		FileUtilities.copy(uploadFileReader, byteOut);
		byteOut.write("\r\n".getBytes());

		byteOut.writeTo(urlConnection.getOutputStream());
		// Quellen und Ziele leeren
		byteOut.flush();
		byteOut.close();
		urlConnection.getOutputStream().flush();
	}

	/**
	 * Works like sendFile, but the caller supplies the filename, no Content-Type line is written,
	 * and the caller keeps ownership of the stream.
	 */
	public void sendStream(String paramName, String filename, InputStream in) throws FileNotFoundException, IOException
	{
		final ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		// Parameter-Header schreiben
		byteOut.write(("--" + boundary + "\r\n").getBytes());
		byteOut.write(("Content-Disposition: form-data;" + "name=\"" + paramName + "\";" + " filename=" + "\"" + filename + "\"" + "\r\n")
				.getBytes());
		byteOut.write("\r\n".getBytes());

		// Parameter-Inhalt
		FileUtilities.copy(in, byteOut);
		byteOut.write("\r\n".getBytes());

		byteOut.writeTo(urlConnection.getOutputStream());
		// Quellen und Ziele leeren
		byteOut.flush();
		byteOut.close();
		urlConnection.getOutputStream().flush();
	}

	/**
	 * Writes the closing delimiter and closes the request body, so no part can be sent afterwards.
	 * It must run before the response is read.
	 */
	public void flush() throws IOException
	{
		final ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		byteOut.write(("--" + boundary + "--\n\r").getBytes());
		byteOut.writeTo(urlConnection.getOutputStream());

		// Quellen und Ziele leeren
		byteOut.flush();
		byteOut.close();

		urlConnection.getOutputStream().flush();
		urlConnection.getOutputStream().close();
	}

	public InputStream getResultStream() throws IOException, LoginFailedException
	{
		final int code = urlConnection.getResponseCode();
		// A 401 status is turned into LoginFailedException before any body is read.
		if(code == 401)
		{
			throw new LoginFailedException();
		}
		InputStream result;
		if(urlConnection.getResponseCode() < 400)
		{
			// success
			result = urlConnection.getInputStream();
		} else
		{
			// error from server
			result = urlConnection.getErrorStream();
		}
		return result;
	}

	/**
	 * Reads the whole success or error body into one String using the platform default charset.
	 */
	public String getAnswer() throws IOException, LoginFailedException
	{
		final InputStream resultStream = getResultStream();
		final InputStreamReader in = new InputStreamReader(resultStream);
		final StringWriter out = new StringWriter();
		FileUtilities.copy(in, out);

		return out.toString();
	}

	private void createBoundary()
	{
		boundary = "builderboundary-" + StringTools.prependZeros(String.valueOf(boundaryCounter), 3);

	}
}
