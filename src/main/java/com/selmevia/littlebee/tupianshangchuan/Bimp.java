package com.selmevia.littlebee.tupianshangchuan;

import java.util.ArrayList;
import java.util.List;

public class Bimp {
	/** 选中的图片, handed from ImageGridActivity back to its caller */
	public static List<ImageItem> selectBitmap = new ArrayList<ImageItem>();
}
