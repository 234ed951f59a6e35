/*
 * Runs the same blastn POST search as doBlast but asks for 20 alignments instead of 10; main
 * prints the response for a fixed nucleotide sequence. search collects the response lines in order
 * and returns them as an array, wrapping any I/O failure in a RuntimeException.
 */
package io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class doBlast2 {
	public static void main(String[] args){
		String[] result=search("AGTTTGGCTGAGAGCTTTTGTTCCACTTATGAATACTTCTTGCTGGAAGTCCATC");
		int size=result.length;
		for(int i=0;i<size;i++){
			System.out.println(result[i]);
		}
	}
	public static String[] search(String query){
		Vector v=new Vector();
		try {
			URL url = new URL("http://spiral.genes.nig.ac.jp/cgi-bin/homology/nph-blast.cgi");
			URLConnection con = url.openConnection();
			con.setDoOutput(true);

			// POST出力
			PrintWriter out = new PrintWriter(con.getOutputStream());
			out.print("program=blastn;");
			out.print("database=dna;");
			out.print("division=ddbjrod;");
			out.print("result=www;");
			out.print("score=10;");
			out.print("alignments=20;");
			out.print("expect=10;");
			out.print("qseq="+query+";");
			// Closing flushes the buffered parameters before getInputStream reads the reply.
			out.close();

			//結果を出力
			BufferedReader in = new BufferedReader(new InputStreamReader(con
					.getInputStream()));
			String line;

			while ((line = in.readLine()) != null){
				v.add(line);
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		int size=v.size();
		String[] result=new String[size];
		for(int i=0;i<size;i++){
			result[i]=(String)v.get(i);
		}
		return result;
	}
}
