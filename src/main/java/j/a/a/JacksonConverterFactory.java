/*
 * Plugs Jackson into Retrofit. For every type Retrofit asks about, the factory turns the
 * reflective Type into a JavaType using the one shared ObjectMapper. It then hands a reader or
 * writer bound to that JavaType to a small converter, which does the byte work. The annotations
 * are never consulted, so this factory accepts every type, and any converter factory added after
 * it is never asked.
 */
package j.a.a;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.Converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class JacksonConverterFactory extends Converter.Factory {
    /**
     * Rejects a null mapper here so the failure shows up at setup, not on the first conversion.
     */
    public static JacksonConverterFactory create(ObjectMapper mapper) {
        if (mapper == null) throw new NullPointerException("mapper == null");
        return new JacksonConverterFactory(mapper);
    }

    private final ObjectMapper mapper;

    private JacksonConverterFactory(ObjectMapper mapper) {
        this.mapper = mapper;
    }
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final com.fasterxml.jackson.databind.JavaType javaType = mapper.getTypeFactory().constructType(type);
        // Binding to the full JavaType keeps generic arguments, so a List<Item> return type yields
        // Item elements rather than maps.
        final ObjectReader reader = mapper.readerFor(javaType);
        return new JacksonResponseBodyConverter<>(reader);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        final com.fasterxml.jackson.databind.JavaType javaType = mapper.getTypeFactory().constructType(type);
        final ObjectWriter writer = mapper.writerFor(javaType);
        return new JacksonRequestBodyConverter<>(writer);
    }
}
