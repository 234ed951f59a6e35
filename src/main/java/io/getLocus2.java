/*
 * Looks up nucleotide search pages for names and prints one condensed line per name. main reads
 * names from the file given as first argument, or from fileload's no-argument loader otherwise,
 * and calls definition on each. definition fetches the search result page and appends selected
 * lines to the query with tabs. search fetches the same page but returns the raw lines of every
 * "<dd>" … "</dd>" block.
 */
package io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class getLocus2 {

  public static void main(String[] args) throws Exception
  {
    String[] data;
    if (args.length>0)
      data = fileload.loadLine0(args[0]);
    else
      data = fileload.loadLine0();

    for (int n=0; n<data.length; n++){
      String result = definition(data[n]);
      System.out.println(result);
    }
  }

  /**
   * Returns the query followed by tab-prefixed lines picked from the search page; an I/O failure
   * is rethrown in a RuntimeException.
   */
  public static String definition (String query)
  {
    StringBuffer buf = new StringBuffer(query);

    try {
      URL url = new URL ("http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=Nucleotide&cmd=search&term="+query+"+");
      // コネクションを取得する
      URLConnection con = url.openConnection();

      BufferedReader in = new BufferedReader(
        new InputStreamReader( con.getInputStream() ) );
      String line;
      // Starting at 3 means lines before the first "<dd>" reach 4 or more and are skipped; e.g.
      // lines "x", "<dd>", "A", "B", "C" give flags 4, 0, 1, 2, 3, so the result is the query +
      // "\tA\tB".
      int flag = 3;
      while ((line = in.readLine()) != null ) {
        // keep the two lines following each "<dd>" line
        flag++;
        if (line.equals("<dd>")) flag = 0;
        if (flag != 1 && flag != 2) continue;
        buf.append("\t"+line);
      }
      in.close();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return buf.toString();
  }


  /**
   * Returns every line from each "<dd>" through its "</dd>", both included; an I/O failure is
   * rethrown in a RuntimeException.
   */
  public static String[] search (String query)
  {
    Vector lines=new Vector();

    // Get html directly
    try {
      URL url = new URL ("http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=Nucleotide&cmd=search&term="+query+"+");
      // コネクションを取得する
      URLConnection con = url.openConnection();

      BufferedReader in = new BufferedReader(
        new InputStreamReader( con.getInputStream() ) );
      String line;
      // A "<dd>" line switches recording on before it is added and "</dd>" switches it off after,
      // so both tags land in the result; a page with no "<dd>" gives an empty array.
      boolean flag = false;
      while ((line = in.readLine()) != null ) {
        if (line.equals("<dd>")) flag = true;
        if (flag) lines.add( line );
        if (line.equals("</dd>")) flag = false;
      }
      in.close();
    } catch (IOException e) {
        throw new RuntimeException(e);
    }

    int size = lines.size();
    String[] result = new String[size];
    for (int i=0; i<size; i++)
      result[i] = (String) lines.get(i);
    return result;
  }

}
