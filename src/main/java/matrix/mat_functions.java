/*
 * Truncated power series for the matrix exponential and logarithm; the static counts set how many
 * terms are summed.
 */
package matrix;

/**
 * 行列に対する関数の実装．<br>
 * eの行列乗，自然対数
 */

class mat_functions{

  public static int log_const = 1000;
  public static int exp_const = 10;

  static double[][] exp(double[][] mat){
    //テイラー展開
    double[][] pow = Matrix.E(mat.length);

    // Horner form: pow = I + (mat/i)·pow for i = 10 down to 1 yields the sum of mat^k/k! for k up
    // to 10.
    for(int i = exp_const;i >= 1; i--){
      double[][] tmp = Matrix.scalar(1/(double)i, mat);
      double[][] tmp2 = Matrix.multiple(tmp, pow);
      pow = Matrix.sum(Matrix.E(mat.length),tmp2);
    }
    return pow;
  }

  static double[][] log(double[][] mat){
    //log(mat) = -Σ (E - mat)^i / i
    double[][] z = Matrix.sum(Matrix.E(mat.length), Matrix.scalar(-1, mat));
    double[][] pow = Matrix.E(mat.length);
    double[][] result = Matrix.scalar(0,mat);
    for(int i = 1; i < log_const; i++){
      pow = Matrix.multiple(pow, z);
      double tmp = 1 / (double)i;
      result = Matrix.sum(result, Matrix.scalar(tmp, pow));
    }
    return Matrix.scalar(-1,result);
  }

}
