/*
 * Shows one album's cover, name and numbered track list, and starts playback when a track is
 * tapped. start launches the screen with the album id and a shared-element transition from the
 * tapped cover. initView then sets up that transition and the list, reads the id and asks
 * AlbumDetailPresenter for the album, which answers through onAlbumDetail or onAlbumFail.
 * MusicManager reports playback changes to onMusicChange, which shows the mini player and
 * highlights the playing row through SongAdapter.setSelected. The listener is registered under
 * this class in initView and removed in onDestroy.
 */
package com.raltazo.intell.ld.btrbt.ui.album.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.ArcMotion;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.raltazo.intell.commonlib.common.ToolBarOptions;
import com.raltazo.intell.commonlib.common.view.CompatNestedScrollView;
import com.raltazo.intell.commonlib.manager.image.main.ImageLoaderFactory;
import com.raltazo.intell.commonlib.utils.ToastUtil;
import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.common.UI;
import com.raltazo.intell.ld.btrbt.ui.player.base.MiniMusicPlayer;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicInfo;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicManager;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicPlayer;
import com.raltazo.intell.ld.btrbt.utils.RecycleViewDivider;
import com.raltazo.robot.bzcomponent.entity.Album;
import com.raltazo.robot.bzcomponent.entity.MediaList;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 专辑详情
 */
public class AlbumDetailActivity extends UI implements AlbumDetailContact.View, MultiItemTypeAdapter.OnItemClickListener,MusicPlayer.OnChangeListener {


    /**
     * Intent key for the album id; start writes a String under it and initView reads it back as
     * one.
     */
    public static final String ALBUMID = "albumid";


    List<MediaList.DataBean> dataBeanList;
    SongAdapter songAdapter;


    @Bind(R.id.album_tv)
    TextView albumTv;
    @Bind(R.id.ll_Header_view)
    LinearLayout llHeaderView;
    @Bind(R.id.xrv_list)
    RecyclerView xrvList;
    @Bind(R.id.nsv_scrollview)
    CompatNestedScrollView nsvScrollview;
    @Bind(R.id.iv_title_head_bg)
    ImageView ivTitleHeadBg;
    @Bind(R.id.rl_title_head)
    RelativeLayout rlTitleHead;


    @Bind(R.id.player_mini)
    MiniMusicPlayer playerMini;

    @Bind(R.id.album_iv)
    ImageView albumIv;

    /**
     * Set in onAlbumDetail just before the track list is filled, so any row that can be tapped
     * comes with mAlbum already assigned.
     */
    Album mAlbum;


    private static final String ALBUM_TITLE = "album_title";


    @Override
    protected void initView() {

        AlbumDetailPresenter albumDetailPresenter = new AlbumDetailPresenter(this);
        ToolBarOptions options = new ToolBarOptions();
        options.titleString = "专辑";
        setToolBar(R.id.toolbar, options);

        // setAdapter must run before getAlbum, so that dataBeanList and songAdapter exist when
        // onAlbumDetail arrives.
        setMotion();
        setAdapter();

        mCurrentAlbumId = (String) getIntent().getSerializableExtra(ALBUMID);

        albumDetailPresenter.getAlbum(mCurrentAlbumId);

        MusicManager.getInstance().addOnChangeListener(AlbumDetailActivity.class,this);
        MusicManager.getInstance().getRealState();


    }

    /**
     * Compared against the playing track's album id in onMusicChange to decide whether to
     * highlight a row.
     */
    String mCurrentAlbumId;

    /**
     * 设置共享元素
     */
    private void setMotion() {
        // Transition classes exist only from Lollipop on; on older versions no custom
        // shared-element transition is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ArcMotion arcMotion = new ArcMotion();
            // Both minimum arc angles are set to 50 degrees, so a move that is nearly horizontal
            // or vertical still follows a curve.
            arcMotion.setMinimumHorizontalAngle(50f);
            arcMotion.setMinimumVerticalAngle(50f);
            Interpolator interpolator = AnimationUtils.loadInterpolator(this, android.R.interpolator.fast_out_slow_in);
            CustomChangeBounds changeBounds = new CustomChangeBounds();
            changeBounds.setPathMotion(arcMotion);
            changeBounds.setInterpolator(interpolator);
            // Limits the bounds animation to albumIv, the detail cover.
            changeBounds.addTarget(albumIv);
            // The same transition object is used on entry and on return, so the cover travels the
            // same arc both ways.
            getWindow().setSharedElementEnterTransition(changeBounds);
            getWindow().setSharedElementReturnTransition(changeBounds);
        }
    }


    private void setAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvList.setLayoutManager(layoutManager);
        xrvList.setNestedScrollingEnabled(false);
        xrvList.setHasFixedSize(false);
        xrvList.addItemDecoration(new RecycleViewDivider(mContext,LinearLayoutManager.HORIZONTAL));

        dataBeanList = new ArrayList<>();

        songAdapter = new SongAdapter(this, R.layout.listview_item_media, dataBeanList);
        songAdapter.setOnItemClickListener(this);
        xrvList.setAdapter(songAdapter);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_album_detail;
    }


    /**
     * The "translation_album_image" name pairs the tapped cover with the matching view in the
     * detail layout. The scene animation needs an Activity, which is why context is typed as one.
     */
    public static void start(Activity context, ImageView ivAblum, String albumid) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra(ALBUMID, albumid);

        ActivityOptionsCompat option = ActivityOptionsCompat
                .makeSceneTransitionAnimation(context,  ivAblum,  "translation_album_image");

        ActivityCompat.startActivity(context, intent, option.toBundle());

    }

    @Override
    public void onAlbumDetail(Album album) {
        mAlbum = album;
        // Loads the large cover here, while the grid cell used the medium one; the 5 and the
        // placeholder match the grid cell.
        ImageLoaderFactory.getInstance().loadRoundImage(albumIv, 5, R.drawable.default_cover, album.getCover().getLarge());


        albumTv.setText(album.getName());
        // Appends to the list the adapter shows; one request per initView means it is filled once.
        dataBeanList.addAll(album.getItems());
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAlbumFail() {
        // Only a toast is shown; unlike the grid screen, there is no retry page here.
        ToastUtil.show("专辑加载失败");
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Shown on tap rather than waiting for MusicManager's change report.
        playerMini.setVisibility(View.VISIBLE);
        MediaList.DataBean item = dataBeanList.get(position);

        // The whole album becomes the playlist first. Then the tapped row is highlighted and its
        // URL played, so the playing track is part of the list handed to MusicManager.
        MusicManager.getInstance().addPlayList(mAlbum);
        songAdapter.setSelected(position);
        MusicManager.getInstance().play(item.getMedia_url());
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }


    @Override
    public void onMusicChange(MusicInfo music) {
        playerMini.setVisibility(View.VISIBLE);
        playerMini.onMusicChange(music);

        // Highlights only when the playing track belongs to this album and the list has loaded.
        // The numeric id is compared as a string, and getCurPosition() is used as an index into
        // this list.
        if (mCurrentAlbumId.equals(""+music.getAlbum().getId()) && songAdapter.getDatas().size() > 0) {
            songAdapter.setSelected(music.getCurPosition());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same class key as in initView, so this screen stops receiving playback changes.
        MusicManager.getInstance().removeOnChangeListener(AlbumDetailActivity.class);
    }

}
