/*
 * Stand-in for the bank's REST services that UK Faster Payments' auto-response asks (SecurityLoginServiceImpl, then
 * UKFPSWebserviceClientImpl): no such host is had here. It listens on localhost only: a POST to .../login answers
 * {"userLocator":"<locator>"}; a POST to .../beneficiary with that locator in the userLocator header answers
 * {"status":"S"} for a beneficiary account it knows and {"status":"E"} for any other.
 */
package ukfpsstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UkfpsServicesStandIn {

    private static final String LOCATOR = "standin-locator";
    private static final Pattern ACCOUNT = Pattern.compile("\"beneficiaryAccount\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    private final Set<String> accounts;

    /**
     * @param port     the port on localhost to listen on
     * @param accounts the beneficiary accounts the bank knows
     */
    public UkfpsServicesStandIn(int port, Set<String> accounts) throws IOException {
        this.accounts = accounts;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::answer);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        if (exchange.getRequestURI().getPath().endsWith("/login")) {
            answer = "{\"userLocator\":\"" + LOCATOR + "\"}";
        } else {
            Matcher account = ACCOUNT.matcher(request);
            boolean known = LOCATOR.equals(exchange.getRequestHeaders().getFirst("userLocator")) && account.find()
                    && accounts.contains(account.group(1));
            answer = "{\"status\":\"" + (known ? "S" : "E") + "\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
