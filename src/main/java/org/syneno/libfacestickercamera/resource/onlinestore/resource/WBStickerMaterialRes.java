/*
 * Bean for one face-sticker material, filled either by fastjson from a store entry or params file,
 * or by setters in the loaders. fastjson binds JSON keys through these setters, so renaming a
 * setter changes which key it reads. StickerGroupLoader copies only the type, face type, scales
 * and three frame times from a parsed params bean onto a bundled material. The folder paths come
 * from the loader, not from the JSON.
 */
package org.syneno.libfacestickercamera.resource.onlinestore.resource;

/**
 * A face-sticker material of the store. Its params/params.txt is read into this bean as JSON: the
 * frame counts and scales drive the animation, faceType and stickerType pick the face filters, and
 * stickerAllCount is how many files a complete download holds. sticker_file and bg_file are the
 * folders of the sticker and background frames.
 */
public class WBStickerMaterialRes extends OnlineStoreRes {

	/**
	 * Folder holding the sticker frames. For bundled materials this is the material folder plus
	 * "/stickers", and readParams never overwrites it.
	 */
	private String sticker_file;
	/**
	 * Folder holding the background frames. For bundled materials this is the material folder plus
	 * "/bg".
	 */
	private String bg_file;
	/**
	 * These three values are copied from params.txt for bundled materials and default to 0 when
	 * the file has none.
	 */
	private int sticker_time_frame;
	private int bg_time_frame;
	private int tongue_time_frame;
	/**
	 * Defaults to 1.0, so JSON without stickerScale gives a scale of 1.0 rather than 0. Every
	 * other number here defaults to 0.
	 */
	private float stickerScale = 1.0f;
	private float eyeScale;
	private int faceType;
	private int stickerType;
	/**
	 * Kept as plain strings. The loaders shown neither parse nor copy them.
	 */
	private String pointsFace;
	private String pointsEar;
	private String pointsTooth;
	private int stickerAllCount;
	private boolean isSelected;

	public String getSticker_file() {
		return sticker_file;
	}

	public void setSticker_file(String sticker_file) {
		this.sticker_file = sticker_file;
	}

	public String getBg_file() {
		return bg_file;
	}

	public void setBg_file(String bg_file) {
		this.bg_file = bg_file;
	}

	public int getSticker_time_frame() {
		return sticker_time_frame;
	}

	public void setSticker_time_frame(int sticker_time_frame) {
		this.sticker_time_frame = sticker_time_frame;
	}

	public int getBg_time_frame() {
		return bg_time_frame;
	}

	public void setBg_time_frame(int bg_time_frame) {
		this.bg_time_frame = bg_time_frame;
	}

	public int getTongue_time_frame() {
		return tongue_time_frame;
	}

	public void setTongue_time_frame(int tongue_time_frame) {
		this.tongue_time_frame = tongue_time_frame;
	}

	public float getStickerScale() {
		return stickerScale;
	}

	public void setStickerScale(float stickerScale) {
		this.stickerScale = stickerScale;
	}

	public float getEyeScale() {
		return eyeScale;
	}

	public void setEyeScale(float eyeScale) {
		this.eyeScale = eyeScale;
	}

	public int getFaceType() {
		return faceType;
	}

	public void setFaceType(int faceType) {
		this.faceType = faceType;
	}

	public int getStickerType() {
		return stickerType;
	}

	public void setStickerType(int stickerType) {
		this.stickerType = stickerType;
	}

	public String getPointsFace() {
		return pointsFace;
	}

	public void setPointsFace(String pointsFace) {
		this.pointsFace = pointsFace;
	}

	public String getPointsEar() {
		return pointsEar;
	}

	public void setPointsEar(String pointsEar) {
		this.pointsEar = pointsEar;
	}

	public String getPointsTooth() {
		return pointsTooth;
	}

	public void setPointsTooth(String pointsTooth) {
		this.pointsTooth = pointsTooth;
	}

	public int getStickerAllCount() {
		return stickerAllCount;
	}

	public void setStickerAllCount(int stickerAllCount) {
		this.stickerAllCount = stickerAllCount;
	}

	/**
	 * The accessor is named getIsSelected rather than isSelected, and the setter is setIsSelected.
	 */
	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
