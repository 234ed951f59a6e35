/*
 * Maps each command-line name to a GI number, then to a Swiss-Prot accession, then prints the GO
 * lines for that accession. main chains GI, GI2swissprot and swissprot2GO and prints each
 * intermediate value. GI parses the tab-joined text that definition builds from the nucleotide
 * search page, and GI2swissprot scans the nucleotide viewer page for the first "Swiss-Prot:" line.
 * Each method opens its own connection, so one name costs three page fetches in main.
 */
package io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class locus2pir {
  public static void main(String[] args) throws Exception
  {
    for (int n=0; n<args.length; n++){
      String gi = GI(args[n]);
      System.out.println(gi);
      String SwissProt = GI2swissprot(gi);
      System.out.println(SwissProt);
      // The returned string is always empty and is dropped; the GO lines are printed inside the
      // call.
      swissprot2GO(SwissProt);
    }
  }

  /**
   * Output goes to standard out, not the return value; it returns the empty string, and an I/O
   * failure is rethrown in a RuntimeException.
   */
  public static String swissprot2GO (String query)
  {
    String result = "";

    try {
      URL url = new URL ("http://www.ebi.ac.uk/ego/QuickGO?mode=search&querytype=protein&query="+query);
      // コネクションを取得する
      URLConnection con = url.openConnection();

      BufferedReader in = new BufferedReader(
        new InputStreamReader( con.getInputStream() ) );
      String line;
      // flag is tested before the "With" check, so the line holding "With" is not printed itself
      // and printing starts with the next line. Only lines without '<' or '>' and at least 8
      // characters long qualify, and their first 8 characters are cut, so a line of exactly 8
      // characters prints as an empty line.
      int flag = 0;
      while ((line = in.readLine()) != null ) {
        if (flag>0 && line.indexOf(">")<0 && line.indexOf("<")<0 && line.length() >=8) System.out.println( line.substring(8) );
        if (line.indexOf("With") >= 0) flag++;
      }
      in.close();
    } catch (IOException e) {
        throw new RuntimeException(e);
    }

    return result;
  }


  // the GI number is the text between the first two '|' of the definition
  public static String GI (String query)
  {
    // With a definition such as "abc\tgi|12345|emb|", pos1 points just past the first '|' and tmp
    // is "12345|emb|", so "12345" is returned; with fewer than two '|', pos2 is -1 and substring
    // throws StringIndexOutOfBoundsException.
    String result = definition(query);
    int pos1 = result.indexOf("|") + 1;
    String tmp = result.substring( pos1 );
    int pos2 = tmp.indexOf("|");
    return tmp.substring( 0, pos2 );
  }

  public static String GI2swissprot (String query)
  {
    String result = "";

    try {
      URL url = new URL ("http://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi?db=nucleotide&val="+query);
      // コネクションを取得する
      URLConnection con = url.openConnection();

      BufferedReader in = new BufferedReader(
        new InputStreamReader( con.getInputStream() ) );
      String line;
      while ((line = in.readLine()) != null ) {
        // The 11 skipped characters are the length of "Swiss-Prot:", and the line's last character
        // is dropped: a line ending in Swiss-Prot:P12345" yields P12345. Only the first matching
        // line counts; with none, the result stays empty.
        int n = line.indexOf("Swiss-Prot:");
        if ( n >=0 ) result = line.substring(n+11, line.length()-1 );
        if ( n >=0 ) break;
      }
      in.close();
    } catch (IOException e) {
        throw new RuntimeException(e);
    }

    return result;
  }

  /**
   * Reads the same viewer page with the same Swiss-Prot extraction as GI2swissprot, so both return
   * the same value for the same GI.
   */
  public static String GI2protein (String query)
  {
    String result = "";

    try {
      URL url = new URL ("http://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi?db=nucleotide&val="+query);
      // コネクションを取得する
      URLConnection con = url.openConnection();

      BufferedReader in = new BufferedReader(
        new InputStreamReader( con.getInputStream() ) );
      String line;
      while ((line = in.readLine()) != null ) {
        int n = line.indexOf("Swiss-Prot:");
        if ( n >=0 ) result = line.substring(n+11, line.length()-1 );
        if ( n >=0 ) break;
      }
      in.close();
    } catch (IOException e) {
        throw new RuntimeException(e);
    }

    return result;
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
      // Starting at 3 keeps lines before the first "<dd>" out, since they reach 4 or more; after
      // "<dd>" the flag runs 1, 2 for the kept lines and 3 onward for skipped ones.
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
      // Both the "<dd>" and "</dd>" lines are recorded, because the switch on precedes the add and
      // the switch off follows it.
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
