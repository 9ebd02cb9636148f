/*
 * Builds and merges the sticker group lists shown to the user. Bundled groups come from
 * StickerGroupLoader, and server groups come from StickerJsonCache, keyed by a batch string.
 * handleJsonBindDataLocal returns a freshly built list, while handleJsonBindDataServer merges into
 * the caller's list in place. Both match groups by unique group name and give every new server
 * group a leading cancel entry built by initAssetContentItem. noNetworkOrRequestFailed takes the
 * batch from the first line of the cache file and passes it to the local merge.
 */
package org.syneno.libbeautiful.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerJsonCache;
import org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes;

/**
 * sticker data utils
 */

public class StickerDataUtils {

    /**
     * Messages over 4000 characters are logged at info level in 4000-character pieces, each tagged
     * with the tag plus the piece's start offset; e.g. 9000 characters log under tag0, tag4000 and
     * tag8000, the last piece holding 1000. Shorter messages are logged once under the plain tag.
     */
    public  static void divideLog(String msg, String tag) {
        if (msg.length() > 4000) {
            for (int i = 0; i < msg.length(); i += 4000) {
                if (i + 4000 < msg.length())
                    Log.i(tag + i, msg.substring(i, i + 4000));
                else
                    Log.i(tag + i, msg.substring(i, msg.length()));
            }
        } else
            Log.i(tag, msg);
    }
    /**
     * Returns a new list instead of filling the caller's. It starts with every loaded group in
     * loader order; server groups whose unique name matches a loaded group add their materials to
     * it, and any other server group is appended as a new group.
     */
    public static List<org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes> handleJsonBindDataLocal(Context context, String batch, List<org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes> localGroupList) {
        try {
            List<org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes> serverGroupList = null;
            // A null or empty batch skips the server cache entirely, so only loaded groups are
            // returned.
            if (batch != null && batch.length() > 0) {
                serverGroupList = StickerJsonCache.loadGroupList(context.getApplicationContext(), batch, ".stickercamerajsoncache.txt", true);
            }
            List<org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes> allGroupList = new org.syneno.libfacestickercamera.resource.onlinestore.loader.StickerGroupLoader(context.getApplicationContext()).loadGroups();
            if (localGroupList != null) {
                // Clearing empties the caller's list object, so a caller still holding it sees it
                // empty; reassigning the parameter only affects this method.
                localGroupList.clear();
                localGroupList = null;
            }
            localGroupList = new ArrayList<org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes>();
            List<String> groupNameList = new ArrayList<String>();
            for (int i = 0; i < allGroupList.size(); i++) {
                localGroupList.add(allGroupList.get(i));
                groupNameList.add(allGroupList.get(i).getUniqueGroupName());
            }
            if (serverGroupList != null && serverGroupList.size() > 0) {
                for (int i = 0; i < serverGroupList.size(); i++) {
                    //group_name
                    StickerGroupRes server_item_group_res = serverGroupList.get(i);
                    org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes group_res = null;
                    Log.i("devnet","handleJsonBindDataLocal serverGroupList i:"+i);
                    if (groupNameList.contains(server_item_group_res.getUniqueGroupName())) {
                        // The name was found in groupNameList, which comes from this same
                        // allGroupList, so the loop breaks on the first group with that name; with
                        // duplicate names, only that first group receives materials.
                        for (int j = 0; j < allGroupList.size(); j++) {
                            group_res = allGroupList.get(j);
                            if (group_res.getUniqueGroupName().compareTo(server_item_group_res.getUniqueGroupName()) == 0) {
                                break;
                            }
                        }
                        if (group_res != null) {
                            //group_materils
                            for (int j = 0; j < server_item_group_res.getMaterials().size(); j++) {
                                group_res.addMaterial(server_item_group_res.getMaterials().get(j));
                            }
                        }
                    } else {
                        org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes new_item_group_res = new org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes();
                        new_item_group_res.setGroupID(serverGroupList.get(i).getGroupID());
                        new_item_group_res.setContentCount(serverGroupList.get(i).getContentCount());
                        new_item_group_res.setUniqueGroupName(serverGroupList.get(i).getUniqueGroupName());
                        new_item_group_res.setGroupOrder(serverGroupList.get(i).getGroupOrder());
                        new_item_group_res.setGroupName(serverGroupList.get(i).getGroupName());
                        List<WBStickerMaterialRes> materil_list_s = new ArrayList<WBStickerMaterialRes>();
                        // The cancel entry is built from bundled asset paths and placed at index
                        // 0; addAll at index 1 then puts the server materials after it.
                        WBStickerMaterialRes cancelItem = initAssetContentItem("local_cancel", "s_cancel", "stickercamera", 0, "", "sticker_camera/cancel/icon/icon.png", 0, 0, 0, 0, 0, 0, 0, false, false);
                        materil_list_s.add(cancelItem);
                        materil_list_s.addAll(1, serverGroupList.get(i).getMaterials());
                        new_item_group_res.setMaterials(materil_list_s);
                        localGroupList.add(new_item_group_res);
                    }
                }
            }
            // An empty result only shows a toast, and the empty list is still returned.
            if (localGroupList != null && localGroupList.size() > 0) {
            } else {
                Toast.makeText(context, "data wrong,please try again later", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed. If the failure came before the clear, the
            // caller's untouched list is returned; otherwise the new, possibly partial list is.
            e.printStackTrace();
        }

        return localGroupList;
    }


    /**
     * Merges server groups into allList in place and returns nothing, so callers read the result
     * from the list they passed in.
     */
    public static void handleJsonBindDataServer(Context context, String batch, List<org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes> allList) {
        try {
            // A null or empty allList skips all merging and only shows the toast.
            if (allList != null && allList.size() > 0) {
                List<org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes> serverGroupList = null;
                if (batch != null && batch.length() > 0) {
                    // The last argument differs from the local variant, which passes true.
                    serverGroupList = StickerJsonCache.loadGroupList(context.getApplicationContext(), batch, ".stickercamerajsoncache.txt", false);

                }

                // Names are collected before merging, and new groups are not added to this list,
                // so two server groups sharing an unmatched name both become new groups.
                List<String> group_name_list = new ArrayList<String>();
                for (int i = 0; i < allList.size(); i++) {
                    group_name_list.add(allList.get(i).getUniqueGroupName());
                }
                if (serverGroupList != null && serverGroupList.size() > 0) {

                    for (int i = 0; i < serverGroupList.size(); i++) {
                        //group_name
                        StickerGroupRes server_item_group_res = serverGroupList.get(i);
                        org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes group_res = null;
                        if (group_name_list.contains(server_item_group_res.getUniqueGroupName())) {
                            for (int j = 0; j < allList.size(); j++) {
                                group_res = allList.get(j);
                                if (group_res.getUniqueGroupName().compareTo(server_item_group_res.getUniqueGroupName()) == 0) {
                                    break;
                                }
                            }
                            // For a matched group, only server materials whose unique name is not
                            // already present are added, so merging the same batch twice adds
                            // nothing the second time.
                            List<String> materils_name_list = new ArrayList<String>();
                            if (group_res != null && group_res.getMaterials().size() > 0)
                                for (int j = 0; j < group_res.getMaterials().size(); j++) {
                                    materils_name_list.add(group_res.getMaterials().get(j).getUniqueName());
                                }
                            // A matched group with no materials gets none from the server, because
                            // both loops need a non-empty material list.
                            if (group_res != null && group_res.getMaterials().size() > 0)
                                for (int j = 0; j < server_item_group_res.getMaterials().size(); j++) {
                                    WBStickerMaterialRes server_res = server_item_group_res.getMaterials().get(j);
                                    {
                                        if (!materils_name_list.contains(server_res.getUniqueName())) {
                                            Log.i("devw", "server_item_group_res  server_res.getUniqueName():" + server_res.getUniqueName());
                                            group_res.addMaterial(server_res);
                                        }
                                    }
                                }
                        } else {
                            Log.i("devw", "group_name_list !contains(server_item_group_res.getUniqueGroupName()");
                            org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes new_item_group_res = new org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes();
                            new_item_group_res.setGroupID(serverGroupList.get(i).getGroupID());
                            new_item_group_res.setContentCount(serverGroupList.get(i).getContentCount());
                            new_item_group_res.setUniqueGroupName(serverGroupList.get(i).getUniqueGroupName());
                            new_item_group_res.setGroupOrder(serverGroupList.get(i).getGroupOrder());
                            new_item_group_res.setGroupName(serverGroupList.get(i).getGroupName());
                            List<WBStickerMaterialRes> materil_list_s = new ArrayList<WBStickerMaterialRes>();
                            WBStickerMaterialRes cancelItem = initAssetContentItem("local_cancel", "s_cancel", "stickercamera", 0, "", "sticker_camera/cancel/icon/icon.png", 0, 0, 0, 0, 0, 0, 0, false, false);
                            materil_list_s.add(cancelItem);
                            materil_list_s.addAll(1, serverGroupList.get(i).getMaterials());
                            new_item_group_res.setMaterials(materil_list_s);
                            // New groups go onto the caller's list while the outer loop walks
                            // serverGroupList, so the growing allList does not affect the
                            // iteration.
                            allList.add(new_item_group_res);

                        }
                    }

                }
                if (allList != null && allList.size() > 0) {
                } else {
                    Toast.makeText(context.getApplicationContext(), "data wrong,please try again later", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context.getApplicationContext(), "data wrong,please try again later", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Copies the given values into a new material whose content and icon both use the ASSERT
     * location type. The sticker path is the content path plus "/stickers" and the background path
     * is the content path plus "/bg"; e.g. "sticker_camera/cat" gives
     * "sticker_camera/cat/stickers" and "sticker_camera/cat/bg".
     */
    public static WBStickerMaterialRes initAssetContentItem(String name,
                                                            String uniqueName,
                                                            String funName,
                                                            int contentOrder,
                                                            String contenntFilePath,
                                                            String iconFileName,
                                                            int sticker_time_frame,
                                                            int bg_time_frame,
                                                            int tongue_time_frame,
                                                            float stickerScale,
                                                            float eyeScale,
                                                            int faceType,
                                                            int stickerType,
                                                            boolean sticker_dir_pic,
                                                            boolean cancel) {
        WBStickerMaterialRes materialRes = new WBStickerMaterialRes();
        materialRes.setContentType(WBRes.LocationType.ASSERT);
        materialRes.setIconType(WBRes.LocationType.ASSERT);
        materialRes.setName(name);
        materialRes.setUniqueName(uniqueName);
        materialRes.setFunName(funName);
        materialRes.setContentOrder(contentOrder);
        materialRes.setContentFilePath(contenntFilePath);
        materialRes.setIconFileName(iconFileName);
        if (sticker_dir_pic) {
            materialRes.setSticker_file(contenntFilePath + "/stickers");
        } else {
            materialRes.setSticker_file(contenntFilePath + "/stickers");
        }
        materialRes.setBg_file(contenntFilePath + "/bg");
        materialRes.setSticker_time_frame(sticker_time_frame);
        materialRes.setBg_time_frame(bg_time_frame);
        materialRes.setTongue_time_frame(tongue_time_frame);
        materialRes.setStickerScale(stickerScale);
        materialRes.setEyeScale(eyeScale);
        materialRes.setFaceType(faceType);
        materialRes.setStickerType(stickerType);

        return materialRes;
    }

    /**
     * 获取本地已下载到的进行显示
     */
    public static List<StickerGroupRes> noNetworkOrRequestFailed(Context context, List<org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes> allGroupList) {
        List<org.syneno.libfacestickercamera.resource.onlinestore.resource.StickerGroupRes> list;

        String cachePath;
        // The cache lives in a hidden folder on external storage when StickerJsonCache reports it
        // available, otherwise in the app's internal files directory; the file name is the one the
        // merge methods pass to loadGroupList.
        if (StickerJsonCache.hasExternalStorage()) {
            cachePath = Environment.getExternalStorageDirectory().getPath() + "/.prettymakeup";
        } else {
            cachePath = context.getFilesDir().getAbsolutePath() + "/.prettymakeup";
        }
        String jsonCachePath = cachePath + "/.stickercamerajsoncache.txt";
        File jsonFile = new File(jsonCachePath);
        if (jsonFile.exists()) {
            try {
                FileReader fileReader = new FileReader(jsonCachePath);
                BufferedReader buffReader = new BufferedReader(fileReader);
                // Only the first line is used, as the batch string; an empty file yields null. A
                // missing file or any read error falls back to a null batch, so only loaded groups
                // are returned.
                String batch = buffReader.readLine();
                buffReader.close();
                list = handleJsonBindDataLocal(context, batch, allGroupList);
            } catch (Exception e) {
                list = handleJsonBindDataLocal(context, null, allGroupList);
            }
        } else {
            list = handleJsonBindDataLocal(context, null, allGroupList);
        }
        return list;
    }

    /**
     * Joins all lines with no separators, so a file holding "a", then a newline, then "b" comes
     * back as "ab". A missing file prints a stack trace and returns null instead of throwing; read
     * errors after opening propagate as IOException.
     */
    public static String readLocalTxtToString(String url) throws IOException {
        StringBuffer sb = new StringBuffer();
        File file = new File(url);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String temp = null;
        if (br != null) {
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
            br.close();
            return sb.toString();
        }
        return null;
    }

}
