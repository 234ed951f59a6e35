/*
 * Checks the text converters: BLAST report to FASTA, FASTA parsing and printing, the mega printer,
 * line loading from a file or standard input, and the two codon matrix loaders. Printing programs
 * run through Capture so their standard output can be compared line by line. Parsers are called
 * directly on small arrays chosen to hit their edge cases.
 */
package io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class FormatTest {
  static final String BLAST = "src/test/resources/blast.txt";

  @Test
  public void blastFormatMainPrintsQueryAndSubjectAsFasta() throws Exception {
    String[] out = Capture.lines(() -> blastFormat.main(new String[]{BLAST}));
    // The fixture yields one query/subject pair, printed as two FASTA records of title and
    // sequence, so there are four lines.
    assertEquals(4, out.length);
    assertEquals(">Query:0 61 239", out[0]);
    assertEquals(">Sbjct:0 61 239", out[2]);
    // 179 is the inclusive span of the aligned region in the titles: 239 - 61 + 1.
    assertEquals(179, out[1].length());
    assertTrue(out[1].startsWith("ATGGCTAAGGACAATTAC"));
    assertTrue(out[3].startsWith("ATGGCTAAAGACAATTAC"));
  }

  @Test
  public void blastFormatbakMainPrintsQueryRowsOnly() throws Exception {
    String[] out = Capture.lines(() -> blastFormatbak.main(new String[]{BLAST}));
    assertEquals(2, out.length);
    assertEquals(">0 61 239", out[0]);
    assertEquals(179, out[1].length());
  }

  @Test
  public void blastParsingRules() throws Exception {
    String[] data = fileload.loadLine0(BLAST);
    String[] title = blastFormat.title(data);
    assertEquals(1, title.length);
    assertTrue(title[0].startsWith(">gi|100001|dbj|AB100001.1|"));
    assertEquals(300, blastFormat.queryLen(data));
    // The thousands comma is stripped from the letter count. A line with no count gives 0.
    assertEquals(1234, blastFormat.queryLen(new String[]{"x", "   (1,234 letters)"}));
    assertEquals(0, blastFormat.queryLen(new String[]{"no length"}));
    assertEquals(61, blastFormat.start(">Query:0 61 240"));
    // alignments before any title line get "", and Query: lines before any Identities are dropped
    String[][] t = blastFormat.translate(new String[]{
      "Query: 5 AC 6", " Identities = 2/2", "Query: 1 GG 2", "Sbjct: 9 GC 10", "Query: 3 TT 4"});
    // The two Query lines after Identities merge into one row running from 1 to 4 with bases GGTT.
    assertEquals(">Query:0 1 4", t[0][0]);
    assertEquals("GGTT", t[1][0]);
    assertEquals(">Sbjct:0 9 10", t[0][1]);
    assertEquals("", blastFormat.title(new String[]{" Identities = 2/2"})[0]);
  }

  @Test
  public void complementReversesAndMapsEveryCharacter() {
    assertEquals("cgt", blastFormat.complement("ACg"));
    assertEquals("ny---rat", blastFormat.complement("auy.*-rX"));
  }

  @Test
  public void fastaTranslateConvertAndMega() throws Exception {
    String[][] t = fastaFormat.translate(new String[]{"junk", ">a one", "AC", "gt ", ">b", "TT"});
    assertArrayEquals(new String[]{">a one", ">b"}, t[0]);
    assertArrayEquals(new String[]{"ACgt", "TT"}, t[1]);
    String[][] three = {{"mKIAA0001", ">h"}, {"AAA", "CCC"}, {"1", "2"}};
    // convert adds '>' only to the title that lacks one and ignores the third row.
    assertArrayEquals(new String[]{">mKIAA0001", "AAA", ">h", "CCC"}, fastaFormat.convert(three));
    String[] mega = Capture.lines(() -> megaFormat.output(three));
    // The mega layout is a "#mega" header and a "Title" line, then for each record a blank line,
    // its title led by '#', and its sequence. A leading '>' is replaced by the '#', not kept.
    assertArrayEquals(new String[]{"#mega", "Title", "", "#mKIAA0001", "AAA", "", "#h", "CCC"}, mega);
  }

  @Test
  public void loadLine0ReadsStandardInput() throws Exception {
    InputStream old = System.in;
    // Standard input is swapped for an in-memory stream and restored in finally, so later tests
    // still read the real one.
    System.setIn(new ByteArrayInputStream("one\ntwo\n".getBytes("UTF-8")));
    try {
      assertArrayEquals(new String[]{"one", "two"}, fileload.loadLine0());
    } finally {
      System.setIn(old);
    }
  }

  @Test
  public void matrixLoadOrdersCodonsAndScales() throws Exception {
    MatrixLoad m = new MatrixLoad(fileload.loadLine0("src/test/resources/codon.csv"));
    assertEquals("AAA", m.list[0]);
    assertEquals("ACA", m.list[4]);
    assertEquals("TTT", m.list[63]);
    assertEquals(4, m.getPos("ACA"));
    // The loader multiplies every CSV value by 1e-4, so these two cells hold 5 and 9910 in the
    // file.
    assertEquals(5e-4, m.matrix_2[0][1], 1e-15);
    assertEquals(0.991, m.matrix_2[0][0], 1e-12);
  }

  @Test
  public void newMatrixLoadScoresAndLambda() throws Exception {
    newMatrixLoad m = new newMatrixLoad();
    assertEquals(0.1, m.kappa, 0);
    assertEquals(2, m.value("ATG", "atg"), 0);
    assertEquals(1, m.value("TTA", "CTG"), 0);
    // Stop codons are looked up in the table like any other codon. Only pairs with a character
    // outside A, C, G and T fall back to -1.
    assertEquals(1, m.value("TAA", "TGA"), 0);
    assertEquals(-1, m.value("ATG", "TGG"), 0);
    assertEquals(-1, m.value("AT-", "ATG"), 0);
    assertEquals(-1, m.value("ATG", "anG"), 0);
    // lambda is the positive root of sum (1/64)(1/64) exp(lambda * score) = 1
    MatrixLoad order = new MatrixLoad(new String[0]);
    double sum = 0;
    for (int i = 0; i < 64; i++)
      for (int j = 0; j < 64; j++)
        sum += Math.exp(m.lambda * m.value(order.list[i], order.list[j])) / 4096;
    assertEquals(1, sum, 1e-9);
  }
}
