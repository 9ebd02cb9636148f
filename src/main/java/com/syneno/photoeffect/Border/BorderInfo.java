package com.syneno.photoeffect.Border;

public class BorderInfo {

    /**
     * HORIZONTAL stacks photos top to bottom, VERTICAL side by side.
     */
    public static enum BorderType{
        ONE_SINGLE,//一张图
        TWO_HORIZONTAL,//上下结构两张图
        TWO_VERTICAL,//左右结构两张图
        THREE_HORIZONTAL,//上下结构三张图
        THREE_VERTICAL,//左右结构三张图
        FOUR_SQUARE,//正方形排结构四张图
        NINE_SQUARE,//正方形排结构九张图
    }
}
