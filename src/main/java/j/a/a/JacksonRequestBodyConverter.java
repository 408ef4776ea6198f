/*
 * Turns a request value into a JSON body with the writer the factory bound to the declared type,
 * so that type's serializers drive the output even when the runtime value is a subclass.
 */
package j.a.a;

import com.fasterxml.jackson.databind.ObjectWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class JacksonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    /**
     * Every body is labelled JSON with UTF-8, whatever value is written.
     */
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

    private final ObjectWriter serializer;

    JacksonRequestBodyConverter(ObjectWriter serializer) {
        this.serializer = serializer;
    }

    @Override
    public RequestBody convert(T value) throws java.io.IOException {
        // The whole value is serialized into memory before the body is built.
        final byte[] bytes = serializer.writeValueAsBytes(value);
        // Because the body is made from a byte array, its content length is known.
        return RequestBody.create(MEDIA_TYPE, bytes);
    }
}
