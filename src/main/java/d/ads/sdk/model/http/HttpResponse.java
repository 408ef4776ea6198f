/*
 * Records one exchange as final fields; ok is always a copy of success, and code and body hold
 * whatever the caller passed in.
 */
package d.ads.sdk.model.http;

import java.nio.charset.StandardCharsets;

/**
 * Outcome of one HTTP exchange. success (also ok) is false when no response came at all.
 */
public class HttpResponse {
    public final boolean success;
    public final boolean ok;
    public final int code;
    public final byte[] body;

    public HttpResponse(boolean success, int code, byte[] body) {
        this.success = success;
        this.ok = success;
        this.code = code;
        this.body = body;
    }

    /**
     * The body as UTF-8 text, or null when none could be read.
     */
    public String getBody() {
        // Decodes the bytes as UTF-8 on every call, giving a new String each time; malformed bytes
        // become replacement characters.
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }
}
