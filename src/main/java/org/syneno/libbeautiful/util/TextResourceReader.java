/*
 * Reads a raw resource into a String, ending every line, the last one included, with '\n'.
 * Try-with-resources closes the stream and both readers, and a missing resource or a read failure
 * is rethrown as RuntimeException naming the resource id.
 */
package org.syneno.libbeautiful.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 读取文本资源文件
 */

public class TextResourceReader {
 /**
  *  读取raw资源为字符串
  * @param context   context
  * @param resId     id
  */
    public static  String readTextFileFromResource(Context context,int resId){
        StringBuilder body  = new StringBuilder();       //定义高效字符串

        try (InputStream inputStream = context.getResources().openRawResource(resId);  //获取InputStream
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String nextLine;
            //循环读取每行
            while ((nextLine = bufferedReader.readLine()) != null){
                body.append(nextLine);      //添加内容
                // readLine strips line terminators, so this restores a uniform one; "a\r\nb" comes
                // back as "a\nb\n".
                body.append('\n');
            }
        }catch (IOException e){
            throw  new RuntimeException("Could not open resource: "+resId,e);
        }catch (Resources.NotFoundException nfe)
        {
            throw  new RuntimeException("Resource not found: "+resId,nfe);
        }
        return body.toString();
    }
}
