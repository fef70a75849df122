/*
 * Stands in for the outside servers the app calls (machine info, face pay, auth, payment): one
 * HTTP server on 127.0.0.1 that the JVM proxy properties send every request to. For https it
 * answers CONNECT and speaks TLS with a certificate made at run time for the servers' hosts,
 * trusted through javax.net.ssl.trustStore. Each host and path gets an Endpoint (a host's "/*" takes
 * its other paths); others, and an Endpoint that answers null, get 404.
 */
package com.tallanor.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * start() makes one instance per JVM and, unless a trust store property is already set, runs
 * keytool to make a PKCS12 key pair for HOSTS, then also adds that certificate as a trusted entry
 * in the same file so one file serves as key store and trust store. It then points the proxy
 * properties at its loopback port. Each accepted socket gets its own daemon thread that reads one
 * request, adds it to received, and picks the Endpoint stored under host plus path.
 */
public final class StubServers {
    private static final String HOSTS = "dns:www.vendor.example,dns:www.customer.example,dns:www.facepay-host.example,"
            + "dns:iot.api.payment-host.example,dns:api.vending.example";
    private static final String PASSWORD = "stubservers";
    private static StubServers running;

    private final ServerSocket server;
    private final SSLContext tls;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private FacePayEndpoints facePay;

    private StubServers() throws Exception {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // a trust store already set was made here, for another Robolectric sandbox's class loader
        String store = System.getProperty("javax.net.ssl.trustStore");
        if (store == null) {
            store = Files.createTempDirectory("stubservers") + "/stub.p12";
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", store, "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "stub",
                    "-keyalg", "RSA", "-dname", "CN=stub", "-validity", "3650", "-ext", "SAN=" + HOSTS)
                    .redirectErrorStream(true).redirectOutput(new File(store + ".log")).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed, see " + store + ".log");
            }
            KeyStore keys = load(store);
            keys.setCertificateEntry("trusted", keys.getCertificate("stub"));
            try (OutputStream out = new FileOutputStream(store)) {
                keys.store(out, PASSWORD.toCharArray());
            }
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(load(store), PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        System.setProperty("javax.net.ssl.trustStore", store);
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        serveAll();
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        serve(server.accept());
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "StubServers");
        accept.setDaemon(true);
        accept.start();
    }

    /** The running stand-in, started on first call; (re)points the proxy properties at it. */
    public static synchronized StubServers start() {
        try {
            if (running == null) {
                running = new StubServers();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String port = String.valueOf(running.server.getLocalPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        return running;
    }

    /**
     * Serves every server the app calls (machine info, the face-pay, auth and PaaS hosts) with new
     * endpoints, no orders kept, in place of any answer set since with on().
     */
    public synchronized void serveAll() {
        on("203.0.113.1", "/v2/postMachineInfo", new MachineInfo());
        facePay = FacePayEndpoints.register(this);
    }

    /** The face-pay endpoints serveAll() set up last. */
    public synchronized FacePayEndpoints facePay() {
        return facePay;
    }

    public void on(String host, String path, Endpoint endpoint) {
        endpoints.put(host + path, endpoint);
    }

    /** Every request so far, in order (a copy). */
    public List<Request> received() {
        return new ArrayList<>(received);
    }

    private static KeyStore load(String store) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        return keys;
    }

    private void serve(final Socket socket) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket s = socket) {
                    answer(s, null);
                } catch (Exception e) {
                    // the caller gave up or the connection broke: nothing to answer
                }
            }
        }, "StubServers-connection");
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers one request; a CONNECT goes on inside TLS for the host it names. */
    private void answer(Socket socket, String tunnelHost) throws Exception {
        InputStream in = socket.getInputStream();
        String[] line = readLine(in).split(" ");
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            int colon = header.indexOf(':');
            headers.put(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
        }
        OutputStream out = socket.getOutputStream();
        if (line[0].equals("CONNECT")) {
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            String host = line[1].substring(0, line[1].lastIndexOf(':'));
            // Unlike a standard proxy, CONNECT never reaches the host it names: TLS ends here with
            // the generated certificate, and the session is created with port 443 whatever port
            // the CONNECT line gave.
            SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, 443, true);
            ssl.setUseClientMode(false);
            answer(ssl, host);
            ssl.close();
            return;
        }
        // Only a Content-Length body is read; a chunked request body, which HTTP/1.1 servers must
        // decode, is left unread here and the request's body is empty.
        byte[] body = new byte[headers.containsKey("Content-Length") ? Integer.parseInt(headers.get("Content-Length")) : 0];
        for (int n = 0; n < body.length; ) {
            int read = in.read(body, n, body.length - n);
            if (read < 0) {
                throw new IOException("body cut short");
            }
            n += read;
        }
        URI uri = URI.create(line[1]);
        String host = tunnelHost != null ? tunnelHost : uri.getHost() != null ? uri.getHost() : headers.get("Host").split(":")[0];
        Request request = new Request(line[0], host, uri.getRawPath(), uri.getRawQuery(),
                new String(body, StandardCharsets.UTF_8), headers);
        received.add(request);
        Endpoint endpoint = endpoints.getOrDefault(host + request.path, endpoints.get(host + "/*"));
        String status = "404 Not Found";
        byte[] answer = new byte[0];
        if (endpoint != null) {
            try {
                String text = endpoint.answer(request);
                if (text != null) {
                    answer = text.getBytes(StandardCharsets.UTF_8);
                    status = "200 OK";
                }
            } catch (Exception e) {
                status = "500 Internal Server Error";
                answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
        }
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                + answer.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(answer);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }
}
