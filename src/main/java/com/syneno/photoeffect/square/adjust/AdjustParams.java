/*
 * Holds the fourteen integer settings of the photo adjustment panel as a plain mutable bean.
 * Callers read and write each value through its own getter and setter. Nothing here checks ranges
 * or ties one value to another.
 */
package com.syneno.photoeffect.square.adjust;

public class AdjustParams {
    public AdjustParams(){}

    /**
     * Defaults of 50 sit at the middle of the seek bar, whose max is 100 in SquareAdjustBarView.
     */
    private int brightness = 50;//亮度的参数值
    private int contrast = 50;//对比度的参数值
    private int saturation = 50;//饱和度的参数
    private int exposure = 50;//曝光度的参数值
    private int whiteBalance = 50;//白平衡的参数值
    private int sharpness = 50;//锐度的参数值
    private int gamma = 50;//伽玛的参数值
    /**
     * Hue, shadows, highlights and vignette start at 0, the bar's lowest position, unlike the
     * other settings.
     */
    private int hue = 0;
    private int shadows = 0;
    private int highlights = 0;
    private int red = 50;
    private int green = 50;
    private int blue = 50;
    private int vignette = 0;

    public int getBrightness() {
        return brightness;
    }
    /**
     * No setter clamps or validates, so any int is stored as given, negatives and values past 100
     * included.
     */
    public void setBrightness(int para) {
        this.brightness = para;
    }
    public int getContrast() {
        return contrast;
    }
    public void setContrast(int para){
        this.contrast = para;
    }
    public int getSaturation() {
        return saturation;
    }
    public void setSaturation(int para){
        this.saturation=para;
    }
    public int getExposure() {
        return exposure;
    }
    public void setExposure(int para){
        this.exposure = para;
    }
    public int getWhiteBalance() {
        return whiteBalance;
    }
    public void setWhiteBalance(int para){
        this.whiteBalance = para;
    }
    public int getSharpness() {
        return sharpness;
    }
    public void setSharpness(int para){
        this.sharpness = para;
    }
    public int getGamma() {
        return gamma;
    }
    public void setGamma(int para){
        this.gamma = para;
    }
    public int getHue() {
        return hue;
    }
    public void setHue(int para){
        this.hue = para;
    }
    public int getShadows() {
        return shadows;
    }
    public void setShadows(int para){
        this.shadows = para;
    }
    public int getHighlights() {
        return highlights;
    }
    public void setHighlights(int para){
        this.highlights = para;
    }
    public int getRed() {
        return red;
    }
    public void setRed(int para){
        this.red = para;
    }
    public int getGreen() {
        return green;
    }
    public void setGreen(int para){
        this.green = para;
    }
    public int getBlue() {
        return blue;
    }
    public void setBlue(int para){
        this.blue = para;
    }
    public int getVignette() {
        return vignette;
    }
    public void setVignette(int para){
        this.vignette = para;
    }
}
