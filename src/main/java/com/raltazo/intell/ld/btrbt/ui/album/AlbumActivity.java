/*
 * Shows the albums of one category in a grid, with a mini player that appears once playback is
 * reported. initView reads the Category extra, titles the toolbar, builds the adapter over
 * mDataBeanList and asks AlbumPresenter for page "1" of size "15". The presenter answers through
 * onAlbumList or onAlbumFail, which switch the LoadService page and fill the list. Tapping a cell
 * opens AlbumDetailActivity with that album's id and cover. The activity registers as a
 * MusicManager listener under its own class in initView and removes that entry in onDestroy.
 */
package com.raltazo.intell.ld.btrbt.ui.album;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Bind;

import com.raltazo.intell.commonlib.common.ToolBarOptions;
import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.common.UI;
import com.raltazo.intell.ld.btrbt.entity.AttachEvent;
import com.raltazo.intell.ld.btrbt.entity.Category;
import com.raltazo.intell.ld.btrbt.loading.EmptyCallback;
import com.raltazo.intell.ld.btrbt.loading.ErrorCallback;
import com.raltazo.intell.ld.btrbt.loading.LoadingCallback;
import com.raltazo.intell.ld.btrbt.ui.album.detail.AlbumDetailActivity;
import com.raltazo.intell.ld.btrbt.ui.player.base.MiniMusicPlayer;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicInfo;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicManager;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicPlayer;
import com.raltazo.robot.bzcomponent.entity.AlbumList;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends UI implements AlbumContact.View, AdapterView.OnItemClickListener, MusicPlayer.OnChangeListener {

    /**
     * Intent key for the Category extra; the value is used exactly as written, so senders must use
     * this constant rather than retyping it.
     */
    public static final String CATEGORY_NAME = "categroy_name";

    @Bind(R.id.album_gv)
    GridView albumGv;
    LoadService loadService;
    AlbumPresenter albumPresenter;
    AlbumAdapter albumAdapter;
    /**
     * Same list instance the adapter displays; onAlbumList appends to it and nothing here clears
     * it, so a second reply adds its items after those already shown.
     */
    List<AlbumList.DataBean> mDataBeanList;

    @Bind(R.id.player_mini)
    MiniMusicPlayer playerMini;

    @Override
    protected void initView() {

        // Callers must put a Category under CATEGORY_NAME, because both the toolbar title and the
        // album request read from it.
        final Category category = (Category) getIntent().getSerializableExtra(CATEGORY_NAME);


        ToolBarOptions options = new ToolBarOptions();
        options.titleString = category.getDesc();
        setToolBar(R.id.toolbar, options);

        albumPresenter = new AlbumPresenter(this);
        mDataBeanList = new ArrayList<>();
        albumAdapter = new AlbumAdapter(this, R.layout.gridview_item_ablum, mDataBeanList);
        albumGv.setAdapter(albumAdapter);
        albumGv.setOnItemClickListener(this);

        albumPresenter.getAlbum("audio", category.getName(), "1", "15");


        // Wraps this screen in a load-state view; onAlbumList and onAlbumFail switch it to the
        // result's state, and a tap on the error or empty page asks again.
        loadService = LoadSir.getDefault().register(this, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                albumPresenter.getAlbum("audio", category.getName(), "1", "15");
            }
        });

        // The class object is the registration key, so onDestroy must pass the same key to remove
        // this listener.
        MusicManager.getInstance().addOnChangeListener(AlbumActivity.class, this);
        // Requested after registering, so the listener is already in place when the current state
        // is reported.
        MusicManager.getInstance().getRealState();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_album;
    }

    @Override
    public void onAlbumList(List<AlbumList.DataBean> dataBeanList) {
        // A reply with 0 albums shows the empty page, whose tap runs onReload; any other count
        // shows the grid.
        loadService.showCallback(dataBeanList.isEmpty() ? EmptyCallback.class : SuccessCallback.class);
        mDataBeanList.addAll(dataBeanList);
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAlbumFail() {
        loadService.showCallback(ErrorCallback.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mDataBeanList directly, which is valid because the adapter was built
        // over this same list.
        int albumid = mDataBeanList.get(position).getId();

        // cover image of the clicked item, used as the shared element
        ImageView ivAblum = view.findViewById(R.id.iv_ablum);

        // The id is sent as a String because AlbumDetailActivity reads the extra back as a String.
        AlbumDetailActivity.start(mContext, ivAblum , String.valueOf(albumid));
    }

    @Override
    public void onMusicChange(MusicInfo music) {
        // The mini player is only made visible here, so it keeps its layout visibility until
        // MusicManager reports a track.
        playerMini.setVisibility(View.VISIBLE);
        playerMini.onMusicChange(music);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same class key as initView, so this screen stops receiving music changes after
        // it is destroyed.
        MusicManager.getInstance().removeOnChangeListener(AlbumActivity.class);
    }

    /**
     * Asks MusicManager for the playback state again each time an AttachEvent is handed to this
     * method.
     */
    public void onEvent(AttachEvent event) {
        MusicManager.getInstance().getRealState();
    }
}
