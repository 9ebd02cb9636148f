/*
 * Holds one group of the home material list, filled one field at a time through its setters;
 * values are kept exactly as given, with no checks, and fields never set stay null for strings and
 * 0 for ints.
 */
package com.syneno.photoeffect.material.bean.home;

/**
 * A group of the home screen's material list (its title row, icon, display type and version range).
 */
public class HomeGroup {
    /**
     * Each language's title is a separate field; only title_en can be read back through a getter.
     */
    private String title_en;
    private String title_zh_en;
    private String title_zh_tw;
    private String name;
    private String icon;
    private String action_type;
    private String action_text;
    /**
     * type and display_type are free strings kept as given; nothing here limits them to known
     * values.
     */
    private String type;
    private String display_type;
    /**
     * Version bounds are kept as raw strings, so any comparison with the app's version depends on
     * how the caller parses them.
     */
    private String min_version;
    private String max_version;
    /**
     * Stays 0 when never set, so groups without a sort number all share position 0.
     */
    private int sort_num;
    private int material_num;

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_zh_en(String title_zh_en) {
        this.title_zh_en = title_zh_en;
    }

    public void setTitle_zh_tw(String title_zh_tw) {
        this.title_zh_tw = title_zh_tw;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_text(String action_text) {
        this.action_text = action_text;
    }

    public String getAction_text() {
        return action_text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public void setMin_version(String min_version) {
        this.min_version = min_version;
    }

    public String getMin_version() {
        return min_version;
    }

    public void setMax_version(String max_version) {
        this.max_version = max_version;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public int getSort_num() {
        return sort_num;
    }

    public void setMaterial_num(int material_num) {
        this.material_num = material_num;
    }

}
