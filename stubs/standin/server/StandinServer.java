// Stands in for the SDK's server (RPC version check and cloud config, statistics and crash
// uploads, file downloads), which can't be had here. Plain Java on com.sun.net.httpserver.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The stand-in server. Serves, under one base URL:
 * <ul>
 * <li>"/" and "/rpc": the SDK's RPC (see {@link RpcCodec}); service "4" answers from the version
 * file, service "2" from the cloud config file (see {@link Services});</li>
 * <li>"/download/NAME": the file NAME of the data directory;</li>
 * <li>"/report": statistics uploads, gzip of {"h":header,"b":records};</li>
 * <li>"/crash": crash reports, JSON text.</li>
 * </ul>
 * What it receives is kept in memory ({@link #received}) and written to DIR/received/, numbered on
 * from the files earlier runs left there.
 * Run: java -cp CLASSPATH standin.server.StandinServer PORT DIR
 */
public class StandinServer {

    /** One thing the server received: its kind ("rpc", "report" or "crash") and its decoded text. */
    public static class Received {
        public final String kind;
        public final String text;

        Received(String kind, String text) {
            this.kind = kind;
            this.text = text;
        }
    }

    private final HttpServer server;
    private final File dir;
    private final Services services;
    private final List<Received> received = new ArrayList<Received>();
    private final int earlier;

    private StandinServer(HttpServer server, File dir) {
        this.server = server;
        this.dir = dir;
        String[] kept = new File(dir, "received").list();
        this.earlier = kept == null ? 0 : kept.length;
        this.services = new Services(this);
        server.createContext("/", new RpcHandler());
        server.createContext("/rpc", new RpcHandler());
        server.createContext("/download/", new DownloadHandler());
        server.createContext("/report", new ReportHandler());
        server.createContext("/crash", new CrashHandler());
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * Starts a server on the loopback address; port 0 takes a free port.
     */
    public static StandinServer start(int port, File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        return new StandinServer(server, dir);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: StandinServer PORT DIR");
            System.exit(2);
        }
        StandinServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stand-in server at " + server.getBaseUrl() + " serving " + server.getDir());
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File getDir() {
        return dir;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * What was received of the given kind, oldest first.
     */
    public List<String> received(String kind) {
        List<String> texts = new ArrayList<String>();
        synchronized (received) {
            for (Received r : received) {
                if (r.kind.equals(kind)) {
                    texts.add(r.text);
                }
            }
        }
        return texts;
    }

    void keep(String kind, String text) throws IOException {
        int n;
        synchronized (received) {
            received.add(new Received(kind, text));
            n = earlier + received.size();
        }
        File out = new File(dir, "received");
        out.mkdirs();
        FileOutputStream file = new FileOutputStream(new File(out, String.format("%04d-%s.json", n, kind)));
        try {
            file.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            file.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        reply(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private class RpcHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            if (!"POST".equals(exchange.getRequestMethod()) || !(path.equals("/") || path.equals("/rpc"))) {
                reply(exchange, 404, "not found");
                return;
            }
            try {
                RpcCodec.Request request = RpcCodec.decodeRequest(readAll(exchange.getRequestBody()));
                keep("rpc", "{\"sv\":\"" + request.service + "\",\"body\":" + request.body + "}");
                String answer = services.answer(request.service, request.body);
                if (answer == null) {
                    reply(exchange, 404, "no service " + request.service);
                    return;
                }
                reply(exchange, 200, RpcCodec.encodeResponse(answer));
            } catch (IOException e) {
                reply(exchange, 400, e.getMessage());
            } catch (RuntimeException e) {
                reply(exchange, 400, "bad request: " + e);
            }
        }
    }

    private class DownloadHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String name = exchange.getRequestURI().getPath().substring("/download/".length());
            File file = new File(dir, name);
            if (name.isEmpty() || name.contains("/") || name.contains("\\") || !file.isFile()) {
                reply(exchange, 404, "no file " + name);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length());
            OutputStream out = exchange.getResponseBody();
            try {
                Files.copy(file.toPath(), out);
            } finally {
                out.close();
            }
        }
    }

    private class ReportHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String text = Uploads.decodeReport(readAll(exchange.getRequestBody()));
                keep("report", text);
                reply(exchange, 200, Uploads.reportAnswer(text));
            } catch (IOException e) {
                reply(exchange, 400, e.getMessage());
            } catch (RuntimeException e) {
                reply(exchange, 400, "bad report: " + e);
            }
        }
    }

    private class CrashHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String text = Uploads.decodeCrash(readAll(exchange.getRequestBody()));
                keep("crash", text);
                reply(exchange, 200, "");
            } catch (RuntimeException e) {
                reply(exchange, 400, "bad crash report: " + e);
            }
        }
    }
}
