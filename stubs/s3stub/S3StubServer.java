// Stand-in for the Amazon S3 service, which cannot be reached here: a small loopback HTTP server that
// keeps each bucket in a sub-folder of a root folder and answers the requests the AWS Android SDK
// client sends with path-style access (list objects v1 by prefix, get an object, put an object with
// an aws-chunked body). It does not check request signatures.
package s3stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The object "a/b/c.bin" of bucket "bk" is the file root/bk/a/b/c.bin. Start it with
 * {@link #start(File, int)} (port 0 picks a free port) and point the app at {@link #getEndpoint()}.
 */
public class S3StubServer {
    private final HttpServer server;
    private final File root;

    private S3StubServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the buckets under root on 127.0.0.1:port until stop is called. */
    public static S3StubServer start(File root, int port) throws IOException {
        return new S3StubServer(root, port);
    }

    /** Usage: S3StubServer folder port */
    public static void main(String[] args) throws IOException {
        S3StubServer s = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("S3 stand-in for " + s.root.getAbsolutePath() + " at " + s.getEndpoint());
    }

    /** The endpoint URL to give as the "s3.endpoint" setting. */
    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Path style: /bucket/key, where the key may hold '/'; getPath undoes the %-escapes.
            String path = ex.getRequestURI().getPath().substring(1);
            int slash = path.indexOf('/');
            String bucket = slash < 0 ? path : path.substring(0, slash);
            String key = slash < 0 ? "" : path.substring(slash + 1);
            File file = new File(new File(root, bucket), key);
            String method = ex.getRequestMethod();
            if (method.equals("GET") && key.isEmpty()) {
                list(ex, bucket, new File(root, bucket));
            } else if (method.equals("GET") && file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                ex.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
                // The content type here is always application/octet-stream, unlike S3, which
                // returns the Content-Type that was given when the object was put.
                send(ex, 200, "application/octet-stream", body);
            } else if (method.equals("GET")) {
                // A key in a bucket that does not exist also gets 404 NoSuchKey here, where S3
                // answers NoSuchBucket.
                sendError(ex, 404, "NoSuchKey", key);
            } else if (method.equals("PUT") && !key.isEmpty()) {
                String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
                byte[] body = sha != null && sha.startsWith("STREAMING-")
                        ? readChunked(ex.getRequestBody()) : readAll(ex.getRequestBody());
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), body);
                ex.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
                send(ex, 200, null, new byte[0]);
            } else {
                // Any other request, HEAD and DELETE included, gets 405 in this stub, while S3
                // serves both.
                sendError(ex, 405, "MethodNotAllowed", key);
            }
        } finally {
            ex.close();
        }
    }

    /** ListObjects v1: every key of the bucket that starts with the prefix, in key order. */
    private void list(HttpExchange ex, String bucket, File bucketDir) throws IOException {
        if (!bucketDir.isDirectory()) {
            sendError(ex, 404, "NoSuchBucket", bucket);
            return;
        }
        String prefix = "";
        String query = ex.getRequestURI().getRawQuery();
        // Only prefix is read here. Marker, delimiter and max-keys are ignored, so every matching
        // key comes back in one page with IsTruncated false. S3 returns at most 1000 keys a page
        // and rolls keys up into common prefixes when a delimiter is given.
        for (String param : query == null ? new String[0] : query.split("&")) {
            if (param.startsWith("prefix=")) {
                prefix = URLDecoder.decode(param.substring(7), "UTF-8");
            }
        }
        List<String> keys = new ArrayList<>();
        collectKeys(bucketDir, "", keys);
        Collections.sort(keys);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">");
        xml.append("<Name>").append(escape(bucket)).append("</Name><Prefix>").append(escape(prefix))
                .append("</Prefix><Marker></Marker><MaxKeys>1000</MaxKeys><IsTruncated>false</IsTruncated>");
        for (String k : keys) {
            if (!k.startsWith(prefix)) {
                continue;
            }
            File f = new File(bucketDir, k);
            xml.append("<Contents><Key>").append(escape(k)).append("</Key><LastModified>")
                    .append(iso.format(new Date(f.lastModified()))).append("</LastModified><ETag>&quot;")
                    .append(md5Hex(Files.readAllBytes(f.toPath()))).append("&quot;</ETag><Size>")
                    .append(f.length()).append("</Size><StorageClass>STANDARD</StorageClass></Contents>");
        }
        xml.append("</ListBucketResult>");
        send(ex, 200, "application/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void collectKeys(File dir, String keyPrefix, List<String> keys) {
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                collectKeys(child, keyPrefix + child.getName() + "/", keys);
            } else {
                keys.add(keyPrefix + child.getName());
            }
        }
    }

    /**
     * Decodes an aws-chunked body: chunks of "hex-size;chunk-signature=...\r\n" + data + "\r\n",
     * ending with a chunk of size 0.
     */
    private static byte[] readChunked(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            String header = readLine(data);
            int semicolon = header.indexOf(';');
            int size = Integer.parseInt(semicolon < 0 ? header.trim() : header.substring(0, semicolon), 16);
            if (size == 0) {
                return out.toByteArray();
            }
            byte[] chunk = new byte[size];
            data.readFully(chunk);
            out.write(chunk);
            readLine(data);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                throw new IOException("aws-chunked body ends early");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendError(HttpExchange ex, int status, String code, String resource) throws IOException {
        // The message repeats the code, unlike S3, which puts a readable description there and
        // adds a request id.
        send(ex, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code
                + "</Code><Message>" + code + "</Message><Resource>" + escape(resource)
                + "</Resource></Error>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
