/*
 * Reads the file named by the first argument, lets blastFormat split it into header and sequence
 * rows, and runs findCDS.areas on each pair and on its complements. Each region is scored with
 * findCDS.E, using kappa and lambda from newMatrixLoad and the pair's own sequence length. Regions
 * with E below 0.01 are mapped to header coordinates and stored in four parallel Vectors. These
 * are printed tab-separated at the end. The static helpers cut, mouse and homData are not reached
 * from main.
 */
package matrix;

import io.AwkLike;
import io.MatrixLoad;
import io.blastFormat;
import io.fileload;
import io.newMatrixLoad;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class twinscanDataTest3{

    disrand dis;
    MatrixLoad m;
    Jacobi jacobi;

    public static void main(String[] str)throws Exception{
	newMatrixLoad m = new newMatrixLoad();
	double kappa = m.kappa;
	double lambda = m.lambda;
	String[] tmpdata = fileload.loadLine0(str[0]);
	String[][] data2 = blastFormat.translate(tmpdata);
	int queryLen =  blastFormat.queryLen(tmpdata);
	Vector exonStart = new Vector();
	Vector exonEnd = new Vector();
	Vector muki = new Vector();
	Vector Elist = new Vector();
	// Each pair takes two slots, with header and sequence rows at 2i and 2i+1.
	int size = data2[0].length/2;
	for(int i=0;i<size;i++){
		// forward strand: positions offset by field 2 of the header line
		// Column 2 of each result row is what findCDS.E receives.
		double[][] result = findCDS.areas(m,data2[1][i*2+1],data2[1][i*2]);
		for(int j=0;j<result.length;j++){
			// The length is that of the pair's sequence at index 2i, so scoring follows each pair
			// rather than one file-wide value; E must be strictly below 0.01.
			double E = findCDS.E(kappa,lambda,data2[1][i*2].length(),result[j][2]);
			if(E<0.01){
				AwkLike line = new AwkLike(data2[0][i*2]);
			 	int tmp = new Integer(line.doller(2));
				// Forward bounds add field 2: with 200, a region from 10 to 50 maps to 210 to 250.
				int start = (int)(result[j][0]+tmp);
				int end = (int)(result[j][1]+tmp);
				exonStart.add(new Integer(start));
				exonEnd.add(new Integer(end));
				muki.add("+");	
				Elist.add(new Double(E));	
			}	
		}	
		// reverse strand: positions counted down from field 3 of the header line
		result = findCDS.areas(m,blastFormat.complement(data2[1][i*2+1]),blastFormat.complement(data2[1][i*2]));
		for(int j=0;j<result.length;j++){
			double E = findCDS.E(kappa,lambda,data2[1][i*2].length(),result[j][2]);
			if(E<0.01){
				AwkLike line = new AwkLike(data2[0][i*2]);
			 	int tmp = new Integer(line.doller(3));
				// Reverse bounds are subtracted from field 3: with 1000, a region from 10 to 50
				// maps to 990 to 950.
				int start = (int)(-result[j][0]+tmp);
				int end = (int)(-result[j][1]+tmp);
				exonStart.add(new Integer(start));
				exonEnd.add(new Integer(end));
				muki.add("-");	
				Elist.add(new Double(E));	
			}	
		}	
	}
	size = exonStart.size();
	for(int j=0;j<size;j++){
		// One row per hit: file name, new, CDS, start, end, strand sign and E.
		System.out.print(str[0]);
		System.out.print("\t");
		System.out.print("new");
		System.out.print("\t");
        	System.out.print("CDS");
		System.out.print("\t");
        	System.out.print(exonStart.elementAt(j).toString());
		System.out.print("\t");
        	System.out.print(exonEnd.elementAt(j).toString());
		System.out.print("\t");
        	System.out.print(muki.elementAt(j).toString());
		System.out.print("\t");       
		System.out.print(Elist.elementAt(j).toString());
		System.out.println();
	}
    }



	/**
	 * Splits data0[1][0] into segments wherever target holds a run of '2', and drops those
	 * positions. Row 0 gives each segment's start index as a string and row 1 its text. For ACGTA
	 * under 00220 the result is starts 0 and 4 with segments AC and A.
	 */
	public static String[][] cut(String[][] data0,String target){
		int len = data0[1][0].length();
		int flag = 0;
		int start = 0;
		Vector seq = new Vector();
		Vector pos = new Vector();
		StringBuffer SB = new StringBuffer();
		for(int i=0;i<len;i++){
			
			char c = target.charAt(i);
			if(c=='2'){
				// flag stays 1 across a run, so only the run's first '2' closes a segment, and a
				// leading '2' closes an empty one at 0.
				if(flag==0){
					seq.add(SB.toString());
					pos.add(new Integer(start).toString());
					SB = new StringBuffer();
					flag = 1;
				}
			}else{
				SB.append(data0[1][0].charAt(i));
				if(flag==1){
					// The first unmasked character after a run marks the next segment's start.
					start = i;
				}
				flag = 0;
			}
		}
		if(SB.length() > 0){
			seq.add(SB.toString());
			pos.add(new Integer(start).toString());
		}

		int size = seq.size();
		String[][] result = new String[2][size];
		for(int i=0;i<size;i++){
			result[0][i] = (String)pos.elementAt(i);
			result[1][i] = (String)seq.elementAt(i);
		}
		return result;
	}

	/**
	 * An IOException is rethrown in a RuntimeException.
	 */
	public static String[] mouse(String query){
		Vector v = new Vector();
		try{
        		URL url = 
			new URL(new StringBuffer("http://genes.cs.wustl.edu/datasets/mm_fasta/").append(query).append(".mm.fa").toString());
       		 	URLConnection con = url.openConnection();
        		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
        		String line;
			while ((line = in.readLine()) != null) {
               			v.add(line);
        		}
        		in.close();
		}catch(IOException e){
			throw new RuntimeException(e);
		}		
		int size = v.size();
		String[] result = new String[size];
		for(int i=0;i<size;i++){result[i] = (String)v.elementAt(i);}
		return result;
	}


	/**
	 * Lines are concatenated without separators. An IOException is rethrown in a RuntimeException.
	 */
	public static String homData(String query){
		StringBuffer v = new StringBuffer();
		try{
        		URL url = 
			new URL(new StringBuffer("http://genes.cs.wustl.edu/datasets/mm_conseq/").append(query).append(".mm.fa.conseq").toString());
       		 	URLConnection con = url.openConnection();
        		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
        		String line;
			while ((line = in.readLine()) != null) {v.append(line);}
        		in.close();
		}catch(IOException e){
			throw new RuntimeException(e);
		}
		return v.toString();
	}
}
