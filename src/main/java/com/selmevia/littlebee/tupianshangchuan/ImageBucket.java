/*
 * Holds one album folder: its name, its image count and the list of its images.
 */
package com.selmevia.littlebee.tupianshangchuan;

import java.util.List;

/**
 * 文件夹实体类
 * */
public class ImageBucket {
    public int count = 0;//相册里一共有多少张图片
    public String bucketName; //文件夹名字
    public List<ImageItem> imageList;//相册内所有的图片
}
