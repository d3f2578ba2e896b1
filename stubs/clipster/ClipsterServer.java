/*
 * Stand-in for the Clipster server, which can't be had: a small working replacement that keeps each
 * login's files in a storage folder. Its protocol is what Camyoo's Uploader sends and ServerReply reads:
 * every request is a POST to the address + "?action=...&...", every reply body is one ASCII digit d,
 * then the body's length in d decimal digits, then the body. The password is not checked.
 *
 *   java -cp target/classes clipster.ClipsterServer PORT STORAGE_FOLDER
 */
package clipster;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ClipsterServer {
    private final File storage;
    private final HttpServer server;
    //--- files whose next receive appends, announced by reupload
    private final Set<File> resumed = new HashSet<File>();

    public ClipsterServer(int port, File storage) throws IOException {
        this.storage = storage;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        byte[] body = read(exchange.getRequestBody());
        File folder = new File(storage, String.valueOf(query.get("login")));
        File file = new File(folder, String.valueOf(query.get("fileName")));
        String action = String.valueOf(query.get("action"));
        byte[] reply;
        if (action.equals("receive")) {
            folder.mkdirs();
            OutputStream out = new FileOutputStream(file, resumed.remove(file));
            out.write(body);
            out.close();
            reply = "OK".getBytes();
        } else if (action.equals("reupload")) {
            resumed.add(file);
            reply = String.valueOf(file.length()).getBytes();
        } else if (action.equals("getList")) {
            StringBuilder list = new StringBuilder();
            String[] names = folder.list();
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    list.append(name).append('\n');
                }
            }
            reply = list.toString().getBytes("UTF-8");
        } else if (action.equals("fileDownload") && file.isFile()) {
            reply = Files.readAllBytes(file.toPath());
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String length = String.valueOf(reply.length);
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        answer.write((length.length() + length).getBytes());
        answer.write(reply);
        exchange.sendResponseHeaders(200, answer.size());
        exchange.getResponseBody().write(answer.toByteArray());
        exchange.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        ClipsterServer server = new ClipsterServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Clipster server stand-in on http://localhost:" + server.port() + "/ storing in " + args[1]);
    }
}
