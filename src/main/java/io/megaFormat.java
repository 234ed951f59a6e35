/*
 * Prints "#mega" and "Title", then the lines of fastaFormat.convert, turning each line containing
 * ">" into a blank line plus "#" and all but its first character.
 */
package io;

public class megaFormat {

  public static void output( String org[][] ) {
    System.out.println("#mega");
    System.out.println("Title");
    String data[] = fastaFormat.convert( org );
    
    for(int i=0; i<data.length; i++){
      if ( data[i].indexOf(">")>=0 ){
        System.out.println();
        System.out.println("#"+data[i].substring(1));
      } else {
        System.out.println( data[i] );
      }
    }
  }
}
