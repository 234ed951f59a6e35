package matrix;

/**
 * 逆行列．部分ピボット選択つきのGauss-Jordan法．
 */
public class inverse {

	/**
	 * Returns the inverse of org; org itself is left as it was.
	 */
	public double[][] Inverse(double[][] org){
		int n = org.length;
		double[][] a = Matrix.copy(org);
		double[][] result = Matrix.E(n);
		for(int k=0;k<n;k++){
			// pivot: the row from k down with the largest absolute value in column k
			int p = k;
			for(int i=k+1;i<n;i++){
				if(Math.abs(a[i][k]) > Math.abs(a[p][k])) p = i;
			}
			double[] w = a[k]; a[k] = a[p]; a[p] = w;
			w = result[k]; result[k] = result[p]; result[p] = w;

			double pivot = a[k][k];
			for(int j=0;j<n;j++){
				a[k][j] /= pivot;
				result[k][j] /= pivot;
			}
			for(int i=0;i<n;i++){
				if(i == k) continue;
				double f = a[i][k];
				for(int j=0;j<n;j++){
					a[i][j] -= f * a[k][j];
					result[i][j] -= f * result[k][j];
				}
			}
		}
		return result;
	}
}
