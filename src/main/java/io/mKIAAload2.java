/*
 * Fetches the mouse page for each argument, follows its DNA-sequence link in the comparison table,
 * and extracts the mouse and human coding-sequence alignment rows for fastaFormat.output. The
 * one-argument translate reads the tagged page lines directly, without stripping tags. The
 * map-taking translate, filter, lineFilter, species and homology2 repeat mKIAAload's parsing, but
 * get calls none of them. loadLine0 and LoadFromReader fetch each page as an array of lines.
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

class mKIAAload2
{
  static final String mKIAAURL = "http://www.kazusa.or.jp/rouge/gfpage/";
  static final String KIAAURL = "http://www.kazusa.or.jp/huge/gfpage/";
  static final String KazusaURL = "http://www.kazusa.or.jp/";
  String data[];
  
  public static void main( String argv[] ) throws FileNotFoundException, IOException 
  {
    // Only the "m"-prefixed accession is fetched.
    for (int i=0; i<argv.length; i++) {
      get("m"+argv[i]);  //mouse KIAA load
    }
  }

  public static void get( String ACC ) throws FileNotFoundException, IOException 
  {
    String baseURL = KIAAURL;
    if (ACC.charAt(0)=='m') { baseURL = mKIAAURL; }
    
    String data[] = loadLine0( baseURL+ACC+"/" );
    
    String data2[] = loadLine0( nextPageURL(data) );
    
    fastaFormat.output( translate( data2 ));
  }
  
  public mKIAAload2( String ACCname ) throws FileNotFoundException, IOException 
  {
    data = loadLine0( ACCname );
  }

  public static String[][] translate( String data[])
  {
    boolean cds = false;
    int count = 0;
    StringBuffer human = new StringBuffer();
    StringBuffer mouse = new StringBuffer();
    StringBuffer gomi = new StringBuffer();
    StringBuffer sb = new StringBuffer();

    String mKIAA="";
    String KIAA = "";
   
    int mouseMin=Integer.MAX_VALUE;
    int humanMin=Integer.MAX_VALUE;

    for(int i=0;i<data.length;i++){
      // The marker tests run before the cds block, so the CDS1 marker line itself is read as a
      // block line.
      if (data[i].indexOf("*--[ CDS1 ]--*")>=0){ cds = true; }
      if (data[i].indexOf("*--[ CDS2 ]--*")>=0){ cds = false; }
      if (data[i].indexOf("*--[ 3'UTR ]--*")>=0) { cds = false; }
      if (data[i].indexOf("<TITLE>")>=0) {
        // KIAA is the eight characters at fixed columns 70 to 77 of the title line, and mKIAA adds
        // an "m" prefix; if there are several title lines, the last one wins.
        KIAA = data[i].substring(70,78);
        mKIAA = "m"+KIAA;
      }

      if (cds){
        if (data[i].indexOf("<FONT COLOR=maroon>")>=0) {
          count = 0;
        }
        
        // within each alignment block, line 2 is mouse and line 6 is human
        count++;
        AwkLike line = new AwkLike( data[i] );
        // Lines other than 2 and 6 append to gomi, which the result leaves out.
        sb = gomi;
        if (count==2) sb = mouse;
        if (count==6) sb = human;
        
        int size = line.NF();
        // Starting at 2 and stopping before NF skips the first field, which is parsed below as a
        // start number, and the last field.
        for (int j=2; j<size; j++) {
          sb.append(line.doller(j));
        }
      
        int start = Integer.MAX_VALUE;
        try {
          start = new Integer( line.doller(1) ).intValue();
        } catch (NumberFormatException ne) {
        }
        if ((count==2)&&(start<mouseMin)) { mouseMin = start; }
        if ((count==6)&&(start<humanMin)) { humanMin = start; }
      }
    }

    String result[][] = new String[3][2];
    result[0][0] = mKIAA;
    result[0][1] = KIAA;
    result[1][0] = mouse.toString();
    result[1][1] = human.toString();
    result[2][0] = new Integer(mouseMin).toString();
    result[2][1] = new Integer(humanMin).toString();
    
    return result;
  }


  /**
   * Same parsing as mKIAAload.translate: "#" lines open sequences keyed by doller(2), "(" lines
   * append their last field, and keys must run "0" to count-1.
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
          // For example, "q:abc" with "abc" mapped to "Mus musculus" becomes "abc_Mus_musculus";
          // only the first space is replaced.
          title = tmp.substring(tmp2+1);
          title = title + "_" + splist.get(title);
          int sp = title.indexOf(" ");
          if (sp>=0) {
            title = title.substring(0,sp) + "_" + title.substring(sp+1);
          }
        } else {
          title = tmp;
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
    
    String result[][] = new String[2][count];
    for (int i=0; i<count; i++){
      String tag = new Integer(i).toString();
      title = (String)titleList.get(tag);
      
      result[0][i] = title;
      result[1][i] = (String)dataList.get( tag );
    }
    
    return result;
  }

  
  /**
   * Maps lineFilter over each line into a new array of the same length.
   */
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
    // For example, "<I>ab</I>c" gives "abc"; tag text and the brackets themselves are all dropped.
    boolean flag = true;
    StringBuffer result = new StringBuffer();
    for (int i=0; i<orgLine.length(); i++) {
      char c = orgLine.charAt(i);
      if (c == '<'){ c='\0'; flag = false; }
      if (c == '>'){ c='\0'; flag = true; }
      if (flag&&(c!='\0')){
        result.append(c);
      }
    }
    return result.toString();
  }

  /**
   * Scans from the comparison heading to the next line containing "</TABLE"; the last line there
   * holding both links wins. The link starts two characters after keyword1 and stops one character
   * before ">AA sequence</A>". If no line matches, only the base address is returned.
   */
  public static String nextPageURL( String org[] )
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
        // A keyword at column 0, or a line without the AA link, is not taken.
        if (start>0 && end>0) {
          result =  org[i].substring( start+keyword1.length()+2 , end-1  );
        }
      }
    }

    return KazusaURL+result;
  }

  /**
   * Same table scan as mKIAAload.species: level-2 cells are counted per row, cell 1 gives the
   * accession, cell 5 gives the species, and each "</TR" stores the pair.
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
   * Prints the lines from the nr-database heading up to, but not including, the next line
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
   * Reads lines until readLine returns null, closes both readers, and returns the lines in order;
   * an empty stream gives an empty array.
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
