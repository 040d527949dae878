/*
 * Shows the current album's tracks in a dialog pinned to the bottom of the screen, with a title, a
 * close button and a mini player. onCreateDialog builds the window, binds the views, registers
 * with MusicManager, asks the service for its current state and then builds the list. Each state
 * push reaches onMusicChange, which refills the shared list and moves the highlight, while a tap
 * sends the row's url to MusicManager. onDestroyView removes the registration.
 */
package com.raltazo.intell.ld.btrbt.ui.player;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.ui.album.detail.SongAdapter;
import com.raltazo.intell.ld.btrbt.ui.player.base.HiddenMiniMusicPlayer;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicInfo;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicManager;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicPlayer;
import com.raltazo.intell.ld.btrbt.utils.RecycleViewDivider;
import com.raltazo.robot.bzcomponent.entity.MediaList;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends DialogFragment implements MultiItemTypeAdapter.OnItemClickListener, MusicPlayer.OnChangeListener {


    @Bind(R.id.album_tv)
    TextView albumTv;
    @Bind(R.id.tv_close)
    TextView mCloseTv;
    @Bind(R.id.xrv_list)
    RecyclerView xrvList;
    @Bind(R.id.player_mini)
    HiddenMiniMusicPlayer playerMini;

    SongAdapter songAdapter;

    List<MediaList.DataBean> dataBeanList;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //创建Dialog并设置样式主题
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_album_list);
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();

        // Gravity BOTTOM with MATCH_PARENT width turns the dialog into a full-width sheet along
        // the lower edge.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Binding must follow setContentView, since the views come from the dialog's content, and
        // must precede setAdapter, which uses xrvList and mCloseTv.
        ButterKnife.bind(this, dialog);

        // The class object is the key, so a second instance replaces the first one's entry, and
        // removal by class removes whichever listener is stored.
        MusicManager.getInstance().addOnChangeListener(AlbumListFragment.class, this);
        // This is only a request: if the service is not connected it is dropped, and the list
        // stays empty until a later push.
        MusicManager.getInstance().getRealState();
        setAdapter();
        return dialog;
    }

    private void setAdapter() {
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvList.setLayoutManager(layoutManager);
        xrvList.setNestedScrollingEnabled(false);
        xrvList.setHasFixedSize(false);

        xrvList.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL));
        // The adapter holds this same list object, so onMusicChange can refill it in place and
        // just notify.
        dataBeanList = new ArrayList<>();
        songAdapter = new SongAdapter(getContext(), R.layout.listview_item_media, dataBeanList);
        songAdapter.setOnItemClickListener(this);
        xrvList.setAdapter(songAdapter);

        mCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumListFragment.this.dismiss();
            }
        });

    }

    public AlbumListFragment() {

    }

    public static AlbumListFragment newInstance() {
        return new AlbumListFragment();
    }

    /**
     * The dialog is gone: its views get no more state. The next show adds the listener again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MusicManager.getInstance().removeOnChangeListener(AlbumListFragment.class);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // position indexes dataBeanList directly, which holds because the adapter shows exactly
        // this list.
        MediaList.DataBean dataBean = dataBeanList.get(position);
        // The highlight moves before playback is requested. The next state push sets it again from
        // curPosition.
        songAdapter.setSelected(position);
        MusicManager.getInstance().play(dataBean.getMedia_url());
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onMusicChange(MusicInfo music) {
        // Expects a MusicInfo with a non-null album; its items become the whole list and replace
        // the old rows.
        albumTv.setText(music.getAlbum().getName());
        dataBeanList.clear();
        dataBeanList.addAll(music.getAlbum().getItems());
        // The selection is set before notifyDataSetChanged so that the redraw shows it; for
        // example, curPosition 2 highlights the third row.
        songAdapter.setSelected(music.getCurPosition());
        songAdapter.notifyDataSetChanged();

    }
}
