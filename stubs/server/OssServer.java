// Stand-in for the Aliyun OSS object store: keeps PUT objects in memory and serves them back by GET, for the app's uploads in tests; not the real OSS.
package server;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

// A plain socket server, not the JDK HttpServer: that one rewrites header names ("Etag", "X-oss-request-id")
// and the OSS SDK looks them up case-sensitively as "ETag" and "x-oss-request-id".
public class OssServer {
    private final ServerSocket socket;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>(); // by bucket + "/" + key

    private OssServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this::acceptLoop, "oss-stand-in").start();
    }

    public static OssServer start(int port) {
        try {
            return new OssServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        OssServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("OSS stand-in endpoint: http://localhost:" + server.getPort());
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

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket connection = socket.accept();
                Thread worker = new Thread(() -> serve(connection), "oss-stand-in-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // stop() closed the socket
            }
        }
    }

    /** Answers one request, then closes the connection. */
    private void serve(Socket connection) {
        try (connection) {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            OutputStream out = connection.getOutputStream();
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                headers.put(line.substring(0, line.indexOf(':')).trim(), line.substring(line.indexOf(':') + 1).trim());
            }
            byte[] body = readBody(in, headers);
            String rawPath = requestLine[1].split("\\?")[0].replace("+", "%2B");
            String path = URLDecoder.decode(rawPath, StandardCharsets.UTF_8).replaceFirst("^/+", "");
            String host = headers.getOrDefault("Host", "").replaceFirst(":\\d+$", "");
            // The SDK names the bucket in the Host (bucket.oss-cn-hangzhou.aliyuncs.com); an endpoint of
            // another domain, such as http://localhost:PORT, it takes for the bucket's own domain (a
            // CNAME) and sends /key alone: the stand-in then keeps the object under that domain.
            boolean ownDomain = !host.matches("[^.]+\\.oss-.*");
            String name = (ownDomain ? host : host.split("\\.")[0]) + "/" + path; // bucket + "/" + key
            String method = requestLine[0];
            Map<String, String> answer = new LinkedHashMap<>();
            if (method.equals("PUT") && name.matches("[^/]+/.+")) {
                objects.put(name, body);
            } else if (!method.equals("GET") || !objects.containsKey(name)) {
                respond(out, method.equals("GET") ? "404 Not Found" : "405 Method Not Allowed", answer, new byte[0]);
                return;
            }
            byte[] object = objects.get(name);
            answer.put("ETag", "\"" + md5Hex(object) + "\"");
            answer.put("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(object)));
            answer.put("x-oss-request-id", String.format("%024X", new BigInteger(96, ThreadLocalRandom.current())));
            respond(out, "200 OK", answer, method.equals("GET") ? object : new byte[0]);
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            // a broken request: drop the connection
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b; (b = in.read()) != '\n'; line.append((char) b)) {
            if (b < 0) {
                throw new EOFException();
            }
        }
        return line.toString().replaceFirst("\r$", "");
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if (!"chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            return in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Each chunk: its size in hex, the bytes, an empty line; a size of 0 ends the body.
        for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
            body.write(in.readNBytes(size));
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

    private static String md5Hex(byte[] data) throws GeneralSecurityException {
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** CRC-64/ECMA-182 as OSS sends it in x-oss-hash-crc64ecma (reflected; initial and final value all ones). */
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
