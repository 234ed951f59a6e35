/*
 * Drives the programs that post queries to the search service and to a job-queueing page, all
 * through the local HTTP stub reached via the JVM proxy properties. Tests join captured output
 * into one string and search it for hit titles and alignment lines. Where a program accepts both a
 * file and standard input, they check that the two runs agree. They also cover two failure paths:
 * a proxy with nothing listening and an empty query.
 */
package io;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The programs that talk to the BLAST server and Twinscan, run through stubs/WebStub.java.
 */
public class ServerTest {
  static final String RES = "src/test/resources/";

  @BeforeClass
  public static void server() throws Exception {
    Stub.start();
  }

  /**
   * Joining with '\n' lets assertions match the start of a line, as in "\nQuery: 1 ".
   */
  static String join(String[] lines) {
    return String.join("\n", lines);
  }

  @Test
  public void fixedQueriesFindTheirHits() throws Exception {
    // The three fixed-query programs take no arguments, and each must report the same rodent hit.
    String[] rodent = {
      join(Capture.lines(() -> Post.main(new String[0]))),
      join(Capture.lines(() -> doBlast.main(new String[0]))),
      join(Capture.lines(() -> doBlast2.main(new String[0])))};
    for (int i = 0; i < rodent.length; i++) {
      // The whole report is the failure message, so a miss shows what actually came back.
      assertTrue(rodent[i], rodent[i].contains(">gi|200003|dbj|AB200003.1| Mus musculus genomic DNA"));
      assertTrue(rodent[i].contains("\nQuery: 1 "));
    }
    assertTrue(rodent[0].contains("(60 letters)"));
    String human = join(Capture.lines(() -> doBlastHuman.main(new String[0])));
    assertTrue(human.contains(">gi|100003|dbj|AB100003.1| Homo sapiens genomic DNA"));
    assertTrue(human.contains("\nSbjct: 36   AGTTTGGCCGAGAGC"));
  }

  @Test
  public void unreachableServerGivesTheIOError() throws Exception {
    // Binding port 0 takes a free port, and closing it leaves a port with nothing listening, so
    // the connection is refused.
    ServerSocket socket = new ServerSocket(0);
    String port = System.getProperty("http.proxyPort");
    System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
    socket.close();
    try {
      doBlast.main(new String[0]);
      // Reaching this line means the call returned instead of throwing.
      fail();
    } catch (RuntimeException e) {
      // The IOException arrives wrapped in a RuntimeException, so the test checks its cause.
      assertTrue(e.getCause() instanceof IOException);
    } finally {
      // Restoring the saved port lets later tests in this JVM reach the stub again.
      System.setProperty("http.proxyPort", port);
    }
  }

  @Test
  public void emptyQueryGivesReportWithoutHits() {
    // An empty query still yields a report: 0 letters and no alignment.
    String report = join(doBlast.search(""));
    assertTrue(report.contains("(0 letters)"));
    assertFalse(report.contains("Identities"));
  }

  @Test
  public void proteinSearchesPrintHitLines() throws Exception {
    String[] blastp = Capture.lines(() -> doBlastx.main(new String[]{RES + "proteins.fa"}));
    // Four lines: a description line and a '>' title line for each hit.
    assertEquals(4, blastp.length);
    assertTrue(blastp[0].startsWith("gi|300001|dbj|BAA30001.1| mKIAA-test1 protein"));
    assertTrue(blastp[1].startsWith(">gi|300001|"));
    assertArrayEquals(blastp, Capture.withInput(RES + "proteins.fa", () -> doBlastx.main(new String[0])));

    String[] divisions = Capture.lines(() -> doBlastx2.main(new String[]{RES + "proteins.fa"}));
    assertEquals(4, divisions.length);
    // This variant puts the organism in brackets on its lines.
    assertTrue(divisions[0].contains("[Gallus gallus]"));
    assertTrue(divisions[2].contains("[Drosophila melanogaster]"));
    assertArrayEquals(divisions, Capture.withInput(RES + "proteins.fa", () -> doBlastx2.main(new String[0])));

    String[] blastx = Capture.lines(() -> doBlastp.main(new String[]{RES + "human.fa"}));
    assertEquals(2, blastx.length);
    assertTrue(blastx[0].startsWith("gi|300001|"));
    assertTrue(blastx[1].startsWith("gi|300002|"));
    assertArrayEquals(blastx, Capture.withInput(RES + "human.fa", () -> doBlastp.main(new String[0])));
  }

  @Test
  public void findCDSblastMarksEachQuery() throws Exception {
    String[] rodent = Capture.lines(() -> matrix.findCDSblast.main(new String[]{RES + "human.fa"}));
    // One line per query: its title, then the start and end of the coding stretch, each followed
    // by a tab.
    assertArrayEquals(new String[]{">human1 KIAA-test1\t61\t234\t", ">human2 KIAA-test2\t39\t190\t"}, rodent);
    String[] human = Capture.withInput(RES + "mouse.fa", () -> matrix.findCDSblast2.main(new String[0]));
    assertArrayEquals(new String[]{">mouse1 mKIAA-test1\t61\t234\t", ">mouse2 mKIAA-test2\t39\t190\t"}, human);
  }

  @Test
  public void findCDSblast3PrintsExonsOnBothStrands() throws Exception {
    String[] out = Capture.lines(() -> matrix.findCDSblast3.main(new String[]{RES + "mouse.fa"}));
    assertEquals(12, out.length);
    // Each line is a tab-separated feature: source name, "new", "CDS", start, end and strand. On
    // the minus strand the start is larger than the end, 239 then 68.
    assertTrue(out[0].startsWith(RES + "mouse.fa\tnew\tCDS\t61\t232\t+\t"));
    assertTrue(out[3].startsWith(RES + "mouse.fa\tnew\tCDS\t239\t68\t-\t"));
    String[] stdin = Capture.withInput(RES + "mouse.fa", () -> matrix.findCDSblast3.main(new String[0]));
    // Read from standard input, the source field is "stdin" and the rest of the line is unchanged.
    assertEquals(out[0].replace(RES + "mouse.fa", "stdin"), stdin[0]);
  }

  @Test
  public void twinscanDatasetIsCutAndSearched() throws Exception {
    // Only two CDS lines are expected, so the fragment produces none.
    String[] out = Capture.lines(() -> matrix.twinscanDataTest.main(new String[]{"chr7_1"}));
    // the dataset also holds a one-base fragment, at 15
    assertArrayEquals(new String[]{"chr7_1\tnew\tCDS\t91\t264", "chr7_1\tnew\tCDS\t409\t560"}, out);
  }

  @Test
  public void twinscanQueuesTheJob() throws Exception {
    String page = join(Capture.lines(() -> doTwinscan.main(new String[]{RES + "mouse.fa"})));
    assertTrue(page.contains("queued"));
    assertTrue(page.contains("570 bp"));
    assertTrue(page.contains("user@mail.example"));
    // With no target lines the page reports that none was given. search2 on the loaded file
    // reaches the same 570 bp page as main.
    assertTrue(join(doTwinscan.search(new String[0])).contains("no target sequence"));
    assertTrue(join(doTwinscan.search2(fileload.loadLine0(RES + "mouse.fa"))).contains("570 bp"));
  }
}
