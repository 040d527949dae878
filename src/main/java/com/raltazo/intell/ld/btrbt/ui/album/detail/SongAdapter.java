/*
 * Renders each track row as a 1-based number, title and length in mm:ss. It marks at most one row
 * as playing, where a VoiceView replaces the number. The playing row is tracked by a selected flag
 * on each data item, which setSelected resets and sets before redrawing the list.
 */
package com.raltazo.intell.ld.btrbt.ui.album.detail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.robot.bzcomponent.entity.MediaList;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SongAdapter extends CommonAdapter<MediaList.DataBean> {

    /**
     * Stores the last position given to setSelected, with -1 for none; convert reads each item's
     * own flag instead.
     */
    int mSelected = -1;

    public SongAdapter(Context context, int layoutId, List<MediaList.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MediaList.DataBean dataBean, int position) {

        TextView idTv = holder.getView(R.id.id_tv);
        TextView titleTv = holder.getView(R.id.title_tv);
        TextView timeTv = holder.getView(R.id.time_tv);
        VoiceView animationIv = holder.getView(R.id.select_iv);
        // Length is in whole seconds and split by 60, for example 125 gives 2 and 5, which become
        // "02:05". Minutes are not capped, so 3725 gives "62:05".
        int minutes = dataBean.getLength() / 60;
        int seconds = dataBean.getLength() % 60;
        String minutesStr;
        if (minutes < 10) {
            minutesStr = "0" + minutes;
        } else {
            minutesStr = minutes + "";
        }

        String secondsStr;

        if (seconds < 10) {
            secondsStr = "0" + seconds;
        } else {
            secondsStr = seconds + "";
        }

        timeTv.setText(minutesStr + ":" + secondsStr);
        // Positions start at 0, so the first row shows "1".
        idTv.setText(String.valueOf(position + 1));
        titleTv.setText(dataBean.getTitle());

        // The playing row hides its number and shows the VoiceView in its place; every other row
        // does the reverse. Both branches set visibility because row views are reused.
        if (dataBean.isSelected()) {
            idTv.setVisibility(View.GONE);
            animationIv.setVisibility(View.VISIBLE);
        } else {
            idTv.setVisibility(View.VISIBLE);
            animationIv.setVisibility(View.GONE);
        }
    }


    /**
     * Clears every flag first, so only one row is ever flagged, even after the list was refilled.
     * A position of -1 (the playing track is not in this list) flags none.
     */
    public void setSelected(int position) {
        for (MediaList.DataBean dataBean : getDatas())
            dataBean.setSelected(false);
        mSelected = position;
        // Any value other than -1 must be a valid index into getDatas(), as it is used directly.
        if (position != -1)
            getDatas().get(position).setSelected(true);
        notifyDataSetChanged();
    }
}
