/*
 * Picks an index with probability proportional to its weight by subtracting weights from a scaled
 * uniform draw.
 */
package matrix;

class disrand{
	public static int value(double[] list){
		double total=0;
		int len = list.length;
		for(int i =0; i<len;i++){
			total+=list[i];
		}

		double ran=Math.random()*total; //0.0以上（含む）、total未満（含まない）
		int i =0;
		do{
			ran-=list[i++];
		}while(ran >0);

		return i-1;
	}
}
