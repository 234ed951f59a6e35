/*
 * Sends a sequence to a remote gene-prediction enqueue form and prints the server's reply. main
 * loads the lines named by its first argument, hands them to search and prints each returned line.
 * search and search2 each open one URLConnection, write a semicolon-separated form body, then read
 * the whole response line by line into a Vector that is copied into a String array. search2 adds a
 * submit1 field and closes the writer where search only flushes it.
 */
package io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class doTwinscan {

  public static void main(String[] args) throws Exception
  {
    // args[0] is required; with no argument the array access throws ArrayIndexOutOfBoundsException
    // before any request is made.
    String[] tmpdata = fileload.loadLine0(args[0]);
    String[] result = search(tmpdata);
    for (int i=0; i<result.length; i++){
      System.out.println( result[i] );
    }
  }


  /**
   * Posts the query lines as the target sequence to the enqueue form and returns the reply body,
   * one element per line; an I/O error is rethrown in a RuntimeException.
   */
  public static String[] search (String[] query)
  {
    Vector lines=new Vector();

    try {
      URL url = new URL ("http://genes.cs.wustl.edu/cgi-bin/enqueue.cgi");
      // コネクションを取得する
      URLConnection con = url.openConnection();
      // Output must be enabled before getOutputStream is called, otherwise that call throws; over
      // HTTP this also turns the request into a POST.
      con.setDoOutput(true);
      // CGIにデータを書き込む
      PrintWriter out = new PrintWriter( con.getOutputStream() );

      out.print("email=user@mail.example;");
      // The sequence value starts on a new line and each query line gets a line of its own, so the
      // ';' written after the loop closes the field after the last sequence line.
      out.println("targetSequence=");
      for (int i=0; i<query.length; i++)
        out.println(query[i]);
      out.print(";");
      out.print("organism=18;");
      out.print("informant=17;");
      out.print("cdna=1;");
      out.print("protein=;");
      out.print("graph=None;");
      out.print("caseSensitivity=nomask;");
      out.print("lowComplexity=nolow;");

      // Flushing pushes the buffered body out before getInputStream sends the request and waits
      // for the reply.
      out.flush();
      // CGIからの返答を受け取る
      BufferedReader in = new BufferedReader(
        new InputStreamReader( con.getInputStream() ) );
      String line;
      while ((line = in.readLine()) != null ) {
        lines.add( line );
      }
      in.close();
    } catch ( IOException e ) {
        throw new RuntimeException(e);
    }

    // Copying out of the Vector keeps the reply's line order and yields an empty array when the
    // reply has no lines.
    int size = lines.size();
    String[] result = new String[size];
    for (int i=0; i<size; i++)
      result[i] = (String) lines.get(i);

    return result;
  }


  public static String[] search2 (String[] query)
  {
    Vector lines=new Vector();

    try {
      URL url = new URL ("http://genes.cs.wustl.edu/cgi-bin/enqueue.cgi");
      // コネクションを取得する
      URLConnection con = url.openConnection();
      con.setDoOutput(true);
      // CGIにデータを書き込む
      PrintWriter out = new PrintWriter( con.getOutputStream() );

      out.print("email=user@mail.example;");
      out.println("targetSequence=");
      for (int i=0; i<query.length; i++)
        out.println(query[i]);
      out.print(";");
      out.print("organism=18;");
      out.print("informant=17;");
      out.print("cdna=1;");
      out.print("protein=;");
      out.print("graph=None;");
      out.print("caseSensitivity=nomask;");
      out.print("lowComplexity=nolow;");
      out.print("submit1=Accept Change;");
      // Closing rather than flushing also closes the connection's output stream, so the body is
      // complete before the reply is read.
      out.close();

      // CGIからの返答を受け取る
      BufferedReader in = new BufferedReader(
        new InputStreamReader( con.getInputStream() ) );
      String line;
      while ((line = in.readLine()) != null ) {
        lines.add( line );
      }

      in.close();
    } catch ( IOException e ) {
        throw new RuntimeException(e);
    }

    int size = lines.size();
    String[] result = new String[size];
    for (int i=0; i<size; i++)
      result[i] = (String) lines.get(i);

    return result;
  }

}
