/*
 * Supplies the fixed list of filter choices for the filter picker. The constructor builds one
 * GPUFilterRes per filter, each with a name, a thumbnail asset path, a filter type and a localized
 * caption from getFilterLabel. getCount and getRes then expose the items by list position. The
 * order of the add calls is the list order that SquareViewSelectorFilter shows, selects and
 * scrolls by, with position 0 highlighted by default.
 */
package com.syneno.photoeffect.square.filter;

import android.content.Context;

import com.syneno.beauty.photoeffect.R;

import java.util.ArrayList;
import java.util.List;

import org.aurona.instafilter.resource.GPUFilterRes;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.resource.WBRes;

/**
 * 滤镜items
 */
public class FilterItemAdapter implements org.aurona.lib.resource.provider.ResourceProvider {

    /**
     * createFilterItem and getFilterLabel both read it, so it is assigned before any item is
     * built.
     */
    private Context context;

    /**
     * filterItems has a field initializer, so the list already exists when this body runs even
     * though it is declared further down. This body adds 25 items, and position 0 is the no-filter
     * entry.
     */
    public FilterItemAdapter(Context context) {
        this.context = context;
        filterItems.add(createFilterItem("V0", "ori.png", GPUFilterType.NOFILTER));
        filterItems.add(createFilterItem("V1", "filter/Dat/lan_diao.jpg", GPUFilterType.DAT_LANDIAO));
        filterItems.add(createFilterItem("V2", "filter/Dat/a_bao.jpg", GPUFilterType.ABAO));
        filterItems.add(createFilterItem("V3", "filter/Dat/xiao_zhen.jpg", GPUFilterType.DAT_XIAOZHEN));
        filterItems.add(createFilterItem("V4", "filter/Dat/wei_mei.jpg",GPUFilterType.DAT_WEIMEI));
        filterItems.add(createFilterItem("V5", "filter/Dat/qing_xin.jpg",GPUFilterType.DAT_QINGXIN));
        // Item names do not follow list order: V9 is at position 6 and V6 at position 21, so a
        // position cannot be derived from a name.
        filterItems.add(createFilterItem("V9", "filter/Dat/fen_nen.jpg",GPUFilterType.DAT_FENNEN));
        filterItems.add(createFilterItem("V7", "filter/Dat/lomo.jpg",GPUFilterType.DAT_LOMO));
        filterItems.add(createFilterItem("V8", "filter/Dat/ri_xi.jpg",GPUFilterType.RIXI));
        filterItems.add(createFilterItem("V10", "filter/Classic/Gloss.jpg",GPUFilterType.AMARO));
        filterItems.add(createFilterItem("V11", "filter/Classic/Icy.jpg",GPUFilterType.HUDSON));
        filterItems.add(createFilterItem("V12", "filter/Classic/Drama.jpg",GPUFilterType.BRANNAN));
        filterItems.add(createFilterItem("V13", "filter/Classic/Alone.jpg",GPUFilterType.KELVIN));
        filterItems.add(createFilterItem("V14", "filter/Film/Agx100.jpg",GPUFilterType.LOFI));
        filterItems.add(createFilterItem("V15", "filter/Era/1970.jpg",GPUFilterType.Y1970));
        filterItems.add(createFilterItem("Vigour", "filter/Classic/Vigour.jpg",GPUFilterType.TOASTER));
        filterItems.add(createFilterItem("Passion", "filter/Classic/Passion.jpg",GPUFilterType.HEFE));
        filterItems.add(createFilterItem("Kuc100", "filter/Film/Kuc100.jpg",GPUFilterType.XPRO2));
        filterItems.add(createFilterItem("Weson", "filter/Vintage/Weson.jpg",GPUFilterType.EARLYBIRD));
        filterItems.add(createFilterItem("Charmes", "filter/BW/charmes.jpg",GPUFilterType.CHARMES));
        filterItems.add(createFilterItem("Gingham", "filter/BW/gingham.jpg",GPUFilterType.GINGHAM));
        filterItems.add(createFilterItem("V6", "filter/Dat/hei_bai.jpg",GPUFilterType.DAT_HEIBAI));
        filterItems.add(createFilterItem("Kopan", "filter/BW/Kopan.jpg",GPUFilterType.INKWELL));
        filterItems.add(createFilterItem("Clarendon", "filter/BW/clarendon.jpg", GPUFilterType.CLARENDON));
        filterItems.add(createFilterItem("Dogpatch", "filter/BW/dogpatch.jpg",GPUFilterType.DOGPATCH));
    }

