/*
 * Shows a grid of categories and a mini music player bar, and opens AlbumActivity for a tapped
 * category. initView wires the grid, registers this activity with MusicManager using its class as
 * the key, and asks for the current playback state. Changes delivered to that listener arrive in
 * onMusicChange, which reveals and updates the mini player. onEvent asks for the state again when
 * an AttachEvent arrives, and onDestroy unregisters with the same class key.
 */
package com.raltazo.intell.ld.btrbt.ui.discover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Bind;

import com.raltazo.intell.commonlib.common.ToolBarOptions;
import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.common.UI;
import com.raltazo.intell.ld.btrbt.entity.AttachEvent;
import com.raltazo.intell.ld.btrbt.ui.album.AlbumActivity;
import com.raltazo.intell.ld.btrbt.ui.player.base.MiniMusicPlayer;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicInfo;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicManager;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicPlayer;
import com.raltazo.robot.bzcomponent.entity.BaseCategory;

public class DicoverActivity extends UI implements DiscoverContact.View, AdapterView.OnItemClickListener, MusicPlayer.OnChangeListener {

    @Bind(R.id.category_gv)
    GridView categoryGv;
    @Bind(R.id.player_mini)
    MiniMusicPlayer playerMini;
    CategoryAdapter categoryAdapter;
    DiscoverPresenter discoverPresenter;
    @Override
    protected void initView() {
        discoverPresenter = new DiscoverPresenter(this);
        ToolBarOptions options= new ToolBarOptions();
        options.titleString="发现精彩";
        setToolBar(R.id.toolbar,options);
        categoryAdapter=new CategoryAdapter(this, R.layout.gridview_item_category);
        categoryGv.setAdapter(categoryAdapter);
        categoryGv.setOnItemClickListener(this);
        // Keyed by the activity class; onDestroy removes the listener by this same key, so the two
        // calls must stay in step or this listener stays registered.
        MusicManager.getInstance().addOnChangeListener(DicoverActivity.class,this);
        // Asks for the state right after registering, so the mini player can appear if something
        // is already playing.
        MusicManager.getInstance().getRealState();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_category;
    }



    @Override
    public void onCategorySuccess(BaseCategory result) {

    }

    @Override
    public void onCategoryFail() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The grid position maps straight to the default list index; for example, tapping the
        // fourth cell (position 3) passes the poetry Category.
        Intent intent=new Intent(mContext, AlbumActivity.class);
        // Reads a new copy of the default list rather than the adapter, relying on identical
        // order. The receiver reads this exact key spelling.
        intent.putExtra("categroy_name", CategoryAdapter.getDefaultData().get(position));
        startActivity(intent);
    }

    @Override
    public void onMusicChange(MusicInfo musicInfo) {
        // The bar is made visible on the first change received, and nothing in this class hides it
        // again.
        playerMini.setVisibility(View.VISIBLE);
        playerMini.onMusicChange(musicInfo);
    }
    /**
     * Asks for the playback state again when an AttachEvent is delivered, so the mini player can
     * refresh through onMusicChange.
     */
    public void onEvent(AttachEvent event){
        MusicManager.getInstance().getRealState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicManager.getInstance().removeOnChangeListener(DicoverActivity.class);
    }
}
