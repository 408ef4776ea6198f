package j.a.a;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class ConverterTest {
  interface EchoApi {
    @POST("echo")
    Call<Map<String, Object>> echo(@Body Map<String, String> body);
  }

  @Test
  public void requestAndResponseBodiesPassThroughJackson() throws Exception {
    // Port 0 takes a free port, read back below to build the base URL.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // The handler runs on the server's thread, so the header and body it saw are kept in this
    // array for the asserts.
    String[] seen = new String[2];
    server.createContext("/echo", exchange -> {
      seen[0] = exchange.getRequestHeaders().getFirst("Content-Type");
      seen[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      byte[] reply = "{\"ok\":true,\"n\":2}".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, reply.length);
      exchange.getResponseBody().write(reply);
      exchange.close();
    });
    server.start();
    try {
      EchoApi api = new Retrofit.Builder()
          .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
          .addConverterFactory(JacksonConverterFactory.create(new ObjectMapper()))
          .build().create(EchoApi.class);
      Map<String, Object> answer = api.echo(Collections.singletonMap("k", "v")).execute().body();
      assertEquals("application/json; charset=UTF-8", seen[0]);
      assertEquals("{\"k\":\"v\"}", seen[1]);
      assertEquals(Boolean.TRUE, answer.get("ok"));
      // Jackson reads the JSON number 2 into an Integer when the target type is Object, hence the
      // int comparison.
      assertEquals(2, answer.get("n"));
    } finally {
      // Stopping with delay 0 shuts the server even when an assertion fails.
      server.stop(0);
    }
  }
}
