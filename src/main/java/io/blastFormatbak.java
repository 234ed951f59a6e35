/*
 * Parses text BLAST output into the two-row header/sequence arrays that fastaFormat.output prints.
 * query and sbjct each count alignments through title and gather "Query:" or "Sbjct:" fragments
 * per alignment. startend returns only the Query: coordinate ranges, as ints. translate builds
 * interleaved query and subject entries named after the "Query=" line and an alignment counter,
 * and main prints the result of query.
 */
package io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

public class blastFormatbak extends fastaFormat{

	  
	  public static String[][] input(String filename) throws FileNotFoundException, IOException{
		    String[] data=fileload.loadLine0(filename);
		    return translate(data);
		  }

		  public static String[][] input() throws FileNotFoundException, IOException{
		    String[] data=fileload.loadLine0();
		    return translate(data);
		  }

	  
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
   * Works like blastFormat.sequence for "Query:" lines, but headers carry no keyword: ">0 1 8"
   * means range 1 to 8 of alignment 0.
   */
  public static String[][] query(String[] data){
	  String[] title=title(data);
	  int size=title.length;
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
		  if(line.doller(1).equals("Query:")){
			  if(count>=0 && count<size){
				  query[count].append(line.doller(3));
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
  
  /**
   * Row 0 is the title array itself, so each subject fragment is named by the '|' line that
   * preceded its alignment; no coordinates are kept.
   */
  public static String[][] sbjct(String[] data){
	  String[] title=title(data);
	  int size=title.length;
	  StringBuffer[] query=new StringBuffer[size];
	  for(int i=0; i<size;i++){
		query[i]=new StringBuffer();
	  }
	  int count=-1;
	  for(int i=0;i<data.length;i++){
		  AwkLike line=new AwkLike(data[i]);
		  if(line.doller(1).equals("Identities")){
			  count++;
		  }
		  if(line.doller(1).equals("Sbjct:")){
			  if(count>=0 && count<size){
				  query[count].append(line.doller(3));
			  }
		  }
	  }
	  String[][] result=new String[2][size];
	  result[0]=title;
	  for(int i=0;i<size;i++){
		  result[1][i]=query[i].toString();  // sequence
	  }
	  return result;
  }
  
  // return int[2][count]
  
  public static int[][] startend(String[] data){
	  // Entry k holds the Query: range of the k-th alignment, gathered from its "Identities" line
	  // up to the next one; each range is stored when the next alignment or the data ends.
	  int count=0;
	  Vector start=new Vector();
	  Vector end=new Vector();
	  Vector seq=new Vector();
	  StringBuffer sequence=new StringBuffer();
	  int min=Integer.MAX_VALUE;
	  int max=0;
	  for(int i=0;i<data.length;i++){
		  AwkLike line=new AwkLike(data[i]);
		  // Lines of length 0 or 1 are skipped before any field test.
		  if(data[i].length()>1){
			  if(line.doller(1).equals("Identities")){
				  if(count>0){
					  start.add(new Integer(min).toString());
					  end.add(new Integer(max).toString());
					  seq.add(sequence.toString());
				  }
				  // Resetting here also discards Query: ranges seen before the first "Identities"
				  // line.
				  count++;
				  min=Integer.MAX_VALUE;
				  max=0;
			  }
			  if(line.doller(1).equals("Query:")){
				  int tmp1=new Integer(line.doller(2)).intValue();
				  int tmp2=new Integer(line.doller(4)).intValue();
				  if(tmp1<min) min=tmp1;
				  if(tmp2>max) max=tmp2;
			  }
		  }
	  }
	  // Stores the last alignment's range; with no "Identities" line at all, both rows come out
	  // empty.
	  if(count>0){
		  start.add(new Integer(min).toString());
		  end.add(new Integer(max).toString());
	  }
	  int[][] result=new int[2][start.size()];
	  for(int i=0;i<start.size();i++){
		  result[0][i]=new Integer((String)start.get(i)).intValue();
		  result[1][i]=new Integer((String)end.get(i)).intValue();
	  }
	  return result;
  }
  	
  /**
   * Keys 2k and 2k+1 of titleList hold the query and subject titles of alignment k, and the final
   * loop reads them in key order to interleave the output.
   */
  public static String[][] translate(String[] data) throws FileNotFoundException, IOException{
	  HashMap dataList=new HashMap();
	  HashMap titleList=new HashMap();
	  int count=0;
	  String title="tmp";
	  String querytitle="tmp";
	  String sbjcttitle="tmp";
	  String orgtitle="tmp";
	  int start=0;
	  int end=0;
	  int min=Integer.MAX_VALUE;
	  int max=0;
	  boolean datastart=false;
	  for(int i=0;i<data.length;i++){
		  boolean dataflag=false;
		  AwkLike line=new AwkLike(data[i]);
		  // title det
		  if(line.doller(1).equals("Query=")){ //each input sequence
			  orgtitle=new StringBuffer(">").append(line.doller(2)).toString();
			  datastart=true;
		  }
		  // Alignments count only after a "Query=" line, and count is not reset there, so titles
		  // and keys stay unique across several input sequences; "Query= seq1" and its first
		  // "Identities" line give the title ">seq1 0".
		  if(datastart && data[i].length()>1){ //alignment
			  if(line.doller(1).equals("Identities")){
				  querytitle=new StringBuffer(orgtitle).append(" ").append(count).toString();
				  // With no '|', pos+1 is 0 and the whole line becomes the title.
				  int pos=data[i].indexOf('|');
				  sbjcttitle=new StringBuffer(data[i].substring(pos+1)).append(" ").append(count).toString();
				  titleList.put(new Integer(count*2),querytitle);
				  titleList.put(new Integer(count*2+1),sbjcttitle);
				  count++;
			  }
		  }
		  // data
		  if(line.doller(1).equals("Query:")){
			  dataflag=true;
			  title=querytitle;
		  }
		  if(line.doller(1).equals("Sbjct:")){
			  dataflag=true;
			  title=sbjcttitle;
		  }
		  // Field 3 is appended to the entry for the current title, so the Query: lines of one
		  // alignment join in order; lines before any title is set go under "tmp".
		  if(dataflag){
			  if(dataList.containsKey(title)){
				  String former=(String)dataList.get(title);
				  dataList.put(title,new StringBuffer(former).append(line.doller(3)).toString());
			  }
			  else{
				  min=Integer.MAX_VALUE;
				  max=0;
				  dataList.put(title,line.doller(3));
			  }				  
			  start=new Integer(line.doller(2)).intValue();
			  end=new Integer(line.doller(2)).intValue();
			  if(start<min) min=start;
			  if(end>max) max=start;
			  
		  }
	  }
	  String[][] result=new String[2][count*2];
	  for(int i=0;i<count*2;i++){
		  title=(String) titleList.get(new Integer(i));
		  result[0][i]=title;
		  // A title with no fragment lines yields null here.
		  result[1][i]=(String) dataList.get(title);
	  }
	  return result;
  }  
  public static void main(String[] args) throws Exception{
    String[] data=fileload.loadLine0(args[0]);
    String[][] data2=query(data);
    fastaFormat.output(data2);
  }
   
}
