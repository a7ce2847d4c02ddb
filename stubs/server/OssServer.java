// Stand-in for the Aliyun OSS object store: keeps PUT objects in memory and serves them back by GET, for the app's uploads in tests; not the real OSS.
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A plain socket server rather than the JDK HttpServer: that one rewrites header names ("Etag",
 * "X-oss-request-id"), while the OSS SDK looks them up case-sensitively as "ETag" and "x-oss-request-id".
 */
public class OssServer {
    private final ServerSocket socket;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>(); // by bucket + "/" + key
    private final SecureRandom random = new SecureRandom();

    private OssServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static OssServer start(int port) {
        try {
            OssServer server = new OssServer(port);
            new Thread(server::acceptLoop, "oss-stand-in").start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        OssServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("OSS stand-in endpoint: http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort());
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    public byte[] getObject(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket connection = socket.accept();
                Thread worker = new Thread(() -> serve(connection), "oss-stand-in-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // the socket was closed by stop()
            }
        }
    }

    /** Answers one request per connection, then closes it. */
    private void serve(Socket connection) {
        try (connection) {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            OutputStream out = connection.getOutputStream();
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            byte[] body = readBody(in, headers);
            String method = requestLine[0];
            String path = URI.create(requestLine[1]).getPath().replaceFirst("^/+", "");
            String host = headers.getOrDefault("Host", "").replaceFirst(":\\d+$", "");
            // Path-style /bucket/key when the Host is an IP, localhost or the endpoint itself (oss-cn-hangzhou...);
            // else virtual-host style: the bucket is the Host's first label (bucket.oss-cn-hangzhou...).
            boolean pathStyle = host.isEmpty() || host.equals("localhost") || host.matches("[0-9.]+|\\[.*]|oss-.*");
            String bucket = pathStyle ? path.split("/", 2)[0] : host.split("\\.", 2)[0];
            String key = pathStyle ? (path.contains("/") ? path.substring(path.indexOf('/') + 1) : "") : path;
            Map<String, String> answer = new LinkedHashMap<>();
            if (method.equals("PUT") && !bucket.isEmpty() && !key.isEmpty()) {
                objects.put(bucket + "/" + key, body);
                answer.put("ETag", "\"" + md5Hex(body) + "\"");
                answer.put("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(body)));
                answer.put("x-oss-request-id", String.format("%016X%08X", random.nextLong(), random.nextInt()));
                respond(out, "200 OK", answer, new byte[0]);
            } else if (method.equals("GET") && objects.containsKey(bucket + "/" + key)) {
                byte[] object = objects.get(bucket + "/" + key);
                answer.put("ETag", "\"" + md5Hex(object) + "\"");
                answer.put("Content-Type", "application/octet-stream");
                respond(out, "200 OK", answer, object);
            } else {
                boolean known = method.equals("PUT") || method.equals("GET");
                respond(out, known ? "404 Not Found" : "405 Method Not Allowed", answer, new byte[0]);
            }
        } catch (IOException | RuntimeException e) {
            // a broken request: drop the connection
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed mid-line");
            }
            line.write(b);
        }
        return line.toString(StandardCharsets.ISO_8859_1).replaceFirst("\r$", "");
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if (!"chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            return in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
            body.write(in.readNBytes(size));
            readLine(in); // the CRLF after each chunk
        }
        while (!readLine(in).isEmpty()) {
            // trailers
        }
        return body.toByteArray();
    }

    private static void respond(OutputStream out, String status, Map<String, String> headers, byte[] body) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        headers.forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
        head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-64/ECMA-182 as OSS reports it in x-oss-hash-crc64ecma (reflected, initial and final value all ones). */
    private static long crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc >>> 1) ^ (0xC96C5795D7870F42L & -(crc & 1));
            }
        }
        return ~crc;
    }
}
