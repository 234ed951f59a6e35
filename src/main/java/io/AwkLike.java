/*
 * Splits a line into whitespace-separated fields; doller(i) returns field i counting from 1, or
 * "." when i exceeds the field count.
 */
package io;

import java.util.StringTokenizer;
import java.util.Vector;

public class AwkLike {
	Vector v=new Vector();
	
	public AwkLike(String a_line) {  
		StringTokenizer ST=new StringTokenizer(a_line);
		while (ST.hasMoreTokens()){
			v.addElement(ST.nextToken());
		}
	}
	
	public int NF(){
		return v.size();
	}
	
	public String doller(int i){
		if(i<=NF()){
			return (String)v.elementAt(i-1);
		}
		return ".";
	}
}
