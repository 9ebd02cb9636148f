package org.syneno.libfacestickercamera.Border;

/**
 * Layout of the camera's photo border: which cells the final picture is made of. Layout 1 is a
 * single picture; the others take one shot per cell and drawLayout puts the shots together. Each
 * layout exists for the square and for the 3:4 rectangle picture.
 */
public class FSBorderInfo {

    public enum BorderType {
        ONE_SINGLE_SQUARE(1, 1), ONE_SINGLE_RECTANGLE(1, 1),
        TWO_LEFTRIGHT_SQUARE(2, 2), TWO_LEFTRIGHT_RECTANGLE(2, 2),
        TWO_TOPBOTTOM_SQUARE(3, 2), TWO_TOPBOTTOM_RECTANGLE(3, 2),
        THREE_VERTICAL_SQUARE(4, 3), THREE_VERTICAL_RECTANGLE(4, 3),
        THREE_HORIZONTAL_SQUARE(5, 3), THREE_HORIZONTAL_RECTANGLE(5, 3),
        THREE_LEFT_SQUARE(6, 3), THREE_LEFT_RECTANGLE(6, 3),
        THREE_TOP_SQUARE(7, 3), THREE_TOP_RECTANGLE(7, 3),
        FOUR_GRID_SQUARE(8, 4), FOUR_GRID_RECTANGLE(8, 4),
        SIX_GRID_SQUARE(9, 6), SIX_GRID_RECTANGLE(9, 6),
        FOUR_RIGHTTOP_SMALL_SQUARE(10, 4), FOUR_RIGHTTOP_SMALL_RECTANGLE(10, 4),
        THREE_LEFTTBOTTOM_SMALL_SQUARE(11, 3), THREE_LEFTTBOTTOM_SMALL_RECTANGLE(11, 3),
        TWO_BOTTOM_SMALL_SQUARE(12, 2), TWO_BOTTOM_SMALL_RECTANGLE(12, 2);

        /** The layout number that drawLayout and cropToFrame switch on. */
        public final int layout;
        /** How many shots the layout takes, one per cell. */
        public final int cells;

        BorderType(int layout, int cells) {
            this.layout = layout;
            this.cells = cells;
        }

        public boolean isSquare() {
            return name().endsWith("_SQUARE");
        }
    }

    private BorderType type = BorderType.ONE_SINGLE_RECTANGLE;
    private int previewWidth;
    private int previewHeight;

    /** Chooses the border for a preview of the given size. */
    public void setBorder(int previewWidth, int previewHeight, BorderType type) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.type = type == null ? BorderType.ONE_SINGLE_RECTANGLE : type;
    }

    public void update(int previewWidth, int previewHeight, BorderType type) {
        setBorder(previewWidth, previewHeight, type);
    }

    public int getLayoutType() {
        return type.layout;
    }

    public int getLayoutId() {
        return type.layout;
    }

    /** The number of cells, each one framed in the preview while it is shot. */
    public int getFrameCount() {
        return type.cells;
    }

    public int getPhotoCount() {
        return type.cells;
    }
}
