package io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

/**
 * FASTA text and the two-row table used throughout: row 0 titles, row 1 sequences.
 */
public class fastaFormat {

  /**
   * Row 0 holds each title line as it stands, with its '>'; row 1 the lines below it joined.
   * Lines before the first title are dropped.
   */
  public static String[][] translate(String[] lines) throws FileNotFoundException, IOException {
    Vector title = new Vector();
    Vector seq = new Vector();
    StringBuffer SB = null;
    for (int i=0; i<lines.length; i++) {
      if (lines[i].startsWith(">")) {
        if (SB != null) seq.add(SB.toString());
        title.add(lines[i]);
        SB = new StringBuffer();
      } else if (SB != null) {
        SB.append(lines[i].trim());
      }
    }
    if (SB != null) seq.add(SB.toString());
    String[][] result = new String[2][title.size()];
    title.copyInto(result[0]);
    seq.copyInto(result[1]);
    return result;
  }

  /**
   * A title line, with '>' put in front where it has none, then the sequence on one line. Only
   * rows 0 and 1 are read.
   */
  public static String[] convert(String[][] org) {
    int size = org[0].length;
    String[] result = new String[size*2];
    for (int i=0; i<size; i++) {
      String title = org[0][i];
      if (!title.startsWith(">")) title = ">" + title;
      result[i*2] = title;
      result[i*2+1] = org[1][i];
    }
    return result;
  }

  public static void output(String[][] org) {
    String[] data = convert(org);
    for (int i=0; i<data.length; i++) {
      System.out.println(data[i]);
    }
  }
}
