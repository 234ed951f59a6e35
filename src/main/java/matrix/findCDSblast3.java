/*
 * Finds candidate coding regions on both strands of each input sequence. For every doBlastHuman
 * hit, findCDS.areas scores the aligned pair and then the complements of both sequences. Regions
 * with E-value below 0.01 go into four parallel vectors, with plus-strand regions first within
 * each hit. Each collected region is then printed as one tab-separated row.
 */
package matrix;

import io.AwkLike;
import io.MatrixLoad;
import io.blastFormat;
import io.doBlastHuman;
import io.fastaFormat;
import io.fileload;
import io.newMatrixLoad;

import java.util.Vector;

/**
* +鎖と相補鎖の両方についてCDS領域を求め，タブ区切りで出力する．
*/

public class findCDSblast3{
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
    String[] tmpdata;
    if(args.length > 0)tmpdata = fileload.loadLine0(args[0]);
    else tmpdata = fileload.loadLine0();

    String[][] data = new String[0][0];
    if(tmpdata[0].charAt(0) == '>') data = fastaFormat.translate(tmpdata);
    else data = blastFormat.translate(tmpdata);

    //data[0][n]にquery名，data[1][n]に入力配列が入っている．
    for(int n = 0; n < data[0].length; n++){
      String[][] data2 = blastFormat.translate(doBlastHuman.search(data[1][n]));
      blastFormat.queryLen(tmpdata);
      // Entry j of all four vectors describes the same region, so each accepted region must append
      // to every vector.
      Vector exonStart = new Vector();
      Vector exonEnd = new Vector();
      Vector muki = new Vector();
      Vector Elist = new Vector();
      double[][] result;

      int size = data2[0].length/2;
      for(int i = 0; i < size; i++){

	result = findCDS.areas(m,data2[1][i * 2 + 1], data2[1][i * 2]);
	//result 行が各領域に，result[j][0]はstart，result[j][1]はend，result[j][2]はscore

	for(int j = 0; j < result.length; j++){
	  // Here E is scaled by the aligned hit length, not the query length, so the cutoff depends on
	  // each hit's size.
	  double E = findCDS.E(kappa, lambda, data2[1][i*2].length(), result[j][2]);
	  //setCDS

	  if(E < 0.01){
	    //data2[0][i*2]はblastfromatに由来するので，2列目を取得する
	    AwkLike line = new AwkLike(data2[0][i * 2]);
	    int tmp = new Integer(line.doller(2)).intValue();
	    // Plus-strand positions count forward from doller(2): offset 100 and region 7..16 give
	    // 107..116.
	    int start = (int) (result[j][0] + tmp);
	    int end = (int) (result[j][1] + tmp);
	    exonStart.add(new Integer(start));
	    exonEnd.add(new Integer(end));
	    muki.add("+");
	    Elist.add(new Double(E));
	  }
	}
	//相補鎖について同じ処理を行う
	result = findCDS.areas
	  (m, blastFormat.complement(data2[1][i * 2 + 1]),
	   blastFormat.complement(data2[1][i * 2]));
	//result 行が各領域に，result[j][0]はstart，result[j][1]はend，result[j][2]はscore
	for(int j = 0; j < result.length; j++){
	  double E = findCDS.E(kappa, lambda, data2[1][i * 2].length() ,result[j][2]);
	  //setCDS
	  if(E < 0.01){
	    //相補鎖の場合は3列目を取得する
	    AwkLike line = new AwkLike(data2[0][i * 2]);
	    int tmp = new Integer(line.doller(3)).intValue();
	    //　mutch domain を CDSに変更するプログラム
	    int start = (int) (-result[j][0] + tmp); //minus
	    int end = (int) (-result[j][1] + tmp);   //minus
	    exonStart.add(new Integer(start));
	    exonEnd.add(new Integer(end));
	    muki.add("-");
	    Elist.add(new Double(E));
	  }
	}
      }
      size = exonStart.size();
      // One tab-separated row per region: args[0] (or "stdin"), "new", "CDS", start, end, strand,
      // E-value.
      for(int j = 0; j < size; j++){
  	// Without an input file the first column reads stdin.
  	System.out.print(args.length > 0 ? args[0] : "stdin");
  	System.out.print("\t");
  	System.out.print("new");
  	System.out.print("\t");
  	System.out.print("CDS");
  	System.out.print("\t");
	System.out.print(exonStart.elementAt(j).toString());
  	System.out.print("\t");
	System.out.print(exonEnd.elementAt(j).toString());
  	System.out.print("\t");
	System.out.print(muki.elementAt(j).toString());
  	System.out.print("\t");
	// Double.toString prints small E-values in scientific notation, e.g. 1.0E-5.
	System.out.print(Elist.elementAt(j).toString());
	System.out.println();

      }
    }
  }
}
