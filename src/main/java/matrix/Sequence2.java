/*
 * Holds a string of len repeats of "AAA"; main does nothing.
 */
package matrix;

public class Sequence2 {
	public String seq;//配列

	public static void main(String[] args) {
	}

	public Sequence2(int len) {
		StringBuffer SB = new StringBuffer();
		for(int i=0;i<len;i++) {
			SB.append("AAA");
		}
		this.seq = SB.toString();
	}
}
