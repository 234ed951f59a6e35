package matrix;

import io.MatrixLoad;
import io.blastFormat;
import io.fastaFormat;
import io.fileload;
import io.newMatrixLoad;

import java.util.Vector;

/**
* ゲノム配列に対してCDS領域とそのスコアを求める．
*/

public class findCDS{
  disrand dis;
  MatrixLoad m;
  Jacobi jacobi;

  /** メインメソッド．kappaとlambdaはnewMatrixLoadの値を用いる．
   * @param args args[0]：配列ファイル(fastaまたはblast形式)
   */
  public static void main(String[] args) throws Exception{
    //read score matrix
    newMatrixLoad m = new newMatrixLoad();

    //read KL paramether
    double kappa = m.kappa;
    double lambda = m.lambda;

    //read target sequence file
    //fastaの場合も対応
    String[] tmpdata = fileload.loadLine0(args[0]);
    String[][] data2 = new String[0][0];
    if(tmpdata[0].charAt(0) == '>') data2 = fastaFormat.translate(tmpdata);
    else data2 = blastFormat.translate(tmpdata);

    // data2[1] holds sequences in pairs: entry 2i is scored against entry 2i+1. An unpaired last
    // entry is skipped by the integer division.
    for(int i = 0; i < data2[0].length/2;i++){
      double[][] result = areas(m,data2[1][i * 2], data2[1][i * 2 + 1]);
      //result 行が各領域に，result[j][0]はstart，result[j][1]はend，result[j][2]はscore
      for(int j = 0; j < result.length; j++){
        // E scales with the length of the first sequence of the pair. Only regions with E below
        // 0.01 are printed, with start and end truncated to int.
        double E = E(kappa, lambda, data2[1][i * 2].length() ,result[j][2]);
	if(E < 0.01) System.out.println((int) result[j][0] + "\t" + (int) result[j][1] + "\t" + E);
      }
    }
  }

  /** E-valueの計算
   * E = kappa * len * exp(-score * lambda)
   * @param kappa ポテンシャルの計算時に算出されたkappa
   * @param lambda ポテンシャルの計算時に算出されたlambda
   * @param len 配列の長さ
   * @param score ポテンシャルの方のスコア
   */
  public static double E(double kappa, double lambda, int len, double score){
    // Example: kappa 0.1, len 1000, lambda 1 and score 10 give 100 * e^-10, about 0.0045.
    return kappa * len * Math.exp(-score * lambda);
  }

  /** 一番得点の高い領域をとってくるだけのメソッド．
   * @return result[0]，result[1]にそれぞれの配列の該当部分を入れ，score[0]にそのscoreを入れる．
   */
  public static String[] maxCDS(newMatrixLoad mat, String seq1,String seq2, double[] score){
    int len = Math.min(seq1.length(), seq2.length())/3;
    int maxX = 0;
    int maxY = 0;
    double[][] keisan = scores(mat, seq1, seq2);
    // Any run scoring above -100 replaces this. If none does, maxX and maxY stay 0 and both
    // substrings are empty.
    double max = -100;

    for(int n = 0; n < 3; n++){
      for(int start = 0; start < len-1; start++){
	double total = keisan[n][start];
	// Each candidate run spans at least two codons, because end starts at start + 1, and ends
	// before the last slot, which scores leaves unscored.
	for(int end = start + 1; end < len - 1; end++){
	  total += keisan[n][end];
	  if(max < total){
	    max = total;
	    // Codon i of frame n begins at base i*3+n. For example, frame 1, codon 4 gives base 13.
	    // substring excludes maxY, the base after codon end.
	    maxX = start * 3 + n;
	    maxY = end * 3 + 3 + n;
	  }
	}
      }
    }
    String[] result = new String[3];
    result[0] = seq1.substring(maxX, maxY);
    result[1] = seq2.substring(maxX, maxY);
    score[0] = max;
    return result;
  }

