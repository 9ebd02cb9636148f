package org.syneno.libfacestickercamera.settings;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reports the size of a file or of a whole directory tree as bytes, KB, MB or GB.
 */
public class FileSizer {

    /**
     * 计算文件的大小
     *
     * @param my_path string 绝对路径
     * @param tag byte 1b  KB 2kb  MB 3mb  GB 4gb
     * @return double
     */
    public static double getFileSize(String my_path, int tag){
        long size = 0;
        File f= new File(my_path);
        try {
            if(f.isDirectory()){ //如果是目录则递归计算其内容的总大小
                size = getDirectoryBytes(f);
            }else{
                size = getFileBytes(f);//计算文件大小
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("获取文件大小","获取失败!");
        }
        // Any exception while measuring leaves size at 0, so a failure is reported as zero bytes.
        return convertSize(size, tag);
    }


    /**
     * Tag 1 gives bytes, 2 gives KB and 3 gives MB, all based on 1024. For example, 2048 bytes
     * with tag 2 gives 2.0. Any tag outside 1 to 4 returns 0.
     */
    private static double convertSize(long bytes, int tag){
        double size=0;
        switch (tag){
            case 1:size=bytes;break;
            case 2:size=bytes/(1024.0);break;
            case 3:size=bytes/(1024.0*1024);break;
            case 4:size=bytes/(1024.0*1024*1024);break;
        }
        return size;
    }


    /**
     * 计算文件的大小
     * @param f File 路径
     * @return long 多少byte
     * @throws IOException
     */
    private static long getFileBytes(File f) throws IOException {
        long size = 0;
        if(f.exists()){
            FileInputStream fis = new FileInputStream(f);
            try {
                size = fis.getChannel().size();
            } finally {
                fis.close();
            }
        }else{
            // Side effect: a missing path is created as an empty file and counted as 0 bytes.
            f.createNewFile();
            Log.e("获取文件大小","文件不存在!");
        }
        return size;
    }

    /**
     * 遍历文件夹
     * @param dir File 路径
     * @return long
     * @throws IOException
     */
    private static long getDirectoryBytes(File dir) throws IOException {
        long total = 0;
        // Any exception while walking the tree ends the whole count, and getFileSize then reports
        // 0.
        File[] fl = dir.listFiles();//遍历目录
        for(int i=0;i< fl.length;i++) {
            if (fl[i].isDirectory()) {
                total += getDirectoryBytes(fl[i]);//递归调用计算
            } else {
                total += getFileBytes(fl[i]);//文件大小
            }
        }
        return total;
    }
}
