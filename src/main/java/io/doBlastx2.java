/*
 * Reads sequences from the file named by args[0], or from fileload.loadLine0() when no argument is
 * given, and submits each to a blastp search with division ddbjvrt+ddbjinv, score=1 and
 * alignments=1. A first line starting with '>' selects fastaFormat.translate, and anything else
 * selects blastFormat.translate; either way, row 1 holds the sequences. Empty sequences are
 * skipped, and only response lines with '|' after their first character are printed.
 */
package io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class doBlastx2 {
	
  public static void main(String[] args) throws Exception{
    String[] tmpdata;
    if(args.length>0){
        tmpdata=fileload.loadLine0(args[0]);
    }
    else{
         tmpdata=fileload.loadLine0();
     }

    String[][] data=new String[0][0];
    // The first line must be non-empty, or charAt(0) throws.
    if(tmpdata[0].charAt(0)=='>'){
        data=fastaFormat.translate(tmpdata);
    }
    else{
        data=blastFormat.translate(tmpdata);
    }
    for (int n=0;n<data[1].length;n++){
        if(data[1][n].length()>0){
            // Sends one request per sequence, in order; a failed request stops the whole run with
            // a RuntimeException.
            String[] result=search(data[1][n]);
            for(int i=0;i<result.length;i++){
                if(result[i].indexOf("|")>0){
                    System.out.println(result[i]);
                }
            }
        }
    }
  }

  public static String[] search(String query){
      Vector v=new Vector();
      try {
        URL url = new URL("http://spiral.genes.nig.ac.jp/cgi-bin/homology/nph-blast.cgi");
        URLConnection con = url.openConnection();
        con.setDoOutput(true);

        // POST出力
        PrintWriter out = new PrintWriter(con.getOutputStream());
        out.print("program=blastp;");
        out.print("database=protein;");
        out.print("division=ddbjvrt+ddbjinv;");
        out.print("result=www;");
        out.print("score=1;");
        out.print("alignments=1;");
        out.print("expect=10;");
        out.print("qseq="+query+";");
        out.close();

        //結果を出力
        BufferedReader in = new BufferedReader(new InputStreamReader(con
            .getInputStream()));
        String line;

        while ((line = in.readLine()) != null){
            v.add(line);
        }
        in.close();
      } 
      catch (IOException e) {
          throw new RuntimeException(e);
      }

      int size=v.size();
      String[] result=new String[size];
      for(int i=0;i<size;i++){
          result[i]=(String)v.get(i);
      }
      return result;
  }
}