  /** 3つの読み枠それぞれについて，コドンごとのスコアを求める．
   * @return keisan[n][i]は読み枠nのi番目のコドンのscore
   */
  public static double[][] scores(newMatrixLoad mat, String seq1, String seq2){
    int size = seq1.length()/3;
    // Size comes from the shorter sequence so that both substrings stay in bounds.
    if(seq2.length() < seq1.length()) size = seq2.length()/3;
    double[][] keisan = new double[3][size];

    // Frame n shifts codon boundaries by n bases. Stopping one codon short keeps the end i*3+3+n
    // inside the sequence in every frame. Slot size-1 stays 0.
    for(int n = 0; n < 3; n++)
      for(int i = 0; i < size - 1; i++){
	keisan[n][i] = mat.value(seq1.substring(i * 3 + n, i * 3 + 3 + n),
				 seq2.substring(i * 3 + n, i * 3 + 3 + n));
      }
    return keisan;
  }




  /** 幅5の窓による移動和を出力する関数
   * @return 各位置の移動和
   */
  public static double[] window5(double[] org){
    int len = org.length;
    double[] keisan = new double[len];

    // The first two slots sum only what lies at or before them, and the last two slots stay 0.
    // Example: org {1,2,3,4,5,6} gives keisan[2] = 15. An array shorter than 2 throws.
    keisan[0] = org[0];
    keisan[1] = org[0]+org[1];

    for(int i = 2; i < len - 2; i++)
      keisan[i] = org[i-2] + org[i-1] + org[i] + org[i+1] + org[i+2];

    return keisan;
  }



  /** 配列におけるMaxScoreの場所を返す
   * @return 最大値の位置
   */
  public static int maxPos(double[] data){
    // max starts at 0, so only positive values qualify. If none is positive, 0 is returned.
    double max = 0;
    int result = 0;
    for(int i = 0; i < data.length; i++){
      if(max < data[i]){
	max = data[i];
	result = i;
      }
    }
    return result;
  }

  /** centerから前後に拡張し，周辺にscoreがある場合はそれも領域にいれる．
   * @return result[0]は開始位置，result[1]は終了位置，result[2]は領域のscore
   */
  public static double[] extend(int center, double[] data){
    int start = center;
    int end = center;
    // Both runs hold center, so the best of each is at least its own score.
    double max = data[center];
    double total = 0;
    //前方向への拡張
    for(int i = center; i >= 0; i--){
      total += data[i];
      if(max < total){
	max = total;
	start = i;
      }
    }
    double max1 = max;

    //後方向への拡張
    max = data[center];
    total = 0;
    for(int i = center; i < data.length; i++){
      total += data[i];
      if(max < total){
	max = total;
	end = i;
      }
    }
    //centerは両方向で数えられるので，ひとつ引く
    double[] result = new double[3];
    result[0] = start;
    result[1] = end;
    // Both running sums start at data[center], so it is subtracted once. Example: 5 + 4 - 2 = 7.
    result[2] = max1 + max - data[center];
    return result;
  }

  /** 配列における領域と得点
   */
  public static double[][] areas(newMatrixLoad mat, String seq1,  String seq2){
    Vector start = new Vector();
    Vector end   = new Vector();
    Vector score = new Vector();

    // tmp is changed in place. Each extracted region is zeroed, so the next window search lands
    // elsewhere.
    double[][] tmp = scores(mat, seq1, seq2);
    //取り出した領域のscoreを0にしながら領域を集めていく

    for(int n = 0; n < 3; n++){
      double highScore = 1;
      // The round whose region score is not positive still zeroes that region but records nothing.
      while(0 < highScore){ //領域のscoreが正である限り続ける
	double[] tmp2 = window5(tmp[n]);
	//移動和が最大となる位置
	int pos = maxPos(tmp2);
	double[] startend = extend(pos, tmp[n]);

	for(int j = (int) startend[0]; j <= startend[1]; j++){
	  tmp[n][j] = 0;
	}

	highScore = startend[2];
	if(0 < highScore){
	  // Codon index back to base position in frame n. For example, frame 2, codon 10 gives base
	  // 32.
	  start.add(new Double(startend[0] * 3 + n));
	  end.add(new Double(startend[1] * 3 + n));
	  score.add(new Double(startend[2]));
	}
      }
    }

    // Rows are ordered by frame, then by extraction order within the frame.
    int size = start.size();
    double[][] result = new double[size][3];
    for(int i = 0; i < size; i++){
      result[i][0] =((Double) start.elementAt(i)).doubleValue();
      result[i][1] =((Double) end.elementAt(i)).doubleValue();
      result[i][2] =((Double) score.elementAt(i)).doubleValue();
    }
    return result;
  }
}
