/*
 * Fills each grid cell with the album's name and a rounded medium-size cover image. The default
 * cover is shown while the image loads.
 */
package com.raltazo.intell.ld.btrbt.ui.album;

import android.content.Context;
import android.widget.ImageView;

import com.raltazo.intell.commonlib.manager.image.main.ImageLoaderFactory;
import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.robot.bzcomponent.entity.AlbumList;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 描述: 专辑适配器
 */
public class AlbumAdapter extends CommonAdapter<AlbumList.DataBean> {

    public AlbumAdapter(Context context, int layoutId, List<AlbumList.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, AlbumList.DataBean item, int position) {
        viewHolder.setText(R.id.tv_ablum_name, item.getName());
        // Uses the same view id that AlbumActivity looks up on click to get the shared-element
        // image.
        ImageView imageView = viewHolder.getView(R.id.iv_ablum);
        // Passes 5 as the rounding argument. It reads getCover() without a null check, so every
        // album must carry a cover.
        ImageLoaderFactory.getInstance().loadRoundImage(imageView, 5,R.drawable.default_cover, item.getCover().getMedium());
    }
}
