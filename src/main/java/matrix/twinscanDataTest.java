/*
 * Downloads a genome FASTA and a character string over HTTP for one query name, then splits the
 * first genome record at runs of '2' in that string. It runs doBlastHuman.search on each non-empty
 * fragment and marks the bases of findCDS.areas regions with E-value below 0.01. Each marked run
 * is printed as a start and end shifted to whole-genome coordinates. Download failures surface as
 * RuntimeException.
 */
package matrix;

import io.AwkLike;
import io.MatrixLoad;
import io.blastFormat;
import io.doBlastHuman;
import io.fastaFormat;
import io.newMatrixLoad;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

/**
* twinscanのデータを用いたテストのためのクラス
 - mouseのデータをfastaにてwebから取得
 - 保存領域のデータ(conseq)をwebから取得し，それに従って配列を切り出す
*/

public class twinscanDataTest{
  disrand dis;
  MatrixLoad m;
  Jacobi jacobi;

  /** メインメソッド．kappaとlambdaはnewMatrixLoadの値を用いる．
   * @param args args[0]：データセットのquery名
   */
  public static void main(String[] args) throws Exception{

    //read score matrix
    newMatrixLoad m = new newMatrixLoad();

    //read KL paramether
    double kappa = m.kappa;
    double lambda = m.lambda;

    //Load mouse genome
    String[][] data3 = fastaFormat.translate(mouse(args[0]));
    //Reads table data & cut genome
    String data4 = homData(args[0]);
    // cut reads the target at every genome index, so the downloaded string must be at least as
    // long as the first record's sequence.
    String[][] data = cut(data3, data4);

    for(int n = 0; n < data[0].length; n++){
      String[][] data2 = blastFormat.translate(doBlastHuman.search(data[1][n]));
      int size = data2[0].length/2;
      int orgLen = data[1][n].length();
      // Empty fragments, such as the one cut stores for a leading '2', are skipped; CDS[0] would
      // not exist for them.
      if(orgLen > 0){
	boolean CDS[] = new boolean[data[1][n].length()];
      for(int j = 0; j < data[1][n].length(); j++)
	CDS[j] = false;
      for(int i = 0; i < size; i++){
	double[][] result = findCDS.areas(m,data2[1][i * 2 + 1], data2[1][i * 2]);
	//result 行が各領域に，result[j][0]はstart，result[j][1]はend，result[j][2]はscore

	for(int j = 0; j < result.length; j++){
	  double E = findCDS.E(kappa, lambda, orgLen ,result[j][2]);
	  //setCDS
	  if(E < 0.01){
	    //data2[0][i*2]はblastfromatに由来するので，2列目を取得する
	    AwkLike line = new AwkLike(data2[0][i * 2]);
	    // Alignment positions plus the header's doller(2) value give fragment positions, which
	    // startPos later shifts to genome positions.
	    int tmp = new Integer(line.doller(2)).intValue();
	    //　mutch domain を CDSに変更するプログラム
	    int start = (int) (result[j][0] + tmp);
	    int end = (int) (result[j][1] + tmp);
	    for(int k = start; k <= end; k++)
	      CDS[k] = true;
	  }
	}
      }
      // data[0][n] is the fragment's genome start as decimal text from cut; a fragment starting at
      // 4 with a marked run at local 10..16 prints 14 and 20.
      int startPos = new Integer(data[0][n]).intValue();
      Vector exonStart = new Vector();
      Vector exonEnd = new Vector();

      //(1) 0番目
      if(CDS[0]) exonStart.add(new Integer(startPos));

      // The last base is tested after the loop, which stops before it.
      int j = 1;
      for(j = 1; j < data[1][n].length()-1; j++){
	if(!CDS[j-1]&&CDS[j])exonStart.add(new Integer(j + startPos));
	if(CDS[j]&&!CDS[j+1]) exonEnd.add(new Integer(j+ startPos));
      }
      if(CDS[orgLen-1]) exonEnd.add(new Integer(orgLen-1+ startPos));

      // Starts and ends are paired by index, and using the smaller count keeps elementAt within
      // both vectors.
      int CDSsize = exonEnd.size();
      if(CDSsize > exonStart.size()) CDSsize = exonStart.size();

      for(j = 0; j < CDSsize; j++){

	// Each row holds the query name, "new", "CDS", start and end, tab-separated.
	System.out.print(args[0]);
	System.out.print("\t");
	System.out.print("new");
	System.out.print("\t");
	System.out.print("CDS");
	System.out.print("\t");
	System.out.print(exonStart.elementAt(j).toString());
	System.out.print("\t");
	System.out.print(exonEnd.elementAt(j).toString());
	System.out.println();
      }
      }
    }
  }

