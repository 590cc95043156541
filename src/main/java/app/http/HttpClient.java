/*
 * Sends one HttpRequest through HttpURLConnection and packs the outcome into an HttpResponse. The
 * request supplies the body text, headers, method, query string and optional connection config.
 * The body is encoded before any connection opens. Status, headers and charset are always copied;
 * the body is read only on status 200. No exception escapes execute: any failure becomes the
 * response's error message, so callers must check that as well as the status.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.core.net.util.ExceptionUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClient {

    protected static final Logger LOG = LoggerFactory.getLogger(HttpClient.class);

    public static HttpResponse execute(HttpRequest request) {
        String encoding = request.getEncoding();
        // Encoded for every method, even those whose body is never sent, so an encoding failure
        // aborts GET requests too.
        String postString = request.encodeBody();
        HashMap<String, String> headerParams = request.getHeaders();
        HttpResponse result = new HttpResponse();
        DataOutputStream printout = null;
        InputStream inputStream = null;
        try {
            HttpURLConnection connection = null;
            String url = request.getQueryParams().isEmpty() ? request.getUri().toString() :
                    String.format("%s?%s", request.getUri().toString(), request.buildQueryString());
            URL postUrl = new URL(url);
            // With no config the connection bypasses any proxy and keeps the default timeouts.
            connection = (HttpURLConnection) postUrl.openConnection(
                    request.getConfig() == null ? Proxy.NO_PROXY : request.getConfig().getProxy());
            if (null != request.getConfig()) {
                connection.setConnectTimeout(request.getConfig().getConnectTimeout());
                connection.setReadTimeout(request.getConfig().getReadTimeout());
            }
            connection.setRequestMethod(request.getMethod().name());
            // Only POST and PUT write the encoded body; GET, DELETE and HEAD ignore it.
            boolean hasBody = request.getMethod() == HttpMethod.POST || request.getMethod() == HttpMethod.PUT;
            connection.setDoOutput(hasBody);
            for (Map.Entry<String, String> e : headerParams.entrySet()) {
                connection.setRequestProperty(e.getKey(), e.getValue());
            }
            // Headers must be set before this point, since HttpURLConnection rejects request
            // properties once connected.
            connection.connect();
            if (hasBody) {
                printout = new DataOutputStream(connection.getOutputStream());
                // The same encoding name is stored as the response charset below, so request and
                // response text share one charset.
                printout.write(postString.getBytes(encoding));
                printout.flush();
            }
            int status = connection.getResponseCode();
            result.setHeaders(connection.getHeaderFields());
            result.setStatusCode(status);
            result.setCharset(encoding);
            // Any status other than 200, including other 2xx codes, returns with status and
            // headers but no body. The error stream is fetched only so the finally block can close
            // it.
            if (status != 200) {
                inputStream = connection.getErrorStream();
                connection.disconnect();
                return result;
            }
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                ByteArrayOutputStream bb = new ByteArrayOutputStream();
                int len = 0;
                byte[] buffer = new byte[1024];
                // Reads in 1024-byte chunks until end of stream, holding the whole body in memory.
                while ((len = inputStream.read(buffer)) != -1) {
                    bb.write(buffer, 0, len);
                }
                result.setBody(bb.toByteArray());
            }
        } catch (Exception e) {
            // Status stays 0 when the failure happened before the response code was read.
            result.setErrorMessage(ExceptionUtils.describe(e));
        }
        finally {
            // Close failures are only printed and never reach the response.
            if (printout != null) {
                try {
                    printout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return result;
    }
}
