/*
 * Fetches a gene page for each accession, follows its homology-search link to a second page,
 * strips HTML tags from that page and turns its alignment lines into named sequences for
 * fastaFormat.output. species reads the first page's homology table into an accession-to-species
 * map, which translate uses to extend sequence titles. loadLine0 and LoadFromReader do all network
 * reading and return each page as an array of lines. Parsing depends on fixed marker strings and
 * column offsets, so the pages must keep those markers for extraction to work.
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
import java.util.HashMap;
import java.util.Vector;

class mKIAAload
{
  static final String mKIAAURL = "http://www.kazusa.or.jp/rouge/gfpage/";
  static final String KIAAURL = "http://www.kazusa.or.jp/huge/gfpage/";
  static final String KazusaURL = "http://www.kazusa.or.jp/";
  String data[];
  
  public static void main( String argv[] ) throws FileNotFoundException, IOException 
  {
    // Each argument is fetched twice, once as given and once with an "m" prefix; an argument that
    // already starts with "m" uses the mouse base URL both times.
    for (int i=0; i<argv.length; i++) {
      get(argv[i]); //human KIAA load
      get("m"+argv[i]);  //mouse KIAA load
    }
  }

  public static void get( String ACC ) throws FileNotFoundException, IOException 
  {
    String baseURL = KIAAURL;
    if (ACC.charAt(0)=='m') { baseURL = mKIAAURL; }
    
    String data[] = loadLine0( baseURL+ACC+"/" );
    
    // The second page's address comes from a link on the first page.
    String data2[] = loadLine0( nextPageURL(data) );

    // Only the second page is stripped of tags; species must read the first page unfiltered,
    // because the table markup is what it parses.
    data2 = filter( data2 );   

    fastaFormat.output( translate( data2, species(data) ));
  }
  
  /**
   * Loads the page at the given URL into data; the static methods never read this field.
   */
  public mKIAAload( String ACCname ) throws FileNotFoundException, IOException 
  {
    data = loadLine0( ACCname );
  }
  
  /**
   * A line whose doller(1) is "#" starts a sequence named from doller(3) and keyed by doller(2); a
   * later line containing "(" appends its last field to the sequence keyed by its doller(1).
   * Results are read back by the keys "0" to count-1, so header keys must be those consecutive
   * numbers, or the output holds nulls.
   */
  public static String[][] translate( String data[] , HashMap splist)
  {
    HashMap dataList = new HashMap();
    HashMap titleList = new HashMap();
    int count=0;
    String title = "tmp";

    for (int i=0; i<data.length; i++) {
      AwkLike line = new AwkLike( data[i] );      
      if        ( line.doller(1).equals( "#" ) ) {
        String tmp = line.doller(3);
        int tmp2 = tmp.indexOf(":");
        if (tmp2 >= 0) {
          // For example, "q:abc" with splist mapping "abc" to "Homo sapiens" gives "abc_Homo
          // sapiens", then "abc_Homo_sapiens"; only the first space is replaced, and an unmapped
          // name gives "abc_null" through string concatenation.
          title = tmp.substring(tmp2+1);
          title = title + "_" + splist.get(title);
          int sp = title.indexOf(" ");
          if (sp>=0) {
            title = title.substring(0,sp) + "_" + title.substring(sp+1);
          }
        } else {
          title = tmp;
          // Without a colon, a value "../query/xyz.html" yields "xyz": the nine characters of
          // "../query/" are dropped, and so is everything from the first dot.
          int start = tmp.indexOf("../query/");
          int end = 0;
          if (start>=0) {
            title = tmp.substring(start+9);
            end = title.indexOf(".");
            if (end >= 0) {
              title = title.substring(0,end);
            }
          }
        }
        
        titleList.put( line.doller(2), title );       
        dataList.put( line.doller(2), "" );
        count ++;
      } else if ( data[i].indexOf("(") >= 0 ) {
        String former = (String)dataList.get( line.doller(1) );
        int NF = line.NF();
        dataList.put( line.doller(1), former + line.doller(NF) );
      }
    }
    
    // Row 0 holds titles and row 1 the matching sequences, with column i for key i.
    String result[][] = new String[2][count];
    for (int i=0; i<count; i++){
      String tag = new Integer(i).toString();
      title = (String)titleList.get(tag);
      
      result[0][i] = title;
      result[1][i] = (String)dataList.get( tag );
    }
    
    return result;
  }
  
  public static String[] filter( String orgLines[] )
  {
    String result[] = new String[orgLines.length];
    for (int i=0; i<orgLines.length; i++) {
      result[i] = lineFilter( orgLines[i] );
    }
    return result;
  }

  // strips everything between '<' and '>' (HTML tags) from the line
  public static String lineFilter( String orgLine )
  {
    boolean flag = true;
    StringBuffer result = new StringBuffer();
    for (int i=0; i<orgLine.length(); i++) {
      char c = orgLine.charAt(i);
      // For example, "<B>ab</B>c" gives "abc"; a '>' with no open tag is dropped too, and an
      // unclosed '<' hides the rest of the line.
      if (c == '<'){ c='\0'; flag = false; }
      if (c == '>'){ c='\0'; flag = true; }
      if (flag&&(c!='\0')){
        result.append(c);
      }
    }
    return result.toString();
  }

  public static String nextPageURL( String org[] )
  {
    String result = "";

    // If several lines carry the heading, the last one wins; the link runs from the cgi path to
    // two characters before "Multiple alignment", and that path already starts with '/'.
    for (int i=0; i<org.length; i++) {
      if (org[i].indexOf("<LI>Result of homology search against nr database")>=0) {
        int start = org[i].indexOf("/tech-cgi/falicolor.cgi");
        int end = org[i].indexOf("Multiple alignment")-2;
        result = org[i].substring( start, end );
      }
    }

    // result already begins with '/'
    return "http://www.kazusa.or.jp"+result;
  }

  public static String nextPageURL2( String org[] )
  {
    boolean flag = false;
    String result = "";
    String keyword1 = ">DNA sequence</A>, <A HREF=";

    for (int i=0; i<org.length; i++) {
      if (org[i].indexOf("<LI>Comparison with the corresponding KIAA cDNA")>=0) {
        flag = true;
      }

      if (org[i].indexOf("</TABLE")>=0) {
        flag = false;
      }

      if (flag) {
        
        int start = org[i].indexOf(keyword1);
        int end = org[i].indexOf(">AA sequence</A>");
        if (start>0 && end>0) {
          result =  org[i].substring( start+keyword1.length()+2 , end-1  );
        }
      }
    }

    return KazusaURL+result;
  }

  /**
   * kaisou counts "<TABLE>" lines since the nr-database heading, and only "<TD" lines at level 2,
   * not at column 0, are counted as cells. In each row, cell 1 gives the accession between '">'
   * and "</A", and cell 5 gives the species from 25 characters after "<TD" up to "</FONT>". Each
   * "</TR" line stores that pair and resets the cell count.
   */
  public static HashMap species( String org[] )
  {
    HashMap result = new HashMap();
    boolean flag = false;
    String homology = "";
    String species = "";
    String acc= "";
    int count = 0;
    int kaisou = 0;
    
    for (int i=0; i<org.length; i++) {
      if (org[i].indexOf("<LI>Result of homology search against nr database")>=0) {
        flag = true;
        kaisou = 0;
      }
      
      if (org[i].indexOf("</TABLE>")>=0) {
        flag = false;
      }

      if (org[i].indexOf("<TABLE>")>=0) {
        kaisou ++;
      }

      if (flag) {        
        int n = org[i].indexOf("<TD");
        if (n>0 && kaisou==2) {
          count++;
          if (count==1){ acc = org[i].substring( org[i].indexOf("\">")+2, org[i].indexOf("</A") ); }
          if (count==3){ homology = org[i].substring( n+30,n+34 ); }
          if (count==5){ species = org[i].substring( n+25, org[i].indexOf("</FONT>") ); }
        }
        if (org[i].indexOf("</TR")>=0) {
          count = 0;
          result.put( acc, species );
        }
      }
    }
    return result;
  }

  /**
   * Prints every line from the nr-database heading up to, but not including, the next line
   * containing "</TABLE>".
   */
  public static void homology2( String org[] )
  {
    boolean flag = false;
    
    for (int i=0; i<org.length; i++) {
      if (org[i].indexOf("<LI>Result of homology search against nr database")>=0) {
        flag = true;
      }
      
      if (org[i].indexOf("</TABLE>")>=0) {
        flag = false;
      }

      if (flag) {
        System.out.println( org[i] );
      }
    }
  }

  public static String[] loadLine0( String URLname )
    throws FileNotFoundException, IOException
  {
    URL url = new URL(URLname);
    URLConnection connection = url.openConnection();
    InputStream stream = connection.getInputStream();
    // Pages are always decoded as Shift_JIS ("SJIS").
    InputStreamReader reader = new InputStreamReader(stream,"SJIS");
    
    return LoadFromReader( reader );
  }

  /**
   * Collects lines until readLine returns null, closes both readers, and copies the lines in order
   * into an array; an empty stream gives an empty array.
   */
  public static String[] LoadFromReader( Reader reader )
    throws FileNotFoundException, IOException
  {
    LineNumberReader lineReader = new LineNumberReader(reader);
    Vector lines = new Vector();

    try {
      while(true){
        String line = lineReader.readLine();

        if (line==null) break;
        lines.add( line );
      }
    }
    catch (EOFException e) {
      reader.close();
    }
    catch (NullPointerException e) {
    }
    lineReader.close();
    reader.close();
    String result[] = new String[ lines.size()];
    for (int i=0; i<lines.size(); i++) {
      result[i] = (String)lines.get(i);
    }
    return result;
  }

}