  /** targetの'2'の位置で配列を区切り，各断片の開始位置と配列を返す．
   * @return result[0][i]は開始位置，result[1][i]は配列
   */
  public static String[][] cut(String[][] data0, String target){
    // Only the first record, data0[1][0], is split; any later records are ignored.
    int len = data0[1][0].length();
    int flag = 0;
    int start = 0;
    Vector seq = new Vector();
    Vector pos = new Vector();
    StringBuffer SB = new StringBuffer();

    for(int i = 0; i < len; i++){
      char c = target.charAt(i);
      // A run of '2' closes the current fragment once, at its first '2'. Leaving the run sets
      // start to the next index. Example: target "00220" and genome "ACGTA" store "AC" at 0 and,
      // after the loop, the trailing "A" at 4. A leading '2' stores an empty fragment at 0.
      if(c == '2'){
	if(flag == 0){
	  seq.add(SB.toString());
	  pos.add(new Integer(start).toString());
	  SB = new StringBuffer();
	  flag = 1;//1状態
	}
      }else{
	SB.append(data0[1][0].charAt(i));
	if(flag == 1) start = i;
	flag = 0; //0状態
      }
    }
    // A trailing fragment is stored only if it is non-empty, so a genome ending in '2' adds no
    // empty fragment.
    if(SB.length() > 0){
      seq.add(SB.toString());
      pos.add(new Integer(start).toString());
    }

    int size = seq.size();
    // Row 0 holds the start positions as strings and row 1 the fragments, in genome order.
    String[][] result = new String[2][size];

    for(int i = 0; i < size; i++){
      result[0][i] = (String) pos.elementAt(i);
      result[1][i] = (String) seq.elementAt(i);
    }

    return result;
  }

  /**
   * Returns the downloaded FASTA lines unchanged, one per element; an I/O error is rethrown
   * unchecked.
   */
  public static String[] mouse(String query){
    Vector v = new Vector();
    String line;
    BufferedReader in;
    try{
      URL url
	= new URL("http://genes.cs.wustl.edu/datasets/mm_fasta/"
		  +query+".mm.fa");
      URLConnection con = url.openConnection();
      in = new BufferedReader(new InputStreamReader(con.getInputStream()));
      while ((line = in.readLine()) != null){
	v.add(line);
      }
      in.close();

    }catch (IOException e) {
      throw new RuntimeException(e);
    }
    int size = v.size();
    String[] result = new String[size];
    for(int i = 0; i < size; i++)
      result[i] = (String) v.elementAt(i);
    return result;
  }

  /**
   * Lines are joined without separators, so index i counts characters across the whole file, which
   * cut matches to genome index i.
   */
  public static String homData(String query){
    StringBuffer v = new StringBuffer();
    String line;
    BufferedReader in;
    try{
      URL url
	= new URL("http://genes.cs.wustl.edu/datasets/mm_conseq/"
		  +query+".mm.fa.conseq");
      URLConnection con = url.openConnection();
      in = new BufferedReader(new InputStreamReader(con.getInputStream()));
      while ((line = in.readLine()) != null){
	v.append(line);
      }
      in.close();

    }catch (IOException e) {
      throw new RuntimeException(e);
    }
    return v.toString();
  }

}
