/*
 * Holds one sticker-store group, with its id, names, display order, icon source and path, location
 * type and a list of member materials. OnlineStoreRes reads the icon URI and file path from this
 * object to download the group icon.
 */
package org.syneno.libfacestickercamera.resource.onlinestore.resource;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;

public class StickerGroupRes extends WBRes{

	
	private String groupID;
	
	private String groupName;
	
	private String uniqueGroupName;
	
	private int groupOrder;
	
	private String groupIconUriPath;
	
	private String groupIconFilePath;

	private LocationType groupType;
	
	/**
	 * A count stored as given; it is separate from getMaterialCount, which counts the list
	 * actually held.
	 */
	private int contentCount;
	
	/**
	 * Stays null until setMaterials or addMaterial is called.
	 */
	private List<WBStickerMaterialRes> materials;
	
	public int getMaterialCount(){
		// Returns 0 when no list has been set, so callers need not check for null.
		return materials!=null?materials.size():0;
	}
	
	public void setContentCount(int contentCount) {
		this.contentCount = contentCount;
	}
	
	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}
	
	public void setMaterials(List<WBStickerMaterialRes> materials) {
		this.materials = materials;
	}
	
	public void setGroupType(LocationType groupType) {
		this.groupType = groupType;
	}
	
	public void addMaterial(WBStickerMaterialRes material){
		// Creates the list on the first add, so a group built only through addMaterial never holds
		// a null list.
		if (materials == null){
			materials = new ArrayList<WBStickerMaterialRes>();
		}
		materials.add(material);
	}
	
	
	public int getContentCount() {
		return contentCount;
	}
	
	
	public void setGroupOrder(int groupOrder) {
		this.groupOrder = groupOrder;
	}
	
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public int getGroupOrder() {
		return groupOrder;
	}
	
	public void setGroupIconUriPath(String groupIconUriPath) {
		this.groupIconUriPath = groupIconUriPath;
	}
	
	public String getGroupIconUriPath() {
		return groupIconUriPath;
	}
	
	public String getGroupIconFilePath() {
		return groupIconFilePath;
	}
	
	public String getGroupID() {
		return groupID;
	}

	public void setUniqueGroupName(String uniqueGroupName) {
		this.uniqueGroupName = uniqueGroupName;
	}
	
	public String getGroupName() {
		return groupName;
	}
	
	public String getUniqueGroupName() {
		return uniqueGroupName;
	}
	
	public List<WBStickerMaterialRes> getMaterials() {
		// Returns the held list itself, so changes made by the caller affect this group, and it is
		// null if no materials were set.
		return materials;
	}
	
	@Override
	public String toString() {
		// Leaves out the materials list and starts with the text WBMaterialGroupRes.
		return "WBMaterialGroupRes [groupID=" + groupID + ", groupName="
				+ groupName + ", uniqueGroupName=" + uniqueGroupName
				+ ", groupOrder=" + groupOrder + ", groupIconUriPath="
				+ groupIconUriPath + ", groupIconFilePath="
				+ groupIconFilePath + ", groupType=" + groupType
				+ ", contentCount=" + contentCount + "]";
	}
	
	
}
