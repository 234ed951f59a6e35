package io;

import matrix.CodonTable;
import matrix.Matrix;

/**
 * The codon mutation matrix: 64 CSV rows of 64 numbers in units of 1e-4, rows and columns in the
 * codon order of list (AAA, AAC, AAG, AAT, ACA, ... TTT).
 */
public class MatrixLoad {
  public String[] list;
  public double[][] matrix_2;

  public MatrixLoad(String[] lines) {
    String bases = "ACGT";
    list = new String[64];
    for (int i=0; i<64; i++) {
      list[i] = "" + bases.charAt(i/16) + bases.charAt(i/4%4) + bases.charAt(i%4);
    }
    matrix_2 = Matrix.scalar(1e-4, Matrix.CSVtoMatrix(lines));
  }

  public int getPos(String codon) {
    return CodonTable.index(codon);
  }
}
