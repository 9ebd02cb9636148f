/*
 * Describes one downloadable sticker-store item and manages its files on disk. Each item carries a
 * download status and the sources and local paths for its icon, its content archive and its
 * group's icon. The download methods pass the remote path and the local target to an
 * OnlineDownloader, and failures go to the listener. upZip extracts the downloaded archive under
 * rootFileName/uniqueName, and the check and delete helpers then validate or clear that tree.
 */
package org.syneno.libfacestickercamera.resource.onlinestore.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.aurona.lib.file.FileUtil;
import org.aurona.lib.resource.WBRes;
import org.syneno.libfacestickercamera.resource.onlinestore.download.OnlineDownloader;

public class OnlineStoreRes extends WBRes{

	

	/**
	 * Download states held in download_status: 0 means not fetched, 1 means in progress and 2
	 * means on disk; new items start at RES_UNDOWNLOAD.
	 */
	public static int RES_UNDOWNLOAD = 0;
	public static int RES_DOWNLOADING = 1;
	public static int RES_DOWNLOADED = 2;
	
	private int download_status=RES_UNDOWNLOAD;
	
	//素材的唯一标识，惟一一个
	private String materialID;
	//所属分组的唯一标识
	private String group_unique_name;
	
	//素材的唯一标识，惟一一个
	private String uniqueName;
	//素材所属的group对象
	private StickerGroupRes group_res;
	
	//icon uri地址
	private String iconUriPath;
	//素材的元数据
	private String materialJSONInfo;
	
	//文件下载地址
	private String contentUriPath;
	//文件下载到本地的地址
	private String contentDownFilePath;
	//文件解压后的地址
	private String contentFilePath;
	//文件类型
	private LocationType contentType;
	//文件的最小版本号
	private String contentMinVersion;
	//在列表中的排序id
	private int contentOrder;
	
	/**
	 * The time value, name and popularity fields below are stored and returned as given, with no
	 * parsing here.
	 */
	private String materialUTC;

	private String funName;

	private String contentHot;


	public int getDownload_status() {
		return download_status;
	}

	public void setDownLoadStatus(int download_status) {
		this.download_status = download_status;
	}
	
	public String getContentHot() {
		return contentHot;
	}

	public void setContentHot(String contentHot) {
		this.contentHot = contentHot;
	}

	public String getFunName() {
		return funName;
	}
	
	public void setFunName(String funName) {
		this.funName = funName;
	}
	
	public String getGroupUniqueName() {
		return group_unique_name;
	}

	public void setGroupUniqueName(String group_unique_name) {
		this.group_unique_name = group_unique_name;
	}
	
	public void setMaterialUTC(String materialUTC) {
		this.materialUTC = materialUTC;
	}
	
	public String getMaterialUTC() {
		return materialUTC;
	}
	
	public String getMaterialID() {
		return materialID;
	}
	
	public void setMaterialID(String materialID) {
		this.materialID = materialID;
	}
	
	public void setContentOrder(int contentOrder) {
		this.contentOrder = contentOrder;
	}
	
	public int getContentOrder() {
		return contentOrder;
	}
	
	public String getContentMinVersion() {
		return contentMinVersion;
	}
	
	public void setContentMinVersion(String contentMinVersion) {
		this.contentMinVersion = contentMinVersion;
	}
	
