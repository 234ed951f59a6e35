/*
 * Simulates codon sequences evolving down four-sequence trees and tallies which pairing their site
 * patterns favour. The constructor diagonalizes the loaded matrix with Jacobi. mutateThrough
 * raises that matrix to a branch length and resamples each codon through disrand. main repeats
 * felsensteinTree over a grid, translates each result with CodonTable, and counts replicates where
 * numberOfConsistent beats numberOfLBA.
 */
package matrix;

import io.MatrixLoad;
import io.fileload;

public class ShortSim {
	disrand dis;
	MatrixLoad m;
	Jacobi jacobi;

	public static void main(String[] args) throws Exception {
		String[] data = fileload.loadLine0(args[0]);
		MatrixLoad m0 = new MatrixLoad(data);
		ShortSim mut = new ShortSim(m0);
		double scale = 25/4.;
		double STEP = 0.1;
		int seq_length = 30;
		int repeat = 1000;

		for(double x=0;x<1;x+=STEP){
			for(double y=0;y<1;y+=STEP){
				int countDNA = 0;
				int countAA = 0;
				for(int n = 0;n<repeat;n++){
					String[] DNA = mut.felsensteinTree(seq_length,x* scale,y* scale);
					String[] aminoacid = new String[DNA.length];
					CodonTable t = new CodonTable();
					for(int i=0;i<DNA.length;i++){
						aminoacid[i] = t.translate(0, DNA[i]);
					}
					// A replicate counts only when ab|cd patterns strictly outnumber ac|bd
					// patterns; ties count for neither.
					if(numberOfConsistent(DNA)>numberOfLBA(DNA)){
						countDNA++;
					}
					if(numberOfConsistent(aminoacid)>numberOfLBA(aminoacid)){
						countAA++;
					}
				}
				System.out.print(x);
				System.out.print("\t");
				System.out.print(y);
				System.out.print("\t");
				System.out.print(countDNA);
				System.out.print("\t");
				System.out.print(countAA);
				System.out.print("\t");
				System.out.println();
			}
		}

	}

	/**
	 * The root a comes from seqLen AAA codons run through length 100. e follows a by x, b and f
	 * follow e by y, c follows f by x and d follows f by y, so a and c end the x branches.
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
	 * Here both a→e and e→b have length x and the rest have length y.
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
	 * Counts sites where 0 matches 1, 2 matches 3 and the pairs differ; at least four strings no
	 * shorter than the first are needed.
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
	 * Counts sites where 0 matches 2, 1 matches 3 and the pairs differ.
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

	/**
	 * For lengths 0 to 29.5 this prints p and its corrected distance for DNA and amino acids. At p
	 * ≥ 3/4 for DNA or p = 1 for amino acids the log argument is zero or below, giving infinity or
	 * NaN.
	 */
	public static void test(String[] args) throws Exception {
		String[] data = fileload.loadLine0(args[0]);
		MatrixLoad m0 = new MatrixLoad(data);
		ShortSim mut = new ShortSim(m0);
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
	 * Counts mismatches over s2's length and divides by s1's length; "ACG" against "ATG" gives
	 * 1/3.
	 */
	public static double p(String s1, String s2){
		double d = 0;
		for(int i=0;i<s2.length();i++){
			if(s1.charAt(i)!=s2.charAt(i))d++;
		}
		return d/s1.length();
	}

	public ShortSim(MatrixLoad m0)throws Exception {
		m = m0;
		jacobi = new Jacobi(m.matrix_2);
		dis = new disrand();
	}


	/**
	 * Recomputes the power matrix on every call. Characters past the last full codon are dropped:
	 * with length 7, codons are read at 0 and 3 only.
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
