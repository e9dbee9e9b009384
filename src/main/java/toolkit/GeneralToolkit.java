/*
 * Maps a boolean to 1 or 0, and any nonzero int back to true.
 */
package toolkit;

public class GeneralToolkit {
	
	public static int booleanToInt(boolean b){
		return b?1:0;
	}
	
	public static boolean intToBoolean(int i){
		return i!=0;
	}
}
