/*
 * Runs the lookup programs against a local HTTP stub that is started once and reached through the
 * JVM's proxy properties. Each test captures a program's printed lines and compares them with the
 * stub's canned records. Where a program can also read standard input, the test checks that
 * feeding the term file that way gives the same lines. KIAA and MOUSE hold the sequences expected
 * under the human and mouse titles.
 */
package io;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The programs that read Entrez, QuickGO and the Kazusa pages, run through stubs/WebStub.java.
 */
public class LookupTest {
  static final String TERMS = "src/test/resources/terms.txt";
  static final String KIAA = "MYKNTARICGENSIPVEWIAHQKGPGDFYYRFFAAHHGGLMHVHGHPLANQGFKDMLYWAYMDLNLSMGSSGCKANPAVQ";
  static final String MOUSE = "SIPVRWIAHQKGTGKFYYRFEAAHHGGLMHVHGNCLANQGFKDMLYWAWMDLNLLMGSSGCKANPAVQ";

  /**
   * Runs before any test in the class. Stub.start returns at once if another test class already
   * started the server.
   */
  @BeforeClass
  public static void server() throws Exception {
    Stub.start();
  }

  @Test
  public void getLocus2PrintsDefinitions() throws Exception {
    String[] out = Capture.lines(() -> getLocus2.main(new String[]{TERMS}));
    // One line per term in the file: the term, then a definition and an id for each hit, all
    // tab-separated. A term with no hit prints "nothing".
    assertArrayEquals(new String[]{
      "AB100001\tHomo sapiens mRNA for KIAA-test1 protein, partial cds.\tgi|100001|dbj|AB100001.1|",
      "sapiens\tHomo sapiens mRNA for KIAA-test1 protein, partial cds.\tgi|100001|dbj|AB100001.1|"
        + "\tHomo sapiens mRNA for KIAA-test2 protein, partial cds.\tgi|100002|dbj|AB100002.1|",
      "nothing"}, out);
    // With no arguments the terms come from standard input, and the output must be identical.
    assertArrayEquals(out, Capture.withInput(TERMS, () -> getLocus2.main(new String[0])));
    assertArrayEquals(new String[]{"<dd>", "Homo sapiens mRNA for KIAA-test2 protein, partial cds.",
                                   "gi|100002|dbj|AB100002.1|", "</dd>"}, getLocus2.search("AB100002"));
  }

  @Test
  public void locus2pirFollowsGiToSwissProtToGO() throws Exception {
    String[] out = Capture.lines(() -> locus2pir.main(new String[]{"AB100001", "mKIAA-test1"}));
    // Each accession prints its GI number, the protein accession that number maps to, and then its
    // GO annotation lines.
    assertArrayEquals(new String[]{"100001", "Q9TS01",
      "GO:0005515  IPI  UniProt:Q9TS02      F  protein binding",
      "GO:0005634  IDA  -                   C  nucleus",
      "200001", "Q9TSM1",
      "GO:0005634  ISS  UniProt:Q9TS01      C  nucleus"}, out);
    assertEquals("Q9TS02", locus2pir.GI2protein("100002"));
  }

  @Test
  public void locus2pir2AddsTheTranslation() throws Exception {
    String[] out = Capture.lines(() -> locus2pir2.main(new String[]{"AB100002"}));
    // The output matches locus2pir's layout except for a line starting with =" between the GI
    // number and the protein accession.
    assertArrayEquals(new String[]{"100002", "=\"MRGQFHHPKPNNAFALLTTTRSFPCRRVMEQGRCLRLEDRCTRP", "Q9TS02",
      "GO:0003677  IEA  InterPro:IPR000001  F  DNA binding"}, out);
  }

  @Test
  public void mKIAAloadPrintsHumanThenMouseAlignments() throws Exception {
    String[] out = Capture.lines(() -> mKIAAload.main(new String[]{"KIAA9001"}));
    // The 14 lines are title/sequence pairs: the human entry and its records first, then from
    // out[8] the mouse entry and its records.
    assertEquals(14, out.length);
    assertEquals(">KIAA9001", out[0]);
    assertEquals(KIAA, out[1]);
    assertEquals(">BAB90001_Pan_troglodytes", out[4]);
    assertEquals(">mKIAA9001", out[8]);
    // The mouse sequence is padded with 12 gap characters so that it lines up with the human one.
    assertEquals("------------" + MOUSE, out[9]);
    assertEquals(">BAB90003_Rattus_norvegicus", out[12]);
  }

  @Test
  public void mKIAAload2PrintsTheAlignedPair() throws Exception {
    String[] out = Capture.lines(() -> mKIAAload2.main(new String[]{"KIAA9001"}));
    // This program trims instead of padding: the human sequence loses its first 12 residues.
    assertArrayEquals(new String[]{">mKIAA9001", MOUSE, ">KIAA9001", KIAA.substring(12)}, out);
    // the mKIAA9002 page also has a row with a DNA link and no AA link
    out = Capture.lines(() -> mKIAAload2.main(new String[]{"KIAA9002"}));
    assertArrayEquals(new String[]{">mKIAA9002", "WWCCWWCCWWCCWWCC", ">KIAA9002", "WWCCWWCCWWCCWWCC"}, out);
  }

  /**
   * The timeout keeps a stalled network exchange from hanging the suite.
   */
  @Test(timeout = 60000)
  public void mKIAACutsWhereThePairAlignmentStarts() throws Exception {
    // KIAA9002's pair alignment matches none of its entries, so it is left out
    String[] out = Capture.lines(() -> mKIAA.main(new String[]{"KIAA9002", "KIAA9001"}));
    // With KIAA9002 dropped, only KIAA9001's 14 lines remain, and its human sequence is cut as in
    // mKIAAload2.
    assertEquals(14, out.length);
    assertEquals(">KIAA9001", out[0]);
    assertEquals(KIAA.substring(12), out[1]);
    assertEquals(">mKIAA9001", out[8]);
    assertEquals(MOUSE, out[9]);
    assertEquals("NIPVRWIAHQKGTGKFYYRFEAAHHGGLMHVHMNCLANQGFKDMYYWAWMDLNLKMGSSGCKANPAVQ", out[13]);
    String[] get = Capture.lines(() -> mKIAA.get("KIAA9001"));
    // get prints the records uncut, in 12 lines, including the full human sequence.
    assertEquals(12, get.length);
    assertEquals(KIAA, get[1]);
    assertEquals(MOUSE, get[9]);
    // -1 means no match place was found. The second call pins 3 for the FGHIJ overlap.
    assertEquals(-1, mKIAA.awase("SIPVRW", "t", "QQQQQRRRRRX"));
    assertEquals(3, mKIAA.awase("xxxFGHIJ", "t", "ABCDEFGHIJK"));
    String[][] entries = {{"KIAA9001"}, {KIAA}};
    // Nothing is asserted here. The calls only have to finish, once for a matching pair and once
    // for a pair that matches no entry.
    mKIAA.setAlign(entries, entries, new String[][]{{"KIAA9001", "KIAA9001"}, {MOUSE, KIAA}});
    mKIAA.setAlign(entries, entries, new String[][]{{"KIAA9001", "KIAA9001"}, {"WWCCWWCCWWCC", "WWCCWWCCWWCC"}});
  }
}
