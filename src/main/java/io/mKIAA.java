/*
 * Builds a combined sequence listing for each gene name on the command line by fetching a human
 * entry, a mouse entry and a mouse-human pair alignment from remote gene pages. Each getter loads
 * an entry page, follows a second page whose URL it takes from the first, and turns it into a
 * two-row array of titles and texts. main uses the pair's aligned text to find, with awase, an
 * offset into the matching human and mouse entries, trims every entry by that offset and passes
 * human then mouse rows to fastaFormat.output. All page reading goes through loadLine0 and
 * LoadFromReader.
 */
package io;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

class mKIAA {
  /**
   * Entry page addresses are these bases plus the name and a trailing '/'; the mouse base is used
   * with "m" put before the name.
   */
  static final String mKIAAURL = "http://www.kazusa.or.jp/rouge/gfpage/";
  static final String KIAAURL = "http://www.kazusa.or.jp/huge/gfpage/";
  static final String KazusaURL = "http://www.kazusa.or.jp/";

  public static void main(String[] args) throws FileNotFoundException, IOException // mKIAA
  {
    for (int j=0; j<args.length; j++){
      String[][] KIAA = getKIAA(args[j]);
      String[][] mKIAA = getmKIAA(args[j]);
      String[][] pair = getPair(args[j]);

      // In pair, row 0 holds titles and row 1 aligned text; column 0 is mouse and column 1 human.
      // awase returns -1 when no match is found; such a name is reported and left out.
      int mouseStart = awase(mKIAA,pair[0][0],pair[1][0]);
      int humanStart = awase(KIAA,pair[0][1],pair[1][1]);
      if (mouseStart < 0 || humanStart < 0) {
        System.err.println(args[j] + ": pair alignment not found in the entries");
        continue;
      }

      // Human rows fill indices 0 to n-1 and mouse rows follow from n; every human entry is cut at
      // humanStart, not only the matched one, so an entry shorter than that offset makes substring
      // throw.
      int fullsize = KIAA[0].length + mKIAA[0].length;
      String[][] result = new String[2][fullsize];
      for (int i = 0; i < KIAA[0].length; i++) {
        result[0][i] = KIAA[0][i];
        result[1][i] = KIAA[1][i].substring(humanStart);
      }
      int n = KIAA[0].length;
      for (int i = 0; i < mKIAA[0].length; i++) {
        result[0][i + n] = mKIAA[0][i];
        result[1][i + n] = mKIAA[1][i].substring(mouseStart);
      }
      fastaFormat.output(result);
    }
  }

  /**
   * Finds the anchor offsets with target and the single-string awase, and returns without output
   * when either alignment cannot be anchored.
   */
  public static void setAlign(String[][] KIAA, String[][] mKIAA, String[][] pair) {
    String mouseAlign = pair[1][0];
    String humanAlign = pair[1][1];
    String mouseTarget = mKIAA[1][ target(mKIAA,pair[0][0],pair[1][0]) ];
    String humanTarget = KIAA[1][ target(KIAA,pair[0][1],pair[1][1]) ];

    int mouseStart = awase(mouseTarget,pair[0][0],pair[1][0]);
    int humanStart = awase(humanTarget,pair[0][1],pair[1][1]);
    if (mouseStart < 0 || humanStart < 0) return;

    // create a space
    int mouseLen = mKIAA[0].length; // one buffer per mouse entry
    StringBuffer[] mouseResult = new StringBuffer[mouseLen];
    for (int i=0; i<mouseLen; i++)
      mouseResult[i] = new StringBuffer();

    int humanLen = KIAA[0].length; // one buffer per human entry
    StringBuffer[] humanResult = new StringBuffer[humanLen];
    for (int i=0; i<humanLen; i++)
      humanResult[i] = new StringBuffer();

    int mA = 0;
    int mT = 0;

    int hA = 0;
    int hT = 0;

    // Walks the mouse and human alignment strings together for the mouse length; a '.' is appended
    // to every entry buffer only where either alignment has '.' and neither target character at mT
    // or hT is '.'.
    int len = mouseAlign.length();
    for ( ; mA < len; mA++, hA++ ){
      char mAc = mouseAlign.charAt(mA);
      char mTc = mouseTarget.charAt(mT);
      char hAc = humanAlign.charAt(hA);
      char hTc = humanTarget.charAt(hT);

      if ( !((mAc == '.'|| hAc == '.') && mTc != '.' && hTc != '.' )) continue;

      for (int i=0; i<mouseLen; i++){
        mouseResult[i].append('.');
      }
      for (int i=0; i<humanLen; i++){
        humanResult[i].append('.');
      }
      if (mAc == '.') mAc++;
      if (hAc == '.') hAc++;
    }

    int fullsize = KIAA[0].length + mKIAA[0].length;
    String[][] result = new String[2][fullsize];
    for (int i = 0; i < KIAA[0].length; i++) {
      result[0][i] = KIAA[0][i];
      result[1][i] = KIAA[1][i].substring(humanStart);
    }
    int n = KIAA[0].length;
    for (int i = 0; i < mKIAA[0].length; i++) {
      result[0][i + n] = mKIAA[0][i];
      result[1][i + n] = mKIAA[1][i].substring(mouseStart);
    }
  }


  /**
   * Returns the index of the last row whose title starts with title, or 0 when none does, so a
   * missing title selects the first row.
   */
  public static int target (String[][] org, String title, String rule) {
    int size = org[0].length;
    int target = 0;
    for (int i=0; i<size; i++)
      if (org[0][i].indexOf(title)==0) target = i;
    return target;
  }

