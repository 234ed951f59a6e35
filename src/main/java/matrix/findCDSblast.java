/*
 * Reads sequences from a file or standard input (FASTA when the first line starts with '>', else
 * blast format) and runs doBlast.search on each. Every base of a findCDS.areas region with E-value
 * below 0.01 is marked in a per-query mask, then the query name is printed with the start and end
 * of each marked run.
 */
package matrix;

import io.AwkLike;
import io.MatrixLoad;
import io.blastFormat;
import io.doBlast;
import io.fastaFormat;
import io.fileload;
import io.newMatrixLoad;

public class findCDSblast{
  disrand dis;
  MatrixLoad m;
  Jacobi jacobi;

  /** メインメソッド．kappaとlambdaはnewMatrixLoadの値を用いる．
   * @param args args[0]：配列ファイル(fastaまたはblast形式)，無ければ標準入力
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
      // Hit i has its two aligned sequences at row 1 entries 2i and 2i+1 and its header at row 0
      // entry 2i, hence the halving.
      String[][] data2 = blastFormat.translate(doBlast.search(data[1][n]));
      int size = data2[0].length/2;
      int orgLen = data[1][n].length();
      boolean CDS[] = new boolean[data[1][n].length()];
      for(int j = 0; j < data[1][n].length(); j++)
	CDS[j] = false;

      for(int i = 0; i < size; i++){
	double[][] result = findCDS.areas(m,data2[1][i * 2], data2[1][i * 2 + 1]);
	//result 行が各領域に，result[j][0]はstart，result[j][1]はend，result[j][2]はscore
	//set T cds
	for(int j = 0; j < result.length; j++){
	  double E = findCDS.E(kappa, lambda, orgLen ,result[j][2]);
	  //setCDS

	  if(E < 0.01){
	    //data2[0][i*2]はblastfromatに由来するので，2列目を取得する
	    AwkLike line = new AwkLike(data2[0][i * 2]);
	    // The header's integer shifts alignment positions to query positions, and region ends are
	    // first bases of codons: frame 1 codons 2..5 give 7..16, and offset 100 marks bases
	    // 107..116.
	    int tmp = new Integer(line.doller(2)).intValue();
	    //　mutch domain を CDSに変更するプログラム
	    int start = (int) (result[j][0] + tmp);
	    int end = (int) (result[j][1] + tmp);
	    for(int k = start; k <= end; k++)
	      CDS[k] = true;
	  }
	}
      }

      //query名を表示(シーケンス名)
      System.out.print(data[0][n] + "\t");
      //output(start,end)
      //(1) 0番目
      if(CDS[0]) System.out.print("0\t");
      // A start prints when the previous base is unmarked and an end when the next one is, so a
      // one-base run prints the same index twice.
      for(int j = 1; j < data[1][n].length()-1; j++){
	if(!CDS[j-1]&&CDS[j])System.out.print(j+"\t");
	if(CDS[j]&&!CDS[j+1]) System.out.print(j+"\t");
      }
    if(CDS[data[1][n].length()-1]) System.out.print((data[1][n].length()-1) + "\t");
      System.out.println();
    }
  }
}
