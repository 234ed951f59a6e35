/*
 * Diagonalizes a symmetrized matrix with repeated Jacobi rotations so that real powers and
 * logarithms can be taken through its eigenvalues. The constructor runs sym and then calls
 * transform until the largest off-diagonal magnitude is below EPS. It keeps the eigenvalues in
 * diagonal, the accumulated rotations in U and their inverse in invU. power and V rebuild
 * U·f(D)·invU from diagonalLog.
 */
package matrix;

import java.util.Arrays;

public class Jacobi{
	double[][] original;
	double[][] diagonal;
	double[][] U;
	double[][] invU;
	double[][] diagonalLog;

	public Jacobi(double[][] org) throws Exception {
		org = sym(org);
		original = matrix.Matrix.copy(org);
		int dim = org.length;
		double[][] u = new double[dim][dim];
		for(int i=0;i<dim;i++){
			Arrays.fill(u[i],0.);
			u[i][i] = 1.;
		}
		// repeat Jacobi rotations until every off-diagonal element is below EPS
		for (; ; ){
			double max = transform(org,u);
			if(max<EPS)break;
		}
		diagonal = org;
		U = u;
		inverse I = new inverse();
		invU = I.Inverse(u);
		// Math.log gives NaN for a negative eigenvalue and negative infinity for zero, and either
		// carries into power and V.
		diagonalLog = diagonalLog(diagonal);
	}

	/**
	 * Builds U·diag(exp(x·log λi))·invU, the input raised to the power x; an eigenvalue 0.81 with
	 * x = 0.5 becomes exp(0.5·ln 0.81) = 0.9.
	 */
	public double[][] power(double x){
		int n = diagonalLog.length;
		double[][] tmp = new double[n][n];
		for(int i=0;i<n;i++){
			Arrays.fill(tmp[i],0.);
		}
		for(int i=0;i<n;i++){
			tmp[i][i] = Math.exp(x * diagonalLog[i][i]);
		}
		double[][] tmp2 = matrix.Matrix.multiple(U,tmp);
		double[][] result = matrix.Matrix.multiple(tmp2,invU);
		return result;
	}

	public double[][] V(){
		int n = diagonalLog.length;
		double[][] tmp = new double[n][n];
		for(int i=0;i<n;i++){
			Arrays.fill(tmp[i],0.);
		}
		for(int i=0;i<n;i++){
			tmp[i][i] = diagonalLog[i][i];
		}
		double[][] tmp2 = matrix.Matrix.multiple(U,tmp);
		double[][] result = matrix.Matrix.multiple(tmp2,invU);
		return result;
	}

	/**
	 * Prints invU·original·U, which matches diagonal up to rounding once the rotations have
	 * converged.
	 */
	public void test(){
		double[][] tmp2 = matrix.Matrix.multiple(original,U);
		tmp2 = matrix.Matrix.multiple(invU,tmp2);
		matrix.Matrix.show(tmp2);
	}

	/**
	 * Threshold on the largest off-diagonal magnitude; it is static and not final, so changing it
	 * affects every later run.
	 */
	static double EPS = 1e-9;

	public static void main(String[] args) throws Exception {
		String[] data = io.fileload.loadLine0(args[0]);
		double[][] org = matrix.Matrix.scalar(1e-4, matrix.Matrix.CSVtoMatrix(data));
		org = sym(org);
		int dim = org.length;
		double[][] u = new double[dim][dim];
		for(int i=0;i<dim;i++){
			Arrays.fill(u[i],0.);
			u[i][i] = 1.;
		}
		for (; ; ){
			double max = transform(org,u);
			if(max<EPS)break;
		}
		inverse I = new inverse();
		double[][] invU = I.Inverse(u);
		double[][] logA = diagonalLog(org);
		double[][] tmp3 = matrix.Matrix.multiple(u,logA);
		double[][] tmp4 = matrix.Matrix.multiple(tmp3,invU);
		System.out.println("delta");
		matrix.Matrix.show(tmp4);
	}

