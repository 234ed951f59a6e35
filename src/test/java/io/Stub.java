package io;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Test helper: starts stubs/WebStub.java once, on a free port, and points this JVM's HTTP proxy
 * at it, as the README does with -Dhttp.proxyHost and -Dhttp.proxyPort.
 */
public class Stub {
  static Process server;

  public static synchronized void start() throws Exception {
    if (server != null) return;
    ServerSocket socket = new ServerSocket(0);
    int port = socket.getLocalPort();
    socket.close();
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    server = new ProcessBuilder(java, "stubs/WebStub.java", String.valueOf(port)).redirectErrorStream(true).start();
    final Process started = server;
    Runtime.getRuntime().addShutdownHook(new Thread(() -> started.destroy()));
    BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()));
    StringBuffer said = new StringBuffer();
    String line;
    while ((line = in.readLine()) != null && !line.startsWith("WebStub listening")) said.append(line).append('\n');
    if (line == null) throw new IllegalStateException("WebStub did not start:\n" + said);
    System.setProperty("http.proxyHost", "localhost");
    System.setProperty("http.proxyPort", String.valueOf(port));
  }
}
