/*
 * Dense matrix helpers on Java jagged arrays: copy, product, scaling, elementwise sum, identity,
 * CSV parsing and tab-separated printing. Each builder allocates a fresh result and only reads its
 * inputs, so inverse can copy its argument and then eliminate in place.
 */
package matrix;

import java.util.StringTokenizer;

/**
 * 行列の基本演算．どのメソッドも新しい配列を返す．
 */
public class Matrix {

	public static double[][] copy(double[][] a){
		double[][] result = new double[a.length][];
		for(int i=0;i<a.length;i++){
			// Each row is cloned, not just the outer array, so writing to a cell of the copy
			// leaves a unchanged.
			result[i] = a[i].clone();
		}
		return result;
	}

	/**
	 * The product a·b.
	 */
	public static double[][] multiple(double[][] a, double[][] b){
		int n = a.length;
		int m = b[0].length;
		double[][] result = new double[n][m];
		for(int i=0;i<n;i++){
			// The i-k-j order reads each a[i][k] once and streams it across row k of b. b must be
			// non-empty, since m comes from b[0], and each row of a needs at least b.length
			// entries.
			for(int k=0;k<b.length;k++){
				double w = a[i][k];
				for(int j=0;j<m;j++){
					result[i][j] += w * b[k][j];
				}
			}
		}
		return result;
	}

	public static double[][] scalar(double c, double[][] a){
		double[][] result = new double[a.length][];
		for(int i=0;i<a.length;i++){
			result[i] = new double[a[i].length];
			for(int j=0;j<a[i].length;j++){
				result[i][j] = c * a[i][j];
			}
		}
		return result;
	}

	public static double[][] sum(double[][] a, double[][] b){
		double[][] result = new double[a.length][];
		for(int i=0;i<a.length;i++){
			result[i] = new double[a[i].length];
			for(int j=0;j<a[i].length;j++){
				result[i][j] = a[i][j] + b[i][j];
			}
		}
		return result;
	}

	/**
	 * The n×n identity.
	 */
	public static double[][] E(int n){
		double[][] result = new double[n][n];
		for(int i=0;i<n;i++){
			result[i][i] = 1.;
		}
		return result;
	}

	/**
	 * One row a line, the numbers separated by commas.
	 */
	public static double[][] CSVtoMatrix(String[] lines){
		double[][] result = new double[lines.length][];
		for(int i=0;i<lines.length;i++){
			StringTokenizer ST = new StringTokenizer(lines[i], ",");
			// Row width follows each line's own token count, so ragged input gives a ragged
			// matrix. StringTokenizer treats consecutive commas as one delimiter, so "1,,2" yields
			// two values.
			result[i] = new double[ST.countTokens()];
			for(int j=0;j<result[i].length;j++){
				result[i][j] = new Double(ST.nextToken().trim()).doubleValue();
			}
		}
		return result;
	}

	/**
	 * Prints one row a line, the values separated by tabs.
	 */
	public static void show(double[][] a){
		for(int i=0;i<a.length;i++){
			StringBuffer SB = new StringBuffer();
			for(int j=0;j<a[i].length;j++){
				if(j>0) SB.append("\t");
				SB.append(a[i][j]);
			}
			System.out.println(SB.toString());
		}
	}
}
