/*
 * Sends one fixed blastn search as a POST to a web BLAST service and prints the raw response to
 * standard output, line by line. Parameters go out as name=value pairs ended by semicolons. The
 * writer is closed before the response is read, so its buffered body is flushed first.
 */
package io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

//Post.java

public class Post {
	public static void main(String[] args) {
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
			out.print("alignments=10;");
			out.print("expect=10;");
			// The two prints join with no separator, so qseq gets one unbroken sequence.
			out.print("qseq=AGTGC");
			out.print("AGTTTGGCTGAGAGCTTTTGTTCCACTTATGAATACTTCTTGCTGGAAGTCCATC;");
			out.close();

			//結果を出力
			BufferedReader in = new BufferedReader(new InputStreamReader(con
					.getInputStream()));
			String line;

			while ((line = in.readLine()) != null)
				System.out.println(line);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
