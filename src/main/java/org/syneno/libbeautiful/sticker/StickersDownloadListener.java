/*
 * Handles the result of a sticker pack download. On success it deletes the old content folder,
 * unzips the new pack and deletes the zip. It then reads params/params.txt as JSON to get the
 * expected file total and counts every file under the content folder recursively. If the count
 * reaches the total, the adapter is refreshed so the list redraws. If the count falls short, or
 * reading or parsing fails, the content is deleted.
 */
package org.syneno.libbeautiful.sticker;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.File;

import org.aurona.lib.resource.WBRes;
import org.syneno.libbeautiful.util.StickerDataUtils;
import org.syneno.libfacestickercamera.resource.onlinestore.download.OnlineDownloader;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import org.syneno.libfacestickercamera.sticker.StickerAdapter2;

/**
 * Unzips a downloaded sticker pack and checks that all its files are present.
 */
public class StickersDownloadListener implements OnlineDownloader.DownloadListener {

    private static final String TAG = "Stickers";
    private WBStickerMaterialRes res = null;
    /**
     * Used only in log output.
     */
    private int pos;
    private Context context;
    private StickerAdapter2 mAdapter;
    /**
     * Running total filled by getAllFiles; it is reset to 0 before each count.
     */
    private int currentStickerFileCount;


    public StickersDownloadListener(WBStickerMaterialRes res,int pos,Context context,StickerAdapter2 adapter){
    this.res = res;
    this.pos = pos;
    this.context = context;
    mAdapter = adapter;
    }

    /**
     * 获取到本地所有的文件
     */
    private void getAllFiles(File dir){
        File[] fs = dir.listFiles();
        for(int i=0; i<fs.length; i++){
            if(fs[i].isDirectory()){
                getAllFiles(fs[i]);
            }
            else{
                currentStickerFileCount++;
                System.out.println(fs[i]);
            }
        }
    }



    @Override
    public void onPostExecute(Object success) {

        // Nothing happens when the download did not succeed or there is no resource.
        if ((Boolean) success && res != null) {
            try {
                // Clearing the folder before unzipping keeps leftover files from being counted
                // toward the total.
                res.delAllFile(res.getContentFilePath());
                res.upZip();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when the unzip threw.
            res.deleteZip();
            if (res.isContentExist("params.txt")) {

                if (res == null) {
                    Toast.makeText(context.getApplicationContext(), "data wrong", Toast.LENGTH_SHORT).show();
                } else if (!res.isContentExist("params.txt")
                        && res.getContentType() != WBRes.LocationType.ASSERT) {
                    Toast.makeText(context.getApplicationContext(), "data wrong", Toast.LENGTH_SHORT).show();
                } else {
                    // The JSON is read from params/params.txt below the content folder.
                    String s = res.getContentFilePath() + "/" + "params/params.txt";
                    File file = new File(s);
                    if (file.exists()) {
                        Log.i(TAG,"文件已存在");
                        try {
                            String str = StickerDataUtils.readLocalTxtToString(file.getPath());
                            // Parsed only to read the expected file total.
                            WBStickerMaterialRes resJSON = JSON.parseObject(
                                    str,
                                    WBStickerMaterialRes.class);

                            //判断是否是下载完整的：
                            File fileExists = new File(res.getContentFilePath());
                            currentStickerFileCount = 0;
                            getAllFiles(fileExists);
                            Log.i(TAG,"stickAllCount:"+resJSON.getStickerAllCount()+"   files currentStickerFileCount:"+currentStickerFileCount);

                            // For example, an expected total of 12 with 12 files counted refreshes
                            // the list, while 10 files counted deletes the content.
                            if(resJSON.getStickerAllCount() <= currentStickerFileCount){
                                Log.i(TAG,"下载完毕pos:"+pos+"  贴纸数目合适   通知隐藏下载标识");
                                mAdapter.notifyDataSetChanged();
                            }else{
                                Log.i(TAG,"贴纸数目不合适  ");
                                res.delAllFile(res.getContentFilePath());
                            }
                        }catch(Exception e){
                            // Any failure while reading or parsing also deletes the content.
                            Log.i(TAG,"exception:  "+e);
                            e.printStackTrace();
                            try {
                                res.delAllFile(res.getContentFilePath());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {

    }


    @Override
    public void onImageDownLoadFaile() {

    }

}