    /**
     * Filled only by the constructor, so its size and order stay fixed afterwards.
     */
    private List<GPUFilterRes> filterItems = new ArrayList<GPUFilterRes>();

    @Override
    public int getCount() {
        return filterItems.size();
    }

    /**
     * Holds the caption from the last getFilterLabel call and is shared between calls.
     */
    private String label;

    /**
     * Maps a filter type to its string resource with a chain of == checks. Every type added in the
     * constructor has a branch. Any other type, or null, falls through and returns whatever label
     * held before, which is null if nothing has matched yet.
     */
    public String getFilterLabel(GPUFilterType filterType){
        if (filterType == GPUFilterType.NOFILTER){
            label =context.getResources().getString(R.string.square_crop_nofilter);
        }else if (filterType == GPUFilterType.DAT_LANDIAO){
            label = context.getResources().getString(R.string.square_crop_landiao);
        }else if (filterType == GPUFilterType.ABAO){
            label = context.getResources().getString(R.string.square_crop_abao);
        }else if (filterType == GPUFilterType.DAT_XIAOZHEN){
            label = context.getResources().getString(R.string.square_crop_xiaozhen);
        }else if (filterType == GPUFilterType.DAT_LOMO){
            label = context.getResources().getString(R.string.square_crop_lomo);
        }else if (filterType == GPUFilterType.RIXI){
            label = context.getResources().getString(R.string.square_crop_rixi);
        }else if (filterType == GPUFilterType.DAT_HEIBAI){
            label = context.getResources().getString(R.string.square_crop_heibai);
        }else if (filterType == GPUFilterType.DAT_WEIMEI){
            label = context.getResources().getString(R.string.square_crop_weimei);
        }else if (filterType == GPUFilterType.DAT_QINGXIN){
            label = context.getResources().getString(R.string.square_crop_qingxin);
        }else if (filterType == GPUFilterType.DAT_FENNEN){
            label = context.getResources().getString(R.string.square_crop_fennen);
        }else if (filterType == GPUFilterType.AMARO){
            label = context.getResources().getString(R.string.square_crop_amaro);
        }else if (filterType == GPUFilterType.HUDSON){
            label = context.getResources().getString(R.string.square_crop_hudson);
        }else if (filterType == GPUFilterType.BRANNAN){
            label = context.getResources().getString(R.string.square_crop_brannan);
        }else if (filterType == GPUFilterType.KELVIN){
            label = context.getResources().getString(R.string.square_crop_kelvin);
        }else if (filterType == GPUFilterType.LOFI){
            label = context.getResources().getString(R.string.square_crop_lofi);
        }else if (filterType == GPUFilterType.Y1970){
            label = context.getResources().getString(R.string.square_crop_y1970);
        }else if (filterType == GPUFilterType.TOASTER){
            label = context.getResources().getString(R.string.square_toaster);
        }else if (filterType == GPUFilterType.HEFE){
            label = context.getResources().getString(R.string.square_hefe);
        }else if (filterType == GPUFilterType.XPRO2){
            label = context.getResources().getString(R.string.square_xpro2);
        }else if (filterType == GPUFilterType.EARLYBIRD){
            label = context.getResources().getString(R.string.square_earlybird);
        }else if (filterType == GPUFilterType.INKWELL){
            label = context.getResources().getString(R.string.square_inkwell);
        }else if (filterType == GPUFilterType.CHARMES){
            label = context.getResources().getString(R.string.square_charmes);
        }else if (filterType == GPUFilterType.CLARENDON){
            label = context.getResources().getString(R.string.square_clarendon);
        }else if (filterType == GPUFilterType.DOGPATCH){
            label = context.getResources().getString(R.string.square_dogpatch);
        }else if (filterType == GPUFilterType.GINGHAM){
            label = context.getResources().getString(R.string.square_gingham);
        }
        return label;
    }

    /**
     * Builds one picker entry whose thumbnail is read from fileName and whose caption comes from
     * getFilterLabel. It is set to show its text and a round icon.
     */
    protected GPUFilterRes createFilterItem(String name, String fileName,
                                                  GPUFilterType t) {
        GPUFilterRes item = new GPUFilterRes();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(fileName);
        item.setIconType(WBRes.LocationType.FILTERED);
        item.setFilterType(t);
        item.setIsShowText(true);
        item.setShowText(getFilterLabel(t));
        item.setCircle(true);
        return item;
    }

    /**
     * Position is the index in filterItems, and an out-of-range position throws
     * IndexOutOfBoundsException from the list.
     */
    @Override
    public WBRes getRes(int position) {
        return filterItems.get(position);
    }
}
