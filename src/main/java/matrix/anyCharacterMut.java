/*
 * Simulates codon sequences along four-sequence trees and prints raw counts of the two competing
 * site patterns. mutateThrough raises the Jacobi-diagonalized loaded matrix to a branch length and
 * resamples every codon through disrand. main feeds it longTree with 10000 codons over a
 * triangular grid, reporting counts for the DNA and for its CodonTable translation.
 */
package matrix;

import io.MatrixLoad;
import io.fileload;

public class anyCharacterMut {
	disrand dis;
	MatrixLoad m;
	Jacobi jacobi;

	public static void main(String[] args) throws Exception {
		String[] data = fileload.loadLine0(args[0]);
		MatrixLoad m0 = new MatrixLoad(data);
		anyCharacterMut mut = new anyCharacterMut(m0);
		double scale = 25/4.;
		double STEP = 0.05;
		int seq_length = 10000;

		for(double x=0;x<1;x+=STEP){
			// Only pairs with y below x are visited, each once and with no replicates; grid values
			// are scaled by 25/4 into branch lengths.
			for(double y=0;y<x;y+=STEP){
				String[] DNA = mut.longTree(seq_length,x* scale,y* scale);
				String[] aminoacid = new String[DNA.length];
				CodonTable t = new CodonTable();
				for(int i=0;i<DNA.length;i++){
					aminoacid[i] = t.translate(0, DNA[i]);
				}
				System.out.print(x);
				System.out.print("\t");
				System.out.print(y);
				System.out.print("\t");
				System.out.print(numberOfConsistent(DNA));
				System.out.print("\t");
				System.out.print(numberOfLBA(DNA));
				System.out.print("\t");
				System.out.print(numberOfConsistent(aminoacid));
				System.out.print("\t");
				System.out.print(numberOfLBA(aminoacid));
				System.out.println();
			}
		}

	}

	/**
	 * a and c end the x branches, on opposite sides of the e–f branch, with the root a first
	 * randomized by length 100.
	 */
	public String[] felsensteinTree(int seqLen,double x,double y){
		StringBuffer SB = new StringBuffer();
		for(int i=0;i<seqLen;i++){
			SB.append("AAA");
		}
		String a = mutateThrough(100,SB.toString());
		String e = mutateThrough(x ,a);
		String b = mutateThrough(y ,e);
		String f = mutateThrough(y,e);
		String c = mutateThrough(x ,f);
		String d = mutateThrough(y,f);
		String[] result = new String[4];
		result[0] = a;
		result[1] = b;
		result[2] = c;
		result[3] = d;
		return result;
	}

	/**
	 * e and then b follow a by x while f, c and d follow by y, so a and b both end x branches
	 * meeting at e.
	 */
	public String[] longTree(int seqLen,double x,double y){
		StringBuffer SB = new StringBuffer();
		for(int i=0;i<seqLen;i++){
			SB.append("AAA");
		}
		String a = mutateThrough(100,SB.toString());
		String e = mutateThrough(x ,a);
		String b = mutateThrough(x ,e);
		String f = mutateThrough(y,e);
		String c = mutateThrough(y ,f);
		String d = mutateThrough(y,f);
		String[] result = new String[4];
		result[0] = a;
		result[1] = b;
		result[2] = c;
		result[3] = d;
		return result;
	}

	/**
	 * Counts sites with 0=1, 2=3 and 0≠2; needs four strings no shorter than the first.
	 */
	public static int numberOfConsistent(String[] data){
		int count = 0;
		for(int i =0;i<data[0].length();i++){
			char c0 = data[0].charAt(i);
			char c1 = data[1].charAt(i);
			char c2 = data[2].charAt(i);
			char c3 = data[3].charAt(i);
			if(c0!=c2 && c0 == c1 && c2 == c3)count++;
		}
		return count;
	}

	/**
	 * Counts sites with 0=2, 1=3 and 0≠1.
	 */
	public static int numberOfLBA(String[] data){
		int count = 0;
		for(int i =0;i<data[0].length();i++){
			char c0 = data[0].charAt(i);
			char c1 = data[1].charAt(i);
			char c2 = data[2].charAt(i);
			char c3 = data[3].charAt(i);
			if(c0!=c1 && c0 == c2 && c1 == c3)count++;
		}
		return count;
	}

	public static void test(String[] args) throws Exception {
		String[] data = fileload.loadLine0(args[0]);
		MatrixLoad m0 = new MatrixLoad(data);
		anyCharacterMut mut = new anyCharacterMut(m0);
		StringBuffer SB = new StringBuffer();
		for(int i=0;i<10000;i++){
			SB.append("AAA");
		}
		String org = mut.mutateThrough(100,SB.toString());
		CodonTable t = new CodonTable();
		String DNA0 = org;
		String aminoacid0 = t.translate(0, DNA0);
		for(double x=0;x<30;x+=0.5){
			String DNA1 = mut.mutateThrough(x,org);
			String aminoacid1 = t.translate(0, DNA1);
			double pDNA = p(DNA0,DNA1);
			// Corrects p for repeated changes at a site; p of 3/4 or more makes the log argument
			// non-positive, giving infinity or NaN.
			double dDNA = -3./4 * Math.log(1 - 4./3*pDNA);
			double pAmino = p(aminoacid0,aminoacid1);
			double dAmino = - Math.log(1 - pAmino);
			System.out.print(x);
			System.out.print("\t");
			System.out.print(pDNA);
			System.out.print("\t");
			System.out.print(dDNA);
			System.out.print("\t");
			System.out.print(pAmino);
			System.out.print("\t");
			System.out.print(dAmino);
			System.out.println();
		}
	}

	/**
	 * Mismatches over s2's length, divided by s1's length.
	 */
	public static double p(String s1, String s2){
		double d = 0;
		for(int i=0;i<s2.length();i++){
			if(s1.charAt(i)!=s2.charAt(i))d++;
		}
		return d/s1.length();
	}

	public anyCharacterMut(MatrixLoad m0)throws Exception {
		m = m0;
		jacobi = new Jacobi(m.matrix_2);
		dis = new disrand();
	}


	/**
	 * Each complete codon is resampled from its row of the power matrix; one or two trailing
	 * characters are dropped.
	 */
	public String mutateThrough(double T_v, String seq){
		double[][] mutMatrix = jacobi.power(T_v);
		StringBuffer SB = new StringBuffer();
		for(int i=0;i<seq.length()-2;i+=3){
			String codon = seq.substring(i, i+3);
			double[] mutVector = mutMatrix[m.getPos(codon)];
			int c = disrand.value(mutVector);
			SB.append(m.list[c]);
		}
		return SB.toString();
	}


}