	public String getUniqueName() {
		return uniqueName;
	}
	
	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}
	
	public void setWBMaterialGroupRes(StickerGroupRes group_res) {
		this.group_res = group_res;
	}
	
	public StickerGroupRes getWBMaterialGroupRes() {
		return group_res;
	}
	
	public String getContentUriPath() {
		return contentUriPath;
	}
	
	public void setContentUriPath(String contentUriPath) {
		this.contentUriPath = contentUriPath;
	}
	
	public String getContentDownFilePath() {
		return contentDownFilePath;
	}
	
	public void setContentDownFilePath(String contentDownFilePath) {
		this.contentDownFilePath = contentDownFilePath;
	}
	
	public String getContentFilePath() {
		return contentFilePath;
	}
	
	public void setContentFilePath(String contentFilePath) {
		this.contentFilePath = contentFilePath;
	}
	
	public LocationType getContentType() {
		return contentType;
	}
	
	public void setContentType(LocationType contentType) {
		this.contentType = contentType;
	}
	
	public String getIconUriPath() {
		return iconUriPath;
	}
	
	public void setIconUriPath(String iconUriPath) {
		this.iconUriPath = iconUriPath;
	}

	/**
	 * Returns null when the icon path is null or the file is missing, and this check applies to
	 * both icon types. Online icons are decoded here at full size, and any other icon type falls
	 * back to WBRes.
	 */
	@Override
	public Bitmap getIconBitmap() {
		String iconFilePath = getIconFileName();
		if (iconFilePath == null || (!new File(iconFilePath).exists())) {
			return null;
		}
		if (getIconType() == LocationType.ONLINE) {
			return loadSampledBitmap(context, getIconFileName(), 1);
		} else {
			return super.getIconBitmap();
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof OnlineStoreRes)
		{
			OnlineStoreRes compareObj=(OnlineStoreRes)obj;
			// Equality depends only on uniqueName. This object's unique name must be set,
			// otherwise the call throws.
			return this.getUniqueName().equals(compareObj.getUniqueName());
		}
		return super.equals(obj);
	}

	/**
	 * 按采样率从文件解码Bitmap
	 * 
	 * @param context
	 * @param filePath
	 * @param inSampleSize
	 * @return
	 */
	private Bitmap loadSampledBitmap(Context context, String filePath,
			int inSampleSize) {
		// Returns null when the file cannot be opened, because FileNotFoundException is an
		// IOException and is caught below.
		Bitmap bitmap = null;
		BitmapFactory.Options options;
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filePath);

			if (inputStream != null) {
				options = new BitmapFactory.Options();
				
				// A sample size of 1 decodes every pixel, while 2 would halve each side. RGB_565
				// uses two bytes per pixel, so a 100x100 icon takes 20000 bytes instead of 40000
				// with ARGB_8888.
				options.inSampleSize = inSampleSize;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * 下载icon
	 */
	public void downloadIconOnlineRes(Context context,OnlineDownloader.DownloadListener listener) {
		// Every rejection path reports through listener.onImageDownLoadFaile(), and only when a
		// listener was given. No download starts unless there is a context, an ONLINE icon type
		// and an icon URI.
		if(context==null){
			if(listener!=null){
				listener.onImageDownLoadFaile();
			}
			return ;
		}
		if (getIconType() == LocationType.ONLINE) {
			String iconURIPath=getIconUriPath();
			if(iconURIPath==null)
			{
				if(listener!=null){
					listener.onImageDownLoadFaile();
				}
				return;
			}
			OnlineDownloader loader=new OnlineDownloader();
			loader.setDownloadListener(listener);
			loader.download(iconUriPath, this.getIconFileName());
		} else {
			if(listener!=null){
				listener.onImageDownLoadFaile();
			}
			return;
		}
	}

	
	/**
	 * 下载文件
	 */
	public void downloadFileOnlineRes(Context context,OnlineDownloader.DownloadListener listener) {
		if(context==null){
			if(listener!=null){
				listener.onImageDownLoadFaile();
			}
			return ;
		}
		if (contentType == LocationType.ONLINE) {
			String contentURIPath=getContentUriPath();
			if(contentURIPath==null)
			{
				if(listener!=null){
					listener.onImageDownLoadFaile();
				}
				return ;
			}
			OnlineDownloader loader=new OnlineDownloader();
			loader.setDownloadListener(listener);
			// The archive is saved to contentDownFilePath, which is the file upZip later reads.
			loader.download(contentUriPath, contentDownFilePath);
		} else {
			if(listener!=null){
				listener.onImageDownLoadFaile();
			}
			return ;
		}
	}
	
	public void downloadGroupIconOnlineRes(Context context,OnlineDownloader.DownloadListener listener) {
		if(context==null){
			if(listener!=null){
				listener.onImageDownLoadFaile();
			}
			return ;
		}
			// Reads group_res without a null check, so setWBMaterialGroupRes must be called before
			// this method.
			String contentURIPath=this.group_res.getGroupIconUriPath();
			if(contentURIPath==null)
			{
				if(listener!=null){
					listener.onImageDownLoadFaile();
				}
				return ;
			}
			OnlineDownloader loader=new OnlineDownloader();
			loader.setDownloadListener(listener);
			loader.download(group_res.getGroupIconUriPath(), group_res.getGroupIconFilePath());
	}
	
	/**
	 * 判断文件压缩项是否存在
	 */
	public boolean isContentExist(String name) {
		// Looks for contentFilePath/params/<name>. If it is found, .DS_Store entries are removed
		// and the method returns true. If it is missing, the extracted directory is emptied and
		// the method returns false, so a partial extraction is not reused.
		boolean exited = false;

		if (getContentFilePath() != null) {
			File fileOrDirectory = new File(contentFilePath);
			if (fileOrDirectory != null) {

				if (fileOrDirectory.isDirectory()) {
					 String filePath = contentFilePath +"/params/"+ name;
					 File dataFile =new File(filePath);  
					 Log.i("devuser", "文件 dataFile： "+dataFile.getAbsolutePath());

					if (dataFile != null && dataFile.exists()) {
						Log.i("devuser", "文件已存在");
						deleteDSSTORE();
						exited = true;
					} else {

						Log.i("devuser", "文件不存在返回false  且删除当前目录");
						delAllFile(contentFilePath);
					}
				}else{
					Log.i("devuser", "文件不是目录  返回false");
				}
			}
		}

		return exited;
	}
	
	
	/**
	 * 判断文件压缩项是否存在
	 */
	public boolean isStaticContentExist() {
		// Returns true only when contentFilePath is a directory that holds a static subfolder.
		// Unlike isContentExist, it deletes nothing.
		boolean exited = false;

		if (getContentFilePath() != null) {
			if (new File(contentFilePath).isDirectory()) {
				 String filePath = contentFilePath +"/static/";
				 File dataFile =new File(filePath);  
				 Log.i("devuser", "文件 dataFile： "+dataFile.getAbsolutePath());

				if (dataFile.exists()) {
					Log.i("devuser", "文件已存在");
					exited = true;
				} else {
					Log.i("devuser", "文件不存在返回false  且删除当前目录");
				}
			}else{
				Log.i("devuser", "文件不是目录  返回false");
			}
		}

		return exited;
	}

	// ============================解压文件===================
	public void upZip() throws java.util.zip.ZipException, IOException {
		Log.i("devuser", "upZip " + " contentDownFilePath:" + contentDownFilePath + "   "
				+ rootFileName + "/" + uniqueName + "/");
		// Extracts the archive into rootFileName/uniqueName/, so both rootFileName and uniqueName
		// must be set first.
		FileUtil.upZipFile(contentDownFilePath, rootFileName + "/" + uniqueName + "/");
	}

	// ============================解压文件===================

	// ============================清理文件===================
	private String rootFileName;

	public String getRootFileName() {
		return rootFileName;
	}

	public void setRootFileName(String rootFileName) {
		this.rootFileName = rootFileName;
	}

	/**
	 * 删除所有的文件
	 */
	public void delMaterialFromFile() {
		// Removes the whole item tree under rootFileName, including the .icon entry.
		deleteFileTree(rootFileName);
	}

	/**
	 * 删除原始的文件
	 */
	public void delContentDownFromFile() {
		deleteFileTree(contentDownFilePath);
	}

	/**
	 * 删除解压的的文件
	 */
	public void delContentFromFile() {
		// Deletes every entry directly under rootFileName except .icon, so the downloaded icon
		// survives while the extracted content goes.
		try {
			File rootFile = new File(rootFileName);
			String[] filesName = rootFile.list();
			if (filesName != null) {
				for (String fileName : filesName) {
					// 删除除了.icon以外的文件
					if (!fileName.equals(".icon")) {
						deleteFileTree(rootFileName + "/" + fileName);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the path with delAllFile before deleting it. This order matters because File.delete
	 * cannot remove a non-empty directory. A plain file passes through delAllFile unchanged, since
	 * it is not a directory, and is then deleted.
	 */
	private void deleteFileTree(String fileName) {

		if (fileName != null) {
			try {
				delAllFile(fileName);
				String myFilePath = fileName.toString();
				File myDelFile = new File(myFilePath);
				myDelFile.delete();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Deletes depth-first, children before their parent, so each directory is already empty when
	 * its own delete runs.
	 */
	public static void delete(File file)
	{
	    if (file.isFile() )
	    {
	        file.delete();
	        return ;
	    }
	 
	    if(file.isDirectory()){
	        File[] childFiles = file.listFiles();
	        if (childFiles == null || childFiles.length == 0) {
	            file.delete();
	            return ;
	        }
	 
	        for (int i = 0; i < childFiles.length; i++)
	           {
	           delete(childFiles[i]);
	           }
	        file.delete();
	    }
	}
	
	/**
	 * Removes the contents of path but not path itself. It returns true only if at least one
	 * subdirectory was found, so a directory holding only files yields false.
	 */
	public  boolean delAllFile(String path) {  
		boolean flag = false;  
		File file = new File(path);  
		if (!file.exists()) {  
			return flag;  
		}  
		if (!file.isDirectory()) {  
			return flag;  
		}  
		String[] tempList = file.list();
		File temp = null;  
		for (int i = 0; i < tempList.length; i++) {  
			// Adds a separator only when path lacks one. For example, "a/" plus "x" gives "a/x",
			// and "a" plus "x" gives "a" + File.separator + "x".
			if (path.endsWith(File.separator)) {  
				temp = new File(path + tempList[i]);  
			} else {  
				temp = new File(path + File.separator + tempList[i]);  
			}
			if (temp.isFile()) {  
				temp.delete();  
			}  
			if (temp.isDirectory()) {  
				delAllFile(path + "/" + tempList[i]);		//删除文件夹
				deleteFileTree(path + "/" + tempList[i]);	//删除空文件夹
				flag = true;  
			}  
		}  
		return flag;  
	}   
	
	/**
	 * Removes .DS_Store entries from only the sticker and bg subfolders of the extracted content.
	 */
	public void deleteDSSTORE(){
		File fileOrDirectory = new File(contentFilePath);
		
		if (fileOrDirectory.isDirectory()) {
			String filePath = contentFilePath +"/sticker/.DS_Store";
			File dataFile =new File(filePath);
			if(dataFile.exists()){
				delete(dataFile);
			}
			String bgPath = contentFilePath +"/bg/.DS_Store";
			File biFielFile =new File(bgPath);
			if(biFielFile.exists()){
				delete(biFielFile);
			}
		}
	}

	/**
	 * Deletes only the downloaded archive and leaves the extracted files in place.
	 */
	public void deleteZip() {
		File file;
		file = new File(contentDownFilePath);
		if(file!=null && file.exists()){
			file.delete();
		}
	}
	

}
