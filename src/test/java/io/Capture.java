package io;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Test helper: runs a job and returns what it printed to standard out, one element a line.
 */
public class Capture {
  public interface Job { void run() throws Exception; }

  public static String[] lines(Job job) throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true, "UTF-8"));
    try {
      job.run();
    } finally {
      System.setOut(old);
    }
    String text = buf.toString("UTF-8");
    return text.length() == 0 ? new String[0] : text.split("\r?\n");
  }

  /** The same, with the file as standard input. */
  public static String[] withInput(String file, Job job) throws Exception {
    InputStream old = System.in;
    System.setIn(new FileInputStream(file));
    try {
      return lines(job);
    } finally {
      System.setIn(old);
    }
  }
}
