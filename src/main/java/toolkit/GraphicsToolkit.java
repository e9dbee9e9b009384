package toolkit;

public class GraphicsToolkit {
	
	/**
	 * Fits the source size into the box keeping its aspect ratio, and writes width and height
	 * into outSize. A source with no size gives 0,0.
	 */
	public static void computeEqualScaleSize(int maxWidth, int maxHeight, int srcWidth, int srcHeight, int[] outSize){
		if(srcWidth<=0||srcHeight<=0){
			outSize[0]=0;
			outSize[1]=0;
			return;
		}
		float scale=Math.min((float)maxWidth/srcWidth, (float)maxHeight/srcHeight);
		outSize[0]=Math.min(maxWidth, Math.round(srcWidth*scale));
		outSize[1]=Math.min(maxHeight, Math.round(srcHeight*scale));
	}
}
