package io;

import java.io.IOException;
import java.io.InputStreamReader;

import matrix.CodonTable;
import matrix.Matrix;

/**
 * The codon score matrix shipped as newMatrix.csv beside this class: a line for kappa, a line for
 * lambda, then 64 CSV rows of scores in the codon order of MatrixLoad.list.
 */
public class newMatrixLoad {
  public double kappa;
  public double lambda;
  double[][] score;

  public newMatrixLoad() throws IOException {
    String[] lines = mKIAA.LoadFromReader(
      new InputStreamReader( newMatrixLoad.class.getResourceAsStream("newMatrix.csv") ) );
    kappa = new Double(lines[0]).doubleValue();
    lambda = new Double(lines[1]).doubleValue();
    String[] rows = new String[lines.length-2];
    System.arraycopy(lines, 2, rows, 0, rows.length);
    score = Matrix.CSVtoMatrix(rows);
  }

  /**
   * The pair's score in either case; a codon that is not one of the 64 ('-', 'n') scores -1.
   */
  public double value(String codon1, String codon2) {
    int i = CodonTable.index(codon1);
    int j = CodonTable.index(codon2);
    if (i < 0 || j < 0) return -1;
    return score[i][j];
  }
}
