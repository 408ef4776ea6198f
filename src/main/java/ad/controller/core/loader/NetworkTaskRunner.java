/*
 * Performs one blocking HTTP exchange per call and returns the status code and raw body in an
 * HttpResponse. Timeouts and the User-Agent come from DeviceInfoStorage, and an optional body is
 * sent form-encoded as UTF-8. get(url) issues a GET without a body, and send forwards to the
 * three-argument get, so every request runs on one code path.
 */
package ad.controller.core.loader;

import ad.controller.core.loader.device.DeviceInfoStorage;
import d.ads.sdk.model.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP client on HttpURLConnection. A response of any status is a success of the transport; only
 * a failed exchange gives success == false.
 */
public class NetworkTaskRunner {
    public final DeviceInfoStorage settings;

    public NetworkTaskRunner(DeviceInfoStorage settings) {
        this.settings = settings;
    }

    public HttpResponse get(String url) {
        return get(url, "GET", null);
    }

    public HttpResponse send(String url, String method, String body) {
        return get(url, method, body);
    }

    public HttpResponse get(String url, String method, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(settings.connectTimeoutMs);
            connection.setReadTimeout(settings.readTimeoutMs);
            connection.setRequestProperty("User-Agent", settings.userAgent);
            // setDoOutput must come before getOutputStream; without a body no output stream is
            // opened.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            // A status of 400 or above has its body on the error stream, because getInputStream
            // throws for those statuses.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            byte[] bytes = null;
            if (in != null) {
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int n;
                    while ((n = in.read(chunk)) != -1) {
                        buffer.write(chunk, 0, n);
                    }
                    bytes = buffer.toByteArray();
                } catch (Exception e) {
                    bytes = null;
                } finally {
                    in.close();
                }
            } else {
                // getErrorStream can return null; that case gives an empty body, not null.
                bytes = new byte[0];
            }
            return new HttpResponse(true, code, bytes);
        } catch (Exception e) {
            return new HttpResponse(false, 0, null);
        } finally {
            // disconnect runs on every path, including both failure paths.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
