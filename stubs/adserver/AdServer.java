// Stand-in for the maker's ad server, which hands the app its ad unit ids, lists the maker's other
// apps (the promoted apps, with their icons) and counts installs. A small HTTP server on loopback
// (com.sun.net.httpserver), plain Java, at the address that utils.AdUnitIds.serverUrl holds
// (http://127.0.0.1:8765/ by default). Tests and the start example start it; on its own:
// java -cp target/classes adserver.AdServer [port]
//   GET /config?time=...  the ad ids: {"success","message","data":{"fbbanner",...,"admobnative"}}
//   GET /apps             the promoted apps: {"ac_link","privacy_link","data":[{"name","description","icon","link"}]}
//   GET /icons/N.png      a promoted app's icon, a small plain PNG
//   GET /install?app=...  counts one install
//   GET /privacy          the privacy policy page
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class AdServer {
    public static final int PORT = 8765;

    // name, description, package, icon colour
    private static final String[][] APPS = {
            {"Compass", "A plain compass with true north.", "com.example.compass", "2E7D32"},
            {"QR Scanner", "Scans QR codes and barcodes.", "com.example.qrscanner", "1565C0"},
            {"Flashlight", "One tap turns the torch on.", "com.example.flashlight", "F9A825"},
            {"Battery Info", "Battery level, health and temperature.", "com.example.batteryinfo", "C62828"},
    };

    private final HttpServer server;
    private final AtomicInteger installs = new AtomicInteger();

    private AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    // Port 0 takes a free port; url() tells which.
    public static AdServer start(int port) throws IOException {
        return new AdServer(port);
    }

    public static void main(String[] args) throws IOException {
        AdServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Ad server stand-in at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int installCount() {
        return installs.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/config")) {
            send(exchange, 200, "application/json", ("{\"success\":\"1\",\"message\":\"ok\",\"data\":{"
                    + "\"fbbanner\":\"1000000000000001_2000000000000001\","
                    + "\"fbinterstitial\":\"1000000000000001_2000000000000002\","
                    + "\"fbnative\":\"1000000000000001_2000000000000003\","
                    + "\"admobbaner\":\"ca-app-pub-3940256099942544/6300978111\","
                    + "\"admobinterstitial\":\"ca-app-pub-3940256099942544/1033173712\","
                    + "\"admobnative\":\"ca-app-pub-3940256099942544/2247696110\"}}").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/apps")) {
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < APPS.length; i++) {
                data.append(i == 0 ? "" : ",").append("{\"name\":\"").append(APPS[i][0])
                        .append("\",\"description\":\"").append(APPS[i][1])
                        .append("\",\"icon\":\"").append(url()).append("icons/").append(i).append(".png")
                        .append("\",\"link\":\"https://play.google.com/store/apps/details?id=").append(APPS[i][2]).append("\"}");
            }
            send(exchange, 200, "application/json", ("{\"ac_link\":\"https://play.google.com/store/apps/developer?id=Example\","
                    + "\"privacy_link\":\"" + url() + "privacy\",\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("/icons/[0-" + (APPS.length - 1) + "]\\.png")) {
            send(exchange, 200, "image/png", png(48, Integer.parseInt(APPS[path.charAt(7) - '0'][3], 16)));
        } else if (path.equals("/install")) {
            installs.incrementAndGet();
            send(exchange, 200, "application/json", "{\"success\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/privacy")) {
            send(exchange, 200, "text/html", "<html><body><h1>Privacy Policy</h1><p>The app stores its settings on the phone.</p></body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // A size x size PNG of one colour.
    private static byte[] png(int size, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                deflate.write(0); // filter: none
                for (int x = 0; x < size; x++) {
                    deflate.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
