/*
 * Converts text BLAST output, given as lines, into the two-row layout that fastaFormat.output
 * prints, with headers in row 0 and sequences in row 1. translate counts alignments with title,
 * one per "Identities" line. It then runs sequence once for "Query:" lines and once for "Sbjct:"
 * lines and interleaves the results, so even entries are query fragments and odd entries are
 * subject fragments. The other helpers read the query length, a start position and a reverse
 * complement.
 */
package io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

public class blastFormat extends fastaFormat{
	
	  public static void main(String[] args) throws Exception{
	    String[] data=fileload.loadLine0(args[0]);
	    String[][] data2=translate(data);
	    fastaFormat.output(data2);
	  }
	  
	  public static String[][] input(String filename) throws FileNotFoundException, IOException{
		    String[] data=fileload.loadLine0(filename);
		    return translate(data);
		  }

		  public static String[][] input() throws FileNotFoundException, IOException{
		    String[] data=fileload.loadLine0();
		    return translate(data);
		  }

	  
	  /**
	   * For each "Identities" line, records the latest line so far that has '|' after its first
	   * character, or "" if no such line has appeared yet.
	   */
	  public static String[] title(String[] data){
		  Vector resultV=new Vector();
		  String currentTitle="";
		  for(int i=0;i<data.length;i++){
			  if(data[i].indexOf('|')>0){
				  currentTitle=data[i];
			  }
			  AwkLike line=new AwkLike(data[i]);
			  if(line.doller(1).equals("Identities")){
				  resultV.add(currentTitle);
			  }
		  }
		  String[] result=new String[resultV.size()];
		  resultV.copyInto(result);
		  return result;
	  }
	
	  /**
	   * count starts at -1, so Keyword lines before the first "Identities" are dropped; fields 2,
	   * 3 and 4 of a Keyword line are start, fragment and end. Example: "Query: 1 ACGT 4" then
	   * "Query: 5 GGCC 8" in alignment 0 give ">Query:0 1 8" and "ACGTGGCC". An alignment with no
	   * Keyword line keeps min at Integer.MAX_VALUE and max at 0.
	   */
	  public static String[][] sequence(String[] data,int size,String Keyword){
		  StringBuffer[] query=new StringBuffer[size];
		  int[] min=new int[size];int[] max=new int[size];
		  for(int i=0; i<size;i++){
			query[i]=new StringBuffer();
			min[i]=Integer.MAX_VALUE;
			max[i]=0;
		  }
		  int count=-1;
		  for(int i=0;i<data.length;i++){
			  AwkLike line=new AwkLike(data[i]);
			  if(line.doller(1).equals("Identities")){
				  count++;
			  }
			  if(line.doller(1).equals(Keyword)){
				  if(count>=0 && count<size){
					  query[count].append(line.doller(3));
					  // A missing field comes back as "." from doller, which new Integer rejects
					  // with NumberFormatException.
					  int tmp1=new Integer(line.doller(2)).intValue();
					  int tmp2=new Integer(line.doller(4)).intValue();
					  if(tmp1<min[count]) min[count]=tmp1;
					  if(tmp2>max[count]) max[count]=tmp2;
				  }
			  }
		  }
		  String[][] result=new String[2][size];
		  for(int i=0;i<size;i++){
			  StringBuffer SB =new StringBuffer(">");
			  SB.append(Keyword);
			  SB.append(i);
			  SB.append(" ");
			  SB.append(min[i]);
			  SB.append(" ");
			  SB.append(max[i]);
			  result[0][i]=SB.toString(); // start, end
			  result[1][i]=query[i].toString();  // sequence
		  }
		  return result;	
	  }
	  
	  public static String[][] translate(String[] data){
		  String[] title=title(data);
		  int size=title.length;
		  String[][] query=sequence(data,size,"Query:");
		  String[][] sbjct=sequence(data,size,"Sbjct:");
		  String[][] result=new String[2][size*2];
		  for(int i=0;i<size;i++){  
			  result[0][i*2]=query[0][i];
			  result[1][i*2]=query[1][i];
			  result[0][i*2+1]=sbjct[0][i];
			  result[1][i*2+1]=sbjct[1][i];
		  }
		  return result;
	  }
	
  public static int queryLen(String[] data){
	  for(int i=0;i<data.length;i++){
		  // Only the first line holding "letters)" is used; the digits between its first "(" and
		  // that text are joined, so "(1,234 letters)" gives 1234. If no line matches, the result
		  // is 0.
		  int n=data[i].indexOf("letters)");
		  if(n>=0){
			  int m=data[i].indexOf("(");
			  StringBuffer SB=new StringBuffer();
			  for(int j=m+1;j<n;j++){
				  char c=data[i].charAt(j);
				  if(Character.isDigit(c)){
					  SB.append(c);
				  }
			  }
			  String tmp=SB.toString();
			  return Integer.parseInt(tmp);
		  }
	  }
	  return 0;
  }
  
  public static int start(String title){
	  AwkLike line=new AwkLike(title);
	  return Integer.parseInt(line.doller(2));
  }
  
  public static String complement(String org){
	  StringBuffer result=new StringBuffer();
	  // Walks backwards and writes lowercase complements, so "ACG" becomes "cgt"; gap marks turn
	  // into '-' and unknown characters into 'n'.
	  for(int i=org.length()-1;i>=0;i--){
		  char c=org.charAt(i);
		  switch(c){
		  case 'c': result.append('g'); break;
		  case 'C': result.append('g'); break;
		  case 'g': result.append('c'); break;
		  case 'G': result.append('c'); break;
		  case 'a': result.append('t'); break; 
		  case 'A': result.append('t'); break;
		  case 'u': result.append('a'); break;
		  case 'U': result.append('a'); break;
		  case 'r': result.append('y'); break;
		  case 'R': result.append('y'); break;
		  case 'y': result.append('r'); break;
		  case 'Y': result.append('r'); break;
		  case 't': result.append('a'); break;
		  case 'T': result.append('a'); break;
		  case '*': result.append('-'); break;
		  case '-': result.append('-'); break;
		  case '.': result.append('-'); break;
		  default: result.append('n');
		  }
	  }
	  return result.toString();
  }
}
