/*
 * Content-Type header values; nothing in these files reads these constants.
 */
package app.http;

public interface ContentType {
    String JSON = "application/json";
    String FORM_URLENCODED = "application/x-www-form-urlencoded";
    String MULTIPART_FORM_DATA = "multipart/form-data";
}