	// one Jacobi rotation zeroing the largest off-diagonal element; returns its absolute value before rotation
	static double transform(double[][] a,double[][] u){
		int[] maxPos = getMaxPos(a);
		int p = maxPos[0];
		int q = maxPos[1];
		// With every off-diagonal element zero there is nothing to rotate.
		if(p == q) return 0;
		double max = Math.abs(a[p][q]);
		double wa = a[p][p];
		double wb = a[p][q];
		double wc = a[q][q];
		// alpha ≠ 0 because p ≠ q means a[p][q] was nonzero. Example: a = [[1,0.5],[0.5,1]] gives
		// beta = 0, gamma = 0, sine = cosine ≈ 0.7071 and w = 0.5, so a[p][p] = 0.5 and a[q][q] =
		// 1.5.
		double alpha = -wb;
		double beta = (wa - wc)/2;
		double gamma = Math.abs(beta)/Math.sqrt(alpha*alpha + beta*beta);
		double sine = Math.sqrt((1-gamma)/2);
		if(alpha*beta <0)sine = -sine;
		double cosine = Math.sqrt(1 - sine*sine);
		int dim = a.length;
		for(int j=0;j<dim;j++){
			double w = a[p][j]*cosine - a[q][j]*sine;
			a[q][j] = a[p][j]*sine + a[q][j]*cosine;
			a[p][j] = w;
		}
		for(int j=0;j<dim;j++){
			a[j][p] = a[p][j];
			a[j][q] = a[q][j];
		}
		// The diagonal is rebuilt from the saved values wa, wb and wc because the row update
		// overwrote them. a[p][q] is set to exact zero rather than left as a rounding residue.
		double w = 2 * wb * sine * cosine;
		a[p][p] = wa*cosine*cosine + wc*sine*sine - w;
		a[q][q] = wa*sine*sine + wc*cosine*cosine + w;
		a[q][p] = a[p][q] = 0;
		// update
		for(int i=0;i<dim;i++){
			w = u[i][p]*cosine - u[i][q]*sine;
			u[i][q] = u[i][p]*sine + u[i][q]*cosine;
			u[i][p] = w;
		}
		return max;
	}

	/**
	 * Scans only the strict upper triangle and relies on symmetry; on ties the first position
	 * found is kept, and with no nonzero element (0,0) is returned.
	 */
	static int[] getMaxPos(double[][] a ){
		double max = 0;
		int p=0, q=0;
		int dim = a.length;
		for(int i =0;i<dim-1;i++){
			for(int j=i+1;j<dim;j++){
				double tmp = Math.abs(a[i][j]);
				if(tmp > max){
					p = i; q = j;
					max = tmp;
				}
			}
		}
		int[] result = new int[2];
		result[0] = p;
		result[1] = q;
		return result;
	}

	/**
	 * Fixed 4×4 example, symmetrized and scaled by 0.001. In row 0 the off-diagonals 0.00035,
	 * 0.0011 and 0.01705 sum to 0.0185, so a[0][0] = 0.9815.
	 */
	public static double[][] getData(){
		double[][] org = {
				{0	,0.3,1.1,20.0},
				{0.4,0	,25.8,1.1},
				{1.1 ,33.8,0,1.6},
				{14.1,0.3,0.5,0},
		};


		// symmetric化
		int n = org.length;
		double[][] a = new double[n][n];
		for(int i=0;i<n;i++){
			for(int j=0;j<i;j++){
				a[i][j] =a[j][i] = (org[i][j] + org[j][i])*0.5*0.001;
			}
		}
		for(int i=0;i<n;i++){
			a[i][i] = 0;
			double sum = 0;
			for(int j=0;j<n;j++){
				sum+=a[i][j];
			}
			a[i][i] = 1 - sum;
		}
		return a;
	}

	/**
	 * Averages each off-diagonal pair and discards the input diagonal, setting it to one minus the
	 * row's off-diagonal sum; off-diagonals 0.2 and 0.3 give 0.5.
	 */
	public static double[][] sym(double[][] org){
		// symmetric化
		int n = org.length;
		double[][] a = new double[n][n];
		for(int i=0;i<n;i++){
			for(int j=0;j<i;j++){
				a[i][j] =a[j][i] = (org[i][j] + org[j][i])*0.5;
			}
		}
		for(int i=0;i<n;i++){
			a[i][i] = 0;
			double sum = 0;
			for(int j=0;j<n;j++){
				sum+=a[i][j];
			}
			a[i][i] = 1 - sum;
		}
		return a;
	}

	/**
	 * Only diagonal entries are logged; the result's off-diagonals stay zero.
	 */
	public static double[][] diagonalLog(double[][] org){
		int n = org.length;
		double[][] result = new double[n][n];
		for(int i=0;i<n;i++){
			Arrays.fill(result[i],0.);
		}
		for(int i=0;i<n;i++){
			result[i][i] = Math.log(org[i][i]);
		}
		return result;
	}
}
