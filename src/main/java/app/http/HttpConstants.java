/*
 * Holds process-wide mutable HTTP settings, which start as empty strings, together with a shared
 * concurrent cache and the octet-stream media type.
 */
package app.http;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;

public abstract class HttpConstants
{
    public static String appId;
    public static final ConcurrentHashMap cache;
    public static String lang;
    public static String sessionToken;
    public static final MediaType OCTET_STREAM;

    static {
        lang = "";
        HttpConstants.sessionToken = "";
        HttpConstants.appId = "";
        cache = new ConcurrentHashMap();
        OCTET_STREAM = MediaType.get("application/octet-stream");
    }
}
