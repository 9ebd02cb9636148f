/*
 * A plain data holder for one update record that crosses component boundaries as a Parcelable:
 * writeToParcel and the Parcel constructor move the seven fields in one fixed order, and CREATOR
 * rebuilds the object on the receiving side. isForceUpdate is the one derived value; it compares
 * updateType with TYPE_FORCE.
 */
package com.solvefen;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One update record from the server, handed to UpdateActivity in the "info" extra.
 */
public class UpdateInfo implements Parcelable {
    /** updateType of a record that must be installed: the dialog's cancel button exits. */
    public static final int TYPE_FORCE = 2;

    private String updateMsg;
    private String title;
    private String fontColor;
    private int frequency;
    private String link;
    private int updateType;
    /**
     * -1 means no logo layout is set. It survives a parcel round trip unchanged because it is
     * written and read like any other int.
     */
    private int logoLayoutId = -1;

    public UpdateInfo() {
    }

    /**
     * The reads must match writeToParcel exactly in order and type. Reordering or adding a field
     * on only one side shifts every later value.
     */
    protected UpdateInfo(Parcel in) {
        updateMsg = in.readString();
        title = in.readString();
        fontColor = in.readString();
        frequency = in.readInt();
        link = in.readString();
        updateType = in.readInt();
        logoLayoutId = in.readInt();
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(updateMsg);
        dest.writeString(title);
        dest.writeString(fontColor);
        dest.writeInt(frequency);
        dest.writeString(link);
        dest.writeInt(updateType);
        dest.writeInt(logoLayoutId);
    }

    /**
     * Only the value 2 counts as forced. Any other updateType, including the default 0, is an
     * ordinary update.
     */
    public boolean isForceUpdate() {
        return updateType == TYPE_FORCE;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    /** Hours between two showings of the dialog. */
    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getLogoLayoutId() {
        return logoLayoutId;
    }

    public void setLogoLayoutId(int logoLayoutId) {
        this.logoLayoutId = logoLayoutId;
    }
}
