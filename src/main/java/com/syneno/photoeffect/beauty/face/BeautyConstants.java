/*
 * Holds starting and bound levels for skin, whiten, shape and face adjustments as public static
 * int fields in nested classes. Each group sets its values twice, in the field initializers and
 * again in a private initDefaults run from a static block. The fields are not final, so any code
 * can change them at runtime.
 */
package com.syneno.photoeffect.beauty.face;

public class BeautyConstants {

    public static class SkinDefaults {

        public static int defaultLevel = 100;
        public static int minLevel = 0;
        public static int maxLevel = 0;

        static {
            // Field initializers run first because they come first in the text, so the values set
            // in initDefaults are the ones callers first see.
            initDefaults();
        }

        private static void initDefaults(){
            defaultLevel = 100;
            minLevel = 0;
            maxLevel = 0;
        }
    }

    public static class WhitenDefaults {
        public static int defaultLevel = 50;
        public static int minLevel = 0;
        public static int maxLevel = 0;
        static {
            initDefaults();
        }

        private static void initDefaults(){
            defaultLevel = 50;
            minLevel = 0;
            maxLevel = 0;
        }
    }

    public static class ShapeDefaults {
        public static int defaultLevel = 100;
        public static int minLevel = 0;
        public static int maxLevel = 0;
        static {
            initDefaults();
        }

        private static void initDefaults(){
            defaultLevel = 100;
            minLevel = 0;
            maxLevel = 0;
        }
    }

    /**
     * FaceDefaults has only defaultLevel and minLevel, with no maxLevel field.
     */
    public static class FaceDefaults {
        public static int defaultLevel = 100;
        public static int minLevel = 0;

        static {
            initDefaults();
        }

        private static void initDefaults(){
            minLevel = 0;
            defaultLevel = 100;
        }
    }

}
