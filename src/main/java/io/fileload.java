package io;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a text file, or standard input, into an array of its lines.
 */
public class fileload {

  public static String[] loadLine0(String filename) throws FileNotFoundException, IOException {
    return mKIAA.LoadFromReader( new FileReader( filename ) );
  }

  public static String[] loadLine0() throws FileNotFoundException, IOException {
    return mKIAA.LoadFromReader( new InputStreamReader( System.in ) );
  }
}
