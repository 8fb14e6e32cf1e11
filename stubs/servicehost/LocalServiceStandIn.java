/*
 * Stand-in for the app's outside services: the server-list web service
 * (https://ts.service-host.example/w/apps) and the remote-config service whose values "wn" and
 * "wadk" the Firebase Remote Config stand-in fetches (/config). One local HTTPS server, with the
 * key store of the system properties javax.net.ssl.keyStore / keyStorePassword; the app's fixed
 * host reaches it through the run's hosts file (jdk.net.hosts.file) and trust store.
 * The server list comes from servers.json and the ad config from adconfig.json in the data dir
 * (system property servicehost.data, default "stubs"). Both are AES/CBC/PKCS5Padding encrypted
 * with the key given at start: the list per response with a fresh 16-character IV sent in the
 * enciv header, the config values with the protocol's fixed IV and Base64. The VPN servers in the
 * list are local: a TCP listener on each listed address accepts connections and holds them until
 * the client closes; stopServer takes one down.
 */
package servicehost;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

public final class LocalServiceStandIn {

    /** The fixed IV of the remote-config values. */
    private static final String CONFIG_IV = "v3Nd6Hs1Jf5Gb0Ye";
    private static final String IV_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final SecureRandom random = new SecureRandom();
    private final byte[] serverList;
    private final byte[] adConfig;
    private final HttpsServer https;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "service-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Integer, ServerSocket> listeners = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Socket>> connections = new ConcurrentHashMap<>();
    private volatile String key;
    private volatile boolean sendIv = true;

    private LocalServiceStandIn(String key, File dataDir, int httpsPort) throws IOException {
        this.key = key;
        serverList = Files.readAllBytes(new File(dataDir, "servers.json").toPath());
        adConfig = Files.readAllBytes(new File(dataDir, "adconfig.json").toPath());
        try {
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        https.setExecutor(executor);
        https.createContext("/w/apps", this::serveServerList);
        https.createContext("/config", this::serveConfig);
    }

    /** Starts on port 443 with the data files of the servicehost.data dir. */
    public static LocalServiceStandIn start(String key) throws IOException {
        return start(key, new File(System.getProperty("servicehost.data", "stubs")), 443);
    }

    public static LocalServiceStandIn start(String key, File dataDir, int httpsPort) throws IOException {
        LocalServiceStandIn standIn = new LocalServiceStandIn(key, dataDir, httpsPort);
        try {
            for (InetSocketAddress address : standIn.listedServers()) {
                standIn.listen(address);
            }
            standIn.https.start();
        } catch (IOException e) {
            standIn.stop();
            throw e;
        }
        return standIn;
    }

    /** The key the next answers are encrypted with. */
    public void setKey(String key) {
        this.key = key;
    }

    /** Whether server-list answers carry the enciv header. */
    public void setSendIv(boolean sendIv) {
        this.sendIv = sendIv;
    }

    /** Takes one listed server down: its listener and its connections close. */
    public void stopServer(int port) {
        ServerSocket listener = listeners.remove(port);
        closeQuietly(listener);
        Set<Socket> held = connections.remove(port);
        if (held != null) {
            for (Socket socket : held) {
                closeQuietly(socket);
            }
        }
    }

    public void stop() {
        https.stop(0);
        for (Integer port : new ArrayList<>(listeners.keySet())) {
            stopServer(port);
        }
        executor.shutdownNow();
    }

    private void serveServerList(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            exchange.getRequestBody().readAllBytes();
            String iv = randomIv();
            byte[] body = encrypt(serverList, iv);
            if (sendIv) {
                exchange.getResponseHeaders().add("enciv", iv);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            send(exchange, body);
        } catch (GeneralSecurityException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private void serveConfig(HttpExchange exchange) throws IOException {
        try {
            JsonObject values = new JsonObject();
            values.addProperty("wn", Base64.getEncoder().encodeToString(encrypt(serverList, CONFIG_IV)));
            values.addProperty("wadk", Base64.getEncoder().encodeToString(encrypt(adConfig, CONFIG_IV)));
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            send(exchange, values.toString().getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] encrypt(byte[] data, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(
                Cipher.ENCRYPT_MODE,
                new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8))
        );
        return cipher.doFinal(data);
    }

    private String randomIv() {
        StringBuilder iv = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            iv.append(IV_CHARS.charAt(random.nextInt(IV_CHARS.length())));
        }
        return iv.toString();
    }

    /** Address "a" and port "r" (8389 when missing, as the app reads it) of each listed server. */
    private List<InetSocketAddress> listedServers() throws IOException {
        List<InetSocketAddress> addresses = new ArrayList<>();
        JsonObject root = JsonParser.parseString(new String(serverList, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray regions = root.getAsJsonArray("ss");
        if (regions == null) return addresses;
        for (JsonElement region : regions) {
            JsonArray servers = region.getAsJsonObject().getAsJsonArray("h");
            if (servers == null) continue;
            for (JsonElement server : servers) {
                JsonObject s = server.getAsJsonObject();
                int port = s.has("r") ? s.get("r").getAsInt() : 8389;
                addresses.add(new InetSocketAddress(InetAddress.getByName(s.get("a").getAsString()), port));
            }
        }
        return addresses;
    }

    private void listen(InetSocketAddress address) throws IOException {
        ServerSocket listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(address);
        int port = address.getPort();
        listeners.put(port, listener);
        Set<Socket> held = ConcurrentHashMap.newKeySet();
        connections.put(port, held);
        executor.execute(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket socket = listener.accept();
                    held.add(socket);
                    executor.execute(() -> hold(socket, held));
                } catch (IOException e) {
                    // closed by stopServer or stop
                }
            }
        });
    }

    /** Reads and drops what the client sends until it closes. */
    private static void hold(Socket socket, Set<Socket> held) {
        try (InputStream in = socket.getInputStream()) {
            byte[] buffer = new byte[4096];
            while (in.read(buffer) != -1) {
                // dropped
            }
        } catch (IOException e) {
            // closed
        } finally {
            held.remove(socket);
            closeQuietly(socket);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
