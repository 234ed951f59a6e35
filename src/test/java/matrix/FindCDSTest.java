/*
 * Checks the coding-region finder and its helpers. End-to-end runs cover FASTA pairs, a BLAST
 * report and the strand-aware feature printers. Small hand-built inputs pin the numbers of the
 * segment cutter, the array windowing and extension, and per-codon scoring with the codon score
 * matrix.
 */
package matrix;

import static org.junit.Assert.*;

import io.Capture;
import io.newMatrixLoad;

import org.junit.Test;

public class FindCDSTest {
  static final String BLAST = "src/test/resources/blast.txt";

  @Test
  public void findCDSOnFastaPairs() throws Exception {
    String[] out = Capture.lines(() -> findCDS.main(new String[]{"src/test/resources/pairs.fa"}));
    assertEquals(3, out.length);
    // Each line is a start, an end and a third field, which must be below 0.01 on every line.
    assertTrue(out[0].startsWith("60\t237\t"));
    for (int i = 0; i < out.length; i++)
      assertTrue(Double.parseDouble(out[i].split("\t")[2]) < 0.01);
  }

  @Test
  public void findCDSOnBlastOutput() throws Exception {
    String[] out = Capture.lines(() -> findCDS.main(new String[]{BLAST}));
    assertTrue(out[0].startsWith("0\t171\t"));
  }

  @Test
  public void twinscanDataTest2And3PrintBothStrands() throws Exception {
    String[] two = Capture.lines(() -> twinscanDataTest2.main(new String[]{BLAST}));
    String[] three = Capture.lines(() -> twinscanDataTest3.main(new String[]{BLAST}));
    assertEquals(6, two.length);
    assertEquals(6, three.length);
    assertTrue(two[0].startsWith(BLAST + "\tnew\tCDS\t61\t232\t+\t"));
    assertTrue(two[3].startsWith(BLAST + "\tnew\tCDS\t239\t68\t-\t"));
    // test2 scales E by the query length (300), test3 by the alignment's (179)
    double e2 = Double.parseDouble(two[0].split("\t")[6]);
    double e3 = Double.parseDouble(three[0].split("\t")[6]);
    // The two printers differ only in the length they scale by, so the ratio of their values is
    // 300/179, about 1.676.
    assertEquals(300. / 179., e2 / e3, 1e-9);
  }

  @Test
  public void cutSplitsAtRunsOfTwo() {
    String[][] genome = {{">m"}, {"ACGTA"}};
    // Each run of '2's in the mask ends a segment and its bases are dropped. "00220" over ACGTA
    // keeps AC at 0 and A at 4.
    String[][] r = twinscanDataTest.cut(genome, "00220");
    assertArrayEquals(new String[]{"0", "4"}, r[0]);
    assertArrayEquals(new String[]{"AC", "A"}, r[1]);
    // A leading '2' closes an empty segment at 0, and that empty string is still kept.
    r = twinscanDataTest2.cut(new String[][]{{">m"}, {"ACGTAC"}}, "200220");
    assertArrayEquals(new String[]{"0", "1", "5"}, r[0]);
    assertArrayEquals(new String[]{"", "CG", "C"}, r[1]);
    // the segment still open at the end is kept
    r = twinscanDataTest3.cut(new String[][]{{">m"}, {"ACGTAC"}}, "022000");
    assertArrayEquals(new String[]{"0", "3"}, r[0]);
    assertArrayEquals(new String[]{"A", "TAC"}, r[1]);
  }

  @Test
  public void windowMaxPosAndExtend() {
    assertArrayEquals(new double[]{1, 3, 15, 20, 0, 0}, findCDS.window5(new double[]{1, 2, 3, 4, 5, 6}), 0);
    assertEquals(0, findCDS.maxPos(new double[]{-1, 0, -2}));
    // Ties keep the first maximum, so {1,3,5,5} gives 2. In {-1,0,-2} the 0 at index 0 is the
    // largest.
    assertEquals(2, findCDS.maxPos(new double[]{1, 3, 5, 5}));
    assertArrayEquals(new double[]{1, 4, 8}, findCDS.extend(2, new double[]{-1, 5, 2, -3, 4}), 0);
    // a negative center with nothing positive around it scores itself, not its negation
    assertArrayEquals(new double[]{0, 0, -1}, findCDS.extend(0, new double[]{-1, 0, -2}), 0);
    assertEquals(100 * Math.exp(-10), findCDS.E(0.1, 1, 1000, 10), 1e-15);
  }

  @Test
  public void areasScoreEachFrameAndGaps() throws Exception {
    newMatrixLoad m = new newMatrixLoad();
    String s = "ATGAAACCCGGGTTTAAACCCGGGTTTAAA";
    double[][] r = findCDS.areas(m, s, s);
    // r[0] holds one total per reading frame; s against itself gives 0, 24 and 18.
    assertArrayEquals(new double[]{0, 24, 18}, r[0], 0);
    assertEquals(1, r[1][0], 0);
    assertEquals(2, r[r.length - 1][0] % 3, 0);
    double[][] sc = findCDS.scores(m, "ATG---TTA", "ATGAAACTG");
    // ATG against ATG scores 2, and the codon facing a gap scores -1, as newMatrixLoad.value
    // gives.
    assertArrayEquals(new double[]{2, -1, 0}, sc[0], 0);
    sc = findCDS.scores(m, "ATGAAATTAGGG", "ATG---CTGGGG");
    assertArrayEquals(new double[]{2, -1, 1, 0}, sc[0], 0);
    double[] score = new double[1];
    String[] best = findCDS.maxCDS(m, s, s, score);
    // The best run over s scores 18 and is 27 bases, nine codons, long. Both returned strings are
    // identical.
    assertEquals(18, score[0], 0);
    assertEquals(27, best[0].length());
    assertEquals(best[0], best[1]);
    // a shorter second sequence bounds the run
    best = findCDS.maxCDS(m, s, s.substring(0, 15), score);
    // With the second sequence cut to 15 bases, the run scores 8 and its second string is the
    // first 12 bases, four codons.
    assertEquals(8, score[0], 0);
    assertEquals(s.substring(0, 12), best[1]);
  }
}
