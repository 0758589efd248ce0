package com.valroren.protocol;

import android.net.Uri;
import android.text.TextUtils;

import com.valroren.utils.IoUtils;
import com.valroren.utils.SGLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * HTTP GET / POST request helper based on HttpURLConnection.
 */

public final class SuchGameHttpRequester {

    private static final String TAG = SuchGameHttpRequester.class.getSimpleName();

    /**
     * Uri.encode leaves these characters as they are, so URL delimiters survive. '%' is kept so
     * already escaped sequences are not encoded twice, while a space still becomes %20.
     */
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

    /**
     * Default connection timeout, unit: milliseconds
     */
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000;//5 seconds

    /**
     * Default read timeout, unit: milliseconds
     */
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000; //20 seconds

    /**
     * Redirect the maximum number of times
     */
    private static final int MAX_REDIRECT_COUNT = 5;

    protected final int connectTimeout;

    protected final int readTimeout;

    /**
     * SuchGameHttpRequester default constructor, connection timeout: 5 seconds, read timeout: 20 seconds
     */
    public SuchGameHttpRequester() {
        this(DEFAULT_HTTP_CONNECT_TIMEOUT, DEFAULT_HTTP_READ_TIMEOUT);
    }

    /**
     * Constructor
     *
     * @param connectTimeout Connection timeout, the default: milliseconds 5 seconds
     * @param readTimeout    Read timeout milliseconds, the default: 20 seconds
     */
    public SuchGameHttpRequester(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * Gets the HTTP requests a corresponding InputStream data flow.
     *
     * @param url        HTTP GET request address, if the request parameters need to contain the '?' Parameters
     * @param httpMethod HTTP request mode, such as GET or POST
     * @param httpParam  HTTP request parameter, where the parameter HTTP GET request can be directly embedded in the url
     * @return HTTP request corresponding to obtain an InputStream data flow
     * @throws IOException If the HTTP request is not successful
     */
    public InputStream getInputStream(String url, SuchGameHttpMethod httpMethod, SuchGameRequestParams httpParam) throws IOException {

        HttpURLConnection conn = createConnection(url, httpMethod, httpParam);
        int redirectCount = 0;
        // A 3xx code is any of 300 to 399, e.g. 302 / 100 = 3. At most five redirects are
        // followed, six connections in all. Each one re-sends the same method and parameters to
        // the Location header.
        while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
            conn = createConnection(conn.getHeaderField("Location"), httpMethod, httpParam);
            redirectCount++;
        }

        InputStream stream;
        try {
            stream = conn.getInputStream();
        } catch (IOException e) {
            // The error body is read and closed before rethrowing, so the connection is not left
            // holding unread data.
            IoUtils.readAndCloseStream(conn.getErrorStream());
            throw e;
        }
        // Only exactly 200 passes. Other 2xx codes, and a 3xx still pending after the redirect
        // cap, end in an IOException.
        if (!shouldBeProcessed(conn)) {
            IoUtils.closeSilently(stream);
            throw new IOException("WanSDK request failed with response code " + conn.getResponseCode());
        }
        return stream;
    }

    /**
     * Create a corresponding HttpURLConnection connection.
     *
     * @param url          HTTP GET request address, if the request parameters need to contain the '?' Parameters
     * @param httpMethod   HTTP request mode, such as GET or POST
     * @param httpParams   HTTP request parameter, where the parameter HTTP GET request can be directly embedded in the url
     * @return the configured HTTP connection
     * @throws java.io.IOException If the connection cannot be opened
     */
    protected HttpURLConnection createConnection(String url, SuchGameHttpMethod httpMethod, SuchGameRequestParams httpParams) throws IOException {
        // Every URL, including a redirect's Location, is encoded here before use.
        final String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);
        SGLog.d(TAG, "Http request url: " + encodedUrl);

        HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
        conn.setConnectTimeout(this.connectTimeout);
        conn.setReadTimeout(this.readTimeout);
        conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
        conn.setUseCaches(false);

        createRequestMethod(conn, httpMethod, httpParams);
        return conn;
    }

    /**
     * Based on HTTP method type generates the corresponding HTTP request mode.
     *
     * @param connection HTTP connection device
     * @param httpMethod HTTP method type
     * @param httpParams HTTP request parameter
     */
    protected void createRequestMethod(HttpURLConnection connection, SuchGameHttpMethod httpMethod, SuchGameRequestParams httpParams) {
        if (SuchGameHttpMethod.POST == httpMethod) {
            post(connection, httpParams);
        } else if (SuchGameHttpMethod.GET == httpMethod) {
            get(connection);
        } else {
            SGLog.w(TAG, "This HTTP SuchGameHttpMethod doesn't support");
        }
    }

    /**
     * Set the value of HTTP POST.
     *
     * @param connection HTTP connection device
     * @param httpParams HTTP request parameter
     */
    protected void post(HttpURLConnection connection, SuchGameRequestParams httpParams) {
        String data = null;
        OutputStream outputStream = null;
        try {
            // setDoOutput(true) must come before getOutputStream(), which otherwise throws
            // ProtocolException.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod(SuchGameHttpMethod.POST.name());

            data = httpParams.toJsonObject();
            SGLog.i(TAG, "http post data: " + data);
            // An empty JSON string sends no body at all.
            if (!TextUtils.isEmpty(data)) {
                outputStream = connection.getOutputStream();
                outputStream.write(data.getBytes("UTF-8"));
                outputStream.flush();
            }
        } catch (ProtocolException e) {
            SGLog.e(TAG, "Invalid HTTP method: " + SuchGameHttpMethod.POST.name());
        } catch (UnsupportedEncodingException e) {
            SGLog.e(TAG, "Unsupported Encoding Exception");
        } catch (IOException e) {
            SGLog.e(TAG, "protocol doesn't support output");
        } finally {
            IoUtils.closeSilently(outputStream);
        }
    }

    /**
     * Set the value of HTTP GET.
     *
     * @param connection HTTP connection device
     */
    protected void get(HttpURLConnection connection) {
        try {
            connection.setDoInput(true);
            connection.setRequestMethod(SuchGameHttpMethod.GET.name());
        } catch (ProtocolException e) {
            SGLog.e(TAG, "Invalid HTTP method: " + SuchGameHttpMethod.GET.name());
        }
    }

    /**
     * Connection HTTP return information processing.
     *
     * @param connection HTTP connection device
     * @return Whether to process this message.
     */
    protected boolean shouldBeProcessed(HttpURLConnection connection) throws IOException {
        return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
    }
}
