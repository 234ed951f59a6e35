package matrix;

/**
 * 標準遺伝暗号．コドンの順はio.MatrixLoad.listと同じ（AAA, AAC, AAG, AAT, ACA, ... TTT）．
 */
public class CodonTable {
	static final String BASES = "ACGT";
	static final String AMINO = "KNKNTTTTRSRSIIMIQHQHPPPPRRRRLLLLEDEDAAAAGGGGVVVV*Y*YSSSS*CWCLFLF";

	/**
	 * One letter per whole codon from offset frame: '*' for a stop, 'X' for a codon holding
	 * anything but A, C, G, T.
	 */
	public String translate(int frame, String seq){
		StringBuffer SB = new StringBuffer();
		for(int i=frame;i+3<=seq.length();i+=3){
			int pos = index(seq.substring(i, i+3));
			if(pos < 0) SB.append('X');
			else SB.append(AMINO.charAt(pos));
		}
		return SB.toString();
	}

	/**
	 * The codon's place in the order above, in either case; -1 for anything else.
	 */
	public static int index(String codon){
		if(codon.length() != 3) return -1;
		int pos = 0;
		for(int i=0;i<3;i++){
			int b = BASES.indexOf(Character.toUpperCase(codon.charAt(i)));
			if(b < 0) return -1;
			pos = pos * 4 + b;
		}
		return pos;
	}
}
