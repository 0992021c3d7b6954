/*
 * Stand-in for the rules repository server (a Drools BRMS) whose rule packages the rules engines'
 * RuleAgent loads from the URL the setting rules.repository.url begins: no such server is had here.
 * It listens on localhost only and answers, for .../package/<category>/LATEST, the package it builds
 * from <category>.drl in its folder (GET: the serialised package; HEAD: its lastModified header).
 */
package brmsstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;

import org.drools.compiler.PackageBuilder;
import org.drools.util.DroolsStreamUtils;

public class RulesRepositoryStandIn {

    private final HttpServer server;
    private final File folder;

    /**
     * @param port   the port on localhost to listen on
     * @param folder the folder holding one <category>.drl a package
     */
    public RulesRepositoryStandIn(int port, File folder) throws IOException {
        this.folder = folder;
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
        String[] path = exchange.getRequestURI().getPath().split("/");
        File drl = new File(folder, (path.length > 1 ? path[path.length - 2] : "") + ".drl");
        try {
            if (!drl.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().add("lastModified", String.valueOf(drl.lastModified()));
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            PackageBuilder builder = new PackageBuilder();
            try (Reader in = new FileReader(drl)) {
                builder.addPackageFromDrl(in);
            }
            if (builder.hasErrors()) {
                throw new IOException(drl + ": " + builder.getErrors());
            }
            byte[] body = DroolsStreamUtils.streamOut(builder.getPackage());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }
}
