/*
 * Checks the matrix layer on the codon mutation matrix. It covers the Jacobi-based logarithm,
 * fractional powers and exp round trip, symmetrisation, Gauss-Jordan inversion, the codon
 * translator, and the sequence simulators with their pattern counts and distance tables. Most
 * checks compare whole matrices with near, which names the failing cell.
 */
package matrix;

import static org.junit.Assert.*;

import io.Capture;
import io.MatrixLoad;
import io.fileload;

import org.junit.Test;

public class MatrixTest {
  static final String CODON = "src/test/resources/codon.csv";

  /**
   * Only a's row lengths are walked, so b must be at least as wide; the message gives the indices
   * of the first cell that differs.
   */
  static void near(double[][] a, double[][] b, double eps) {
    assertEquals(a.length, b.length);
    for (int i = 0; i < a.length; i++)
      for (int j = 0; j < a[i].length; j++)
        assertEquals("[" + i + "][" + j + "]", a[i][j], b[i][j], eps);
  }

  static MatrixLoad load() throws Exception {
    return new MatrixLoad(fileload.loadLine0(CODON));
  }

  @Test
  public void jacobiMainPrintsTheLogarithm() throws Exception {
    String[] out = Capture.lines(() -> Jacobi.main(new String[]{CODON}));
    assertEquals("delta", out[0]);
    // A "delta" header, then 64 rows. Row 1 is parsed back as CSV after its tabs become commas.
    assertEquals(65, out.length);
    double[][] logA = Matrix.CSVtoMatrix(new String[]{out[1].replace('\t', ',')});
    assertEquals(64, logA[0].length);
    double[][] V = new Jacobi(load().matrix_2).V();
    // The printed first row must equal V() computed directly from the scaled matrix.
    assertEquals(V[0][0], logA[0][0], 1e-12);
    assertEquals(V[0][1], logA[0][1], 1e-12);
  }

  @Test
  public void jacobiPowerAndLogAgree() throws Exception {
    double[][] org = load().matrix_2;
    Jacobi j = new Jacobi(org);
    double[][] A = Jacobi.sym(org);
    // power(1) must give back the symmetrised matrix and power(0) the identity. Squaring
    // power(0.5) and taking exp of V must both return A, so V acts as its logarithm.
    near(A, j.power(1), 1e-9);
    near(Matrix.E(64), j.power(0), 1e-9);
    double[][] half = j.power(0.5);
    near(A, Matrix.multiple(half, half), 1e-9);
    near(A, mat_functions.exp(j.V()), 1e-9);
    // The loaded matrix still reads 0.991, so Jacobi did not write into its argument.
    assertEquals(0.991, org[0][0], 1e-12);
    // no off-diagonal rates: A is the identity and is left as it is
    near(Matrix.E(2), new Jacobi(new double[2][2]).power(0.5), 0);
  }

  @Test
  public void symAveragesAndFillsTheDiagonal() {
    double[][] s = Jacobi.sym(new double[][]{{5, 0.1, 0}, {0.3, 5, 0}, {0, 0, 5}});
    // The off-diagonals 0.1 and 0.3 average to 0.2. Each diagonal becomes 1 minus its row's
    // off-diagonal sum, giving 0.8, or 1 for the third row, and the original 5s are discarded.
    near(new double[][]{{0.8, 0.2, 0}, {0.2, 0.8, 0}, {0, 0, 1}}, s, 1e-15);
  }

  @Test
  public void inversePivotsAndLeavesItsArgument() {
    // a[0][0] is 0, so the first step must swap in another row. The test then checks the product
    // on both sides and that a is unchanged.
    double[][] a = {{0, 2, 1}, {1, 1, 0}, {3, 0, 1}};
    double[][] inv = new inverse().Inverse(a);
    near(Matrix.E(3), Matrix.multiple(a, inv), 1e-12);
    near(Matrix.E(3), Matrix.multiple(inv, a), 1e-12);
    near(new double[][]{{0, 2, 1}, {1, 1, 0}, {3, 0, 1}}, a, 0);
  }

  @Test
  public void matpowRoundTrip() throws Exception {
    String[] out = Capture.lines(() -> Matpow.main(new String[0]));
    assertEquals("0.9", out[0]);
    assertEquals(Math.log(0.9), Double.parseDouble(out[2]), 1e-12);
    assertEquals(0.9, Double.parseDouble(out[4]), 1e-9);
  }

  @Test
  public void codonTableFramesStopsAndUnknowns() throws Exception {
    CodonTable t = new CodonTable();
    // "nnn" gives X and lower-case "GGc" still reads as G. Frame 1 skips the first base and drops
    // the incomplete "tt" at the end.
    assertEquals("M*XG", t.translate(0, "ATGTAAnnnGGc"));
    assertEquals("MW", t.translate(1, "aATGTGGtt"));
    // Translating the 64 codons of list in order must reproduce the amino table, which ties list
    // order to CodonTable.index.
    assertEquals("KNKNTTTTRSRSIIMIQHQHPPPPRRRRLLLLEDEDAAAAGGGGVVVV*Y*YSSSS*CWCLFLF",
                 t.translate(0, String.join("", load().list)));
  }

  @Test
  public void shortSimTreeAndPatternCounts() throws Exception {
    ShortSim mut = new ShortSim(load());
    String seed = new Sequence2(10).seq;
    // Zero mutation steps must return the seed unchanged.
    assertEquals(seed, mut.mutateThrough(0, seed));
    String[] tree = mut.felsensteinTree(30, 3, 3);
    assertEquals(4, tree.length);
    for (int i = 0; i < 4; i++) {
      // Each of the four tips is 90 bases, 30 codons, and none translates with an X.
      assertEquals(90, tree[i].length());
      assertEquals(-1, new CodonTable().translate(0, tree[i]).indexOf('X'));
    }
    String[] tips = {"ACG", "ACT", "GCG", "GCT"};
    assertEquals(1, ShortSim.numberOfConsistent(tips));
    assertEquals(1, ShortSim.numberOfLBA(tips));
    assertEquals(0, anyCharacterMut.numberOfLBA(new String[]{"A", "A", "G", "G"}));
  }

  @Test
  public void distanceTablesStartAtZeroAndGrow() throws Exception {
    String[][] outs = {
      Capture.lines(() -> ShortSim.test(new String[]{CODON})),
      Capture.lines(() -> anyCharacterMut.test(new String[]{CODON}))};
    for (int k = 0; k < 2; k++) {
      // Each table has 60 rows. The first row has zero in columns 1 and 3, and the last, at 29.5,
      // has column 2 above a column 1 that exceeds 0.05.
      assertEquals(60, outs[k].length);
      String[] first = outs[k][0].split("\t");
      assertEquals(0, Double.parseDouble(first[1]), 0);
      assertEquals(0, Double.parseDouble(first[3]), 0);
      String[] last = outs[k][59].split("\t");
      assertEquals("29.5", last[0]);
      assertTrue(Double.parseDouble(last[1]) > 0.05);
      assertTrue(Double.parseDouble(last[2]) > Double.parseDouble(last[1]));
    }
  }

  @Test
  public void anyCharacterMutPrintsCountsForEachBranchPair() throws Exception {
    String[] out = Capture.lines(() -> anyCharacterMut.main(new String[]{CODON}));
    // 190 lines of six tab-separated fields. The first, at 0.05, has all counts zero.
    assertEquals(190, out.length);
    assertEquals("0.05\t0.0\t0\t0\t0\t0", out[0]);
    String[] last = out[out.length - 1].split("\t");
    assertEquals(6, last.length);
    assertTrue(Integer.parseInt(last[2]) > 0);
  }
}
