/*
 * Stand-in for the radio's backend (stream-service.example and radio.example), which can't be had:
 * a small working replacement on com.sun.net.httpserver, from its own data. It serves station 1's
 * channel servers with their live listener counts, their ICY streams, the track now playing, votes,
 * the ad unit, push registrations and station logos. It answers proxy requests too, so a JVM whose
 * http.proxyHost and http.proxyPort point here reaches it under the app's own host names.
 * Alone: java -cp target/classes backend.Backend [port]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Backend {

    /** Station 1's channel servers: mount point, bitrate, format, active. */
    static final String[][] CHANNELS = {
            {"/uaradio128", "128", "mp3", "true"},
            {"/uaradio64", "64", "mp3", "false"},
            {"/uaradio32", "32", "aac", "true"},
    };

    /** The track list the streams play in turn: music id, author, title. */
    static final String[][] TRACKS = {
            {"1001", "Океан Ельзи", "Обійми"},
            {"1002", "Бумбокс", "Ва-Банк"},
            {"1003", "ДахаБраха", "Карпатський реп"},
    };

    /** Each track plays this long, counted from the backend's start. */
    static final long TRACK_MS = 30000;
    static final int METAINT = 1024;

    private static final Pattern VOTE = Pattern.compile("/api/v2/music/(\\d+)/(like|dislike)/");

    /** Every request that reached the backend, as "METHOD path?query". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final Set<String> devices = Collections.synchronizedSet(new HashSet<String>());

    private final Map<String, Integer> listeners = new HashMap<String, Integer>();
    private final Map<String, int[]> votes = new HashMap<String, int[]>();
    private final Set<String> voters = new HashSet<String>();
    private final long started = System.currentTimeMillis();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new Backend(port);
        System.out.println("Backend listening on 127.0.0.1:" + port);
    }

    /** How many tracks have begun since the backend started, 1 for the first. */
    private long trackNumber() {
        return (System.currentTimeMillis() - started) / TRACK_MS + 1;
    }

    private String[] currentTrack() {
        return TRACKS[(int) ((trackNumber() - 1) % TRACKS.length)];
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        Matcher vote = VOTE.matcher(path);
        if (path.equals("/api/channels/")) {
            reply(exchange, 200, channels("server=1".equals(query)));
        } else if (path.equals("/api/v2/history/")) {
            String[] track = currentTrack();
            reply(exchange, 200, String.format("{\"results\":[{\"id\":%d,\"all_music_id\":%s,\"author\":\"%s\",\"title\":\"%s\"}]}",
                    trackNumber(), track[0], track[1], track[2]));
        } else if (vote.matches() && exchange.getRequestMethod().equals("POST")) {
            vote(exchange, vote.group(1), vote.group(2).equals("like"));
        } else if (path.equals("/apps/ads_android")) {
            reply(exchange, 200, "{\"data-ad-client\":\"ca-app-pub-0000000000000000\",\"data-ad-slot\":\"1234567890\"}");
        } else if (path.equals("/mobile/android") && query != null && query.startsWith("deviceid=")) {
            devices.add(query.substring(9));
            reply(exchange, 200, "{}");
        } else if (path.matches("/logos/\\d+\\.png")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            reply(exchange, 200, logo());
        } else if (isMount(path)) {
            stream(exchange, path);
        } else {
            reply(exchange, 404, "{}");
        }
    }

    private String channels(boolean station1) {
        StringBuilder json = new StringBuilder("{\"objects\":[");
        for (int i = 0; station1 && i < CHANNELS.length; i++) {
            String[] c = CHANNELS[i];
            json.append(i > 0 ? "," : "").append(String.format("{\"id\":%d,\"active\":%s,\"bitrate\":\"%s\",\"host\":\"stream-service.example\","
                            + "\"port\":8000,\"mount_point\":\"%s\",\"s_format\":\"%s\",\"listeners_air\":%d}",
                    i + 1, c[3], c[1], c[0], c[2], listeners(c[0], 0)));
        }
        return json.append("]}").toString();
    }

    private synchronized int listeners(String mount, int change) {
        Integer count = listeners.get(mount);
        count = (count == null ? 0 : count) + change;
        listeners.put(mount, count);
        return count;
    }

    /** Counts one vote of each client on each track; a second one answers 400 with the counts. */
    private void vote(HttpExchange exchange, String musicId, boolean like) throws IOException {
        int status = 200;
        int[] count;
        synchronized (votes) {
            count = votes.get(musicId);
            if (count == null) {
                votes.put(musicId, count = new int[2]);
            }
            if (voters.add(musicId + " " + exchange.getRemoteAddress().getAddress().getHostAddress())) {
                count[like ? 0 : 1]++;
            } else {
                status = 400;
            }
        }
        reply(exchange, status, String.format("{\"up\":%d,\"down\":%d}", count[0], count[1]));
    }

    private static boolean isMount(String path) {
        for (String[] c : CHANNELS) {
            if (c[0].equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An endless ICY stream: silent audio, with a StreamTitle block after every METAINT bytes when
     * the client asks for metadata. The block is empty while the title stays the same.
     */
    private void stream(HttpExchange exchange, String mount) throws IOException {
        boolean metadata = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        if (metadata) {
            exchange.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
        }
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        listeners(mount, 1);
        try {
            String[] sent = null;
            while (true) {
                out.write(new byte[METAINT]);
                if (metadata) {
                    String[] track = currentTrack();
                    byte[] title = track == sent ? new byte[0]
                            : ("StreamTitle='" + track[1] + " - " + track[2] + "';").getBytes("UTF-8");
                    int blocks = (title.length + 15) / 16;
                    out.write(blocks);
                    out.write(title);
                    out.write(new byte[blocks * 16 - title.length]);
                    sent = track;
                }
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // the listener went away, or the backend stops
        } finally {
            listeners(mount, -1);
        }
    }

    private static byte[] logo() throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) {
            image.setRGB(i % 48, i / 48, 0xED6D09);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply(exchange, status, json.getBytes("UTF-8"));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
