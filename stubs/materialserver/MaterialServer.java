package materialserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the editor's material server (stickers, fonts, filter lookups, effects, music,
 * transition icons), whose hosts in the code are placeholders: a small HTTP server on this
 * machine's loopback address that answers GET with the file at the request's path under a folder
 * (StubMaterials writes one), or 404. A run points the app at it through the "MaterialServerUrl"
 * setting (getBaseUrl()). Each connection is answered and closed on its own thread.
 */
public class MaterialServer {

    private final File root;
    private ServerSocket socket;
    private Thread acceptor;

    public MaterialServer(File root) {
        this.root = root;
    }

    /** Listens on port (0: any free port) of the loopback address. */
    public synchronized void start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptor = new Thread(this::acceptLoop, "material-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Stops listening: later requests are refused. */
    public synchronized void stop() throws IOException {
        if (socket != null) {
            socket.close();
            // The port listens on until the acceptor, blocked in accept(), has woken: a request in between would be answered.
            try {
                acceptor.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    private void acceptLoop() {
        ServerSocket server = socket;
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread worker = new Thread(() -> answer(client), "material-server-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void answer(Socket client) {
        try (Socket connection = client;
             InputStream in = connection.getInputStream();
             OutputStream out = connection.getOutputStream()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
            String request = reader.readLine();
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                // headers are not needed
            }
            String[] parts = request == null ? new String[0] : request.split(" ");
            File file = parts.length >= 2 && "GET".equals(parts[0]) ? resolve(parts[1]) : null;
            if (file == null || !file.isFile()) {
                out.write(("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                    + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** The file a request path names under the root; null for a path that leaves it. */
    private File resolve(String target) throws IOException {
        int query = target.indexOf('?');
        String path = URLDecoder.decode(query >= 0 ? target.substring(0, query) : target, "UTF-8");
        File file = new File(root, path);
        String rootPath = root.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(rootPath) ? file : null;
    }
}
