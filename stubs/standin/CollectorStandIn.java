// Stand-in for the tracking library's collector server, which can't be had here: a local HTTP
// server on 127.0.0.1 that takes POST /events, checks the Basic credentials it was given (401
// otherwise), keeps the events of each batch it accepts and answers with the status it is set to.
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class CollectorStandIn {
    private final HttpServer server;
    private final String authorization;
    private final BlockingQueue<List<Map<String, String>>> batches = new LinkedBlockingQueue<>();
    private volatile int status = 200;

    public CollectorStandIn(String username, String apiKey) throws IOException {
        authorization = "Basic " + Base64.getEncoder()
                .encodeToString((username + ":" + apiKey).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", this::handle);
        server.start();
    }

    /** The address to give the tracking configuration, ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The status later batches are answered with. */
    public void setStatus(int status) {
        this.status = status;
    }

    /** The events of the next batch received, or null when none comes within the timeout. */
    public List<Map<String, String>> takeBatch(long timeout, TimeUnit unit) throws InterruptedException {
        return batches.poll(timeout, unit);
    }

    public void stop() {
        server.stop(0);
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange exchange) throws IOException {
        int answer = 401;
        if (authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            Map<String, List<Map<String, String>>> body =
                    new ObjectMapper().readValue(exchange.getRequestBody(), Map.class);
            batches.add(body.get("events"));
            answer = status;
        }
        exchange.sendResponseHeaders(answer, -1);
        exchange.close();
    }
}