  /**
   * Anchors rule in org by its first five characters, then by characters 5 to 9 if those are
   * absent; e.g. rule "ACGTTGGCAAT" searches "ACGTT", then "GGCAA". A rule of 10 characters or
   * fewer gives -1, and title does not affect the result.
   */
  public static int awase (String org, String title, String rule) {
    if (rule.length() > 10) {
      String tmp = rule.substring(0,5);
      int pos = org.indexOf(tmp);
      if (pos < 0) {
        tmp = rule.substring(5,10);
        pos = org.indexOf(tmp);
      }
      if (pos >= 0) return pos;
    }
    return -1; // ソースの一致がどうしても取れない。２カ所でだめだめ。
  }

  /**
   * Picks the row the way target does (last title prefix match, else row 0), then applies the same
   * two five-character probes to that row's text.
   */
  public static int awase (String[][] org, String title, String rule)
  {
    int size = org[0].length;
    int target = 0;
    for (int i=0; i<size; i++)
      if (org[0][i].indexOf(title)==0) target = i;
    if (rule.length() > 10) {
      String tmp = rule.substring(0,5);
      int pos = org[1][target].indexOf(tmp);
      if (pos < 0) {
        tmp = rule.substring(5,10);
        pos = org[1][target].indexOf(tmp);
      }
      if (pos >= 0) return pos;
    }
    return -1; // ソースの一致がどうしても取れない。２カ所でだめだめ。
  }

  /**
   * The species value is read from the first page and applied when translating the filtered second
   * page, so both loads must succeed before anything is returned.
   */
  public static String[][] getKIAA(String name) throws FileNotFoundException, IOException {
    String databaseURL = KIAAURL;
    String URLName = databaseURL + name + "/";
    String[] data = mKIAA.loadLine0(URLName);
    String nextname = mKIAAload.nextPageURL(data);
    String[] data2 = mKIAAload.filter(mKIAA.loadLine0(nextname));
    String[][] aSquence = mKIAAload.translate(data2, mKIAAload.species(data));
    return aSquence;
  }


  public static String[][] getmKIAA(String name) throws FileNotFoundException, IOException {
    String databaseURL = mKIAAURL;
    String URLName = databaseURL +  "m" + name + "/";
    String[] data = mKIAA.loadLine0(URLName);
    String nextname = mKIAAload.nextPageURL(data);
    String[] data2 = mKIAAload.filter(mKIAA.loadLine0(nextname));
    String[][] aSquence = mKIAAload.translate(data2, mKIAAload.species(data));
    return aSquence;
  }


  /**
   * Reads the same mouse entry page as getmKIAA but follows it with mKIAAload2 and no filter,
   * giving the pair rows that main indexes as [0] titles and [1] aligned text.
   */
  public static String[][] getPair(String name) throws FileNotFoundException, IOException {
    String databaseURL = mKIAAURL;
    String URLName = databaseURL + "m" + name + "/";
    String[] data = mKIAA.loadLine0(URLName);
    String nextname = mKIAAload2.nextPageURL(data);
    data = mKIAA.loadLine0(nextname);
    String[][] aSquence = mKIAAload2.translate(data);

    return aSquence;
  }


  /**
   * Prints the human entry and then the pair alignment as they are fetched, returning nothing.
   */
  public static void get(String name) throws FileNotFoundException, IOException {
    String databaseURL = KIAAURL;
    String URLName = databaseURL + name + "/";
    String[] data = mKIAA.loadLine0(URLName);
    String nextname = mKIAAload.nextPageURL(data);
    String[] data2 = mKIAAload.filter(mKIAA.loadLine0(nextname));
    fastaFormat.output( mKIAAload.translate(data2, mKIAAload.species(data)) );

    databaseURL = mKIAAURL;
    URLName = databaseURL + "m" + name + "/";
    data = mKIAA.loadLine0(URLName);
    nextname = mKIAAload2.nextPageURL(data);
    data = mKIAA.loadLine0(nextname);
    fastaFormat.output( mKIAAload2.translate(data) );
  }

  //Array for html input
  String[] data;

  /**
   * Loads the page at ACCname during construction and keeps its lines in data; the static methods
   * never read this field.
   */
  public mKIAA( String ACCname ) throws FileNotFoundException, IOException {
    data = mKIAA.loadLine0(ACCname);
  }

  public static String[] loadLine0(String URLname) throws FileNotFoundException, IOException {
    URL url = new URL( URLname );
    URLConnection conn = url.openConnection();
    InputStream stream = conn.getInputStream();
    // Bytes are decoded as Shift_JIS regardless of what the server declares.
    InputStreamReader reader = new InputStreamReader( stream, "SJIS" );
    return LoadFromReader(reader);
  }

  /**
   * Reads lines until readLine returns null. An EOFException or NullPointerException ends reading
   * early and keeps the lines read so far; both readers are closed afterwards, so the caller's
   * Reader cannot be reused.
   */
  public static String[] LoadFromReader(Reader input) throws FileNotFoundException, IOException {

    LineNumberReader lineReader = new LineNumberReader( input );
    Vector lines = new Vector();

    try {
      while( true ) {
        String line = lineReader.readLine();
        if( line == null ) {
          break;
        }
        lines.add( line );
      } // end of while loop.
    }
    catch( EOFException e ) {
      input.close();
    }
    catch ( java.lang.NullPointerException e2 ) {
    }
    lineReader.close();
    input.close();

    String[] result = new String[ lines.size() ];
    for ( int i = 0; i < lines.size() ; i++ )
      result[i] = (String) lines.get(i);

    return result;
  }
}
