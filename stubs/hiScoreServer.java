// Stand-in for the game's high-score server, not the server itself: GET /dotJava/hiscore.txt
// answers the text last stored (empty at first), POST /cgi/dotwrite.pl stores the request body
// as it came, anything else answers 404. The game reaches it through the JVM's proxy settings.
// Start: java stubs/hiScoreServer.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class hiScoreServer {

    static byte[] stored = new byte[0];

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", hiScoreServer::handle);
        server.start();
        System.out.println("high-score server stand-in listening on port " + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] reply = new byte[0];
        int status = 200;
        if (method.equals("GET") && path.equals("/dotJava/hiscore.txt")) {
            reply = stored;
        } else if (method.equals("POST") && path.equals("/cgi/dotwrite.pl")) {
            stored = exchange.getRequestBody().readAllBytes();
        } else {
            status = 404;
        }
        System.out.println(method + " " + path + " " + status);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }
}
