/*
 * Supplies a fixed set of seven content categories to an AbsListView grid through the
 * CommonAdapter base, which calls convert for a cell to fill its name label and icon from the
 * Category at that position. The list is rebuilt on every getDefaultData call, so other code can
 * rebuild it and index it by the same position.
 */
package com.raltazo.intell.ld.btrbt.ui.discover;

import android.content.Context;
import android.widget.ImageView;

import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.entity.Category;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends CommonAdapter<Category> {
    /**
     * Each call returns a new list in the same order: position 0 is the song category and position
     * 6 the rhyme category, and click handlers index into it by grid position.
     */
    public static List<Category> getDefaultData(){
        List<Category> list=new ArrayList<>();
        list.add(new Category("song","儿歌", R.drawable.icon_erge));
        list.add(new Category("story","故事", R.drawable.icon_story));
        list.add(new Category("tradition","国学", R.drawable.icon_guoxue));
        list.add(new Category("poetry","古诗", R.drawable.icon_gushi));
        list.add(new Category("picture","绘本", R.drawable.icon_huiben));
        list.add(new Category("english","英文", R.drawable.icon_yingwen));
        list.add(new Category("rhyme","童谣", R.drawable.icon_tongyao));
        return list;
    }
    public CategoryAdapter(Context context, int layoutId) {
        // The data is fixed at construction; no other source of categories is passed in.
        super(context, layoutId, getDefaultData());
    }

    @Override
    protected void convert(ViewHolder viewHolder, Category item, int position) {
        // The label comes from getDesc, while the icon is read from the public icon field.
        viewHolder.setText(R.id.tv_category_name,item.getDesc());
        ImageView view=viewHolder.getView(R.id.iv_category);
        view.setImageResource(item.icon);
    }
}
