/*
 * Prints a 1×1 matrix of 0.9, then its mat_functions.log, then the exp of that.
 */
package matrix;

public class Matpow {

	public static void main(String[] args) {
		double[][] A = new double[1][1];
		A[0][0] = 0.9;
		matrix.Matrix.show(A);System.out.println();
		double[][] B = mat_functions.log(A);
		matrix.Matrix.show(B);System.out.println();
		double[][] C = mat_functions.exp(B);
		matrix.Matrix.show(C);
	}

}
