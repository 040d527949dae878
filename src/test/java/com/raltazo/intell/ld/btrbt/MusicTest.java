/*
 * Drives the music screens and the playback chain end to end under Robolectric, with album data
 * fetched from the content server through SpeakerApi and every track played by ShadowMediaPlayer.
 * setUp creates one MusicplayerService, keeps it in a static field, and registers its binder as
 * the answer to bindService. It then binds MusicManager and idles the main looper so the
 * connection lands before each test starts. From then on, every state MusicManager pushes is
 * stored in last, and tests read it after idling. waitFor and album bridge replies that arrive on
 * IO threads, and tearDown removes every listener by its class key.
 */
package com.raltazo.intell.ld.btrbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.ld.btrbt.entity.Category;
import com.raltazo.intell.ld.btrbt.ui.album.AlbumActivity;
import com.raltazo.intell.ld.btrbt.ui.album.detail.AlbumDetailActivity;
import com.raltazo.intell.ld.btrbt.ui.discover.DicoverActivity;
import com.raltazo.intell.ld.btrbt.ui.player.AlbumListFragment;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicInfo;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicManager;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicPlayer;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicplayerService;
import com.raltazo.intell.ld.btrbt.ui.player.base.NormalMusicPlayer;
import com.raltazo.robot.bzcomponent.api.smart.BzComponent;
import com.raltazo.robot.bzcomponent.api.speaker.SpeakerApi;
import com.raltazo.robot.bzcomponent.entity.Album;
import com.raltazo.robot.bzcomponent.entity.MediaList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;


/**
 * The music jobs of the app: Discover, Album, Album detail, playback through MusicManager, the
 * bound MusicplayerService and MusicPlayer, and the player views, against the local content server.
 * The Application sets up BzComponent and LoadSir; the test does the host's part (the bound service,
 * ShadowMediaPlayer for every track URL, 30 s long).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Every data source reports this duration of 30000 ms, so a track ends after 30 s of looper
     * time and the full player's total reads "00:30".
     */
    private static final int TRACK_MS = 30000;
    /** The one service MusicManager binds to: MusicManager and MusicPlayer live for the process. */
    private static MusicplayerService service;

    private Application app;
    /**
     * Latest MusicInfo pushed to this test's listener; it is null until the first push, and a test
     * resets it to null to show that no push comes.
     */
    private MusicInfo last;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installed before every test: any data source gets a 30000 ms duration and a preparation
        // delay of 0, so preparing completes without advancing the clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        // The service and its create listener are set up once, and later tests reuse them, since
        // the field is static and the players they feed are singletons.
        if (service == null) {
            // A device's fresh player answers getDuration; the shadow's needs media info for that.
            ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("none")));
            service = Robolectric.buildService(MusicplayerService.class).create().get();
        }
        // Registered in every test before bindService, so that the binding MusicManager asks for
        // is answered with this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicplayerService.class), service.onBind(null));
        MusicManager.getInstance().bindService();
        // The connection callback is delivered through the main looper, so idling here lets it
        // reach MusicManager before the listener below is added.
        idle();
        // The listener is keyed by this class, and tearDown removes it by that same key.
        MusicManager.getInstance().addOnChangeListener(MusicTest.class, info -> last = info);
    }

    /** The views unregister only when detached, and the screens only when destroyed: none outlives its test. */
    @After
    public void tearDown() {
        // Listeners are keyed by class, so one removal per screen or view type clears it whatever
        // instance registered it.
        for (Class<?> listener : new Class<?>[] {MusicTest.class, DicoverActivity.class, AlbumActivity.class,
                AlbumDetailActivity.class, AlbumListFragment.class, NormalMusicPlayer.class}) {
            MusicManager.getInstance().removeOnChangeListener(listener);
        }
    }

    /**
     * Runs the tasks that are due now on the paused main looper without moving its clock, so
     * tracks never advance unless idleFor is used.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: replies come from the IO threads. */
    private static void waitFor(BooleanSupplier condition) {
        // Gives 10 s of wall time; if the condition is already true, the method returns without
        // idling at all.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                // The short sleep gives the IO threads time to post their replies, which the next
                // idle then delivers.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Walks the tree depth first, collecting the text of each TextView; a view that is not VISIBLE
     * (INVISIBLE or GONE) is skipped together with its whole subtree, so hidden loading or error
     * pages add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Flattens all visible text of the activity's window, starting from its decor view.
     */
    private static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * The one-element array lets the anonymous callback hand its result out, and waitFor returns
     * as soon as it is set.
     */
    private static Album album(String id) {
        Album[] album = new Album[1];
        SpeakerApi.getInstance().getAlbum(id, new com.raltazo.intell.commonlib.uikit.DataSource.BaseDataCallBack<Album>() {
            @Override
            public void onLoadCompleted(Album result) {
                album[0] = result;
            }

            @Override
            public void onLoadFail(ExceptionHandle.ResponeThrowable e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> album[0] != null);
        return album[0];
    }

    /**
     * The album is added to the play list before its URL is played; a URL outside the list plays
     * but pushes no state. Idling then delivers the push into last.
     */
    private void play(Album album, int index) {
        MusicManager.getInstance().addPlayList(album);
        MusicManager.getInstance().play(album.getItems().get(index).getMedia_url());
        idle();
    }

    private static String title(MusicInfo info) {
        return info.getCurrentMusic().getTitle();
    }

    /**
     * RecyclerView only creates holders during layout, so the list is measured 480 px wide and up
     * to 4000 px high, which lays out every row of these short albums before the holder at
     * position is looked up.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The adapter is the common RecyclerView adapter, and its backing list holds the entries whose
     * selected flag the screens set for the playing track.
     */
    private static List<MediaList.DataBean> songs(RecyclerView list) {
        return ((com.zhy.adapter.recyclerview.CommonAdapter<MediaList.DataBean>) list.getAdapter()).getDatas();
    }

    /**
     * The grid holds seven categories; a click at position 1 must start AlbumActivity carrying the
     * Category named "story".
     */
    @Test
    public void discoverListsTheSevenCategoriesAndOpensAlbum() {
        DicoverActivity activity = Robolectric.setupActivity(DicoverActivity.class);
        GridView grid = activity.findViewById(R.id.category_gv);
        assertEquals(7, grid.getAdapter().getCount());
        View last = grid.getAdapter().getView(6, null, grid);
        assertEquals("童谣", ((TextView) last.findViewById(R.id.tv_category_name)).getText().toString());

        // performItemClick takes the view, its position and its id, and both the position and the
        // id are 1 here.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("story", ((Category) next.getSerializableExtra(AlbumActivity.CATEGORY_NAME)).getName());
    }

    /**
     * Only the first Category argument, the category name the screen queries, varies between
     * calls; setup takes the activity through resume, which starts the load.
     */
    private AlbumActivity albumScreen(String category) {
        Intent intent = new Intent(app, AlbumActivity.class)
                .putExtra(AlbumActivity.CATEGORY_NAME, new Category(category, "分类", R.drawable.icon_erge));
        return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
    }

    @Test
    public void albumListsTheCategorysAlbumsWithLoadingEmptyAndErrorStates() throws Exception {
        // The server holds two albums in "song", so the grid settles at a count of 2.
        AlbumActivity songs = albumScreen("song");
        GridView grid = songs.findViewById(R.id.album_gv);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertTrue(screen(songs).containsAll(List.of("小星星儿歌", "快乐儿歌")));

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = shadowOf(songs).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra(AlbumDetailActivity.ALBUMID));

        // A category with no albums shows the empty page text.
        AlbumActivity none = albumScreen("nothing");
        waitFor(() -> screen(none).contains("Nothing here yet"));

        int closed;
        // The port comes from a socket bound to port 0 and closed when the try block ends, so
        // requests to it find no server and fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // BzComponent.init points the API at the closed port; it is pointed back at the
        // robot.url.content server before the retry tap.
        BzComponent.init(app, "http://127.0.0.1:" + closed + "/");
        AlbumActivity failing = albumScreen("story");
        waitFor(() -> screen(failing).contains("Could not load. Tap to retry"));
        // A tap on the error page asks again.
        BzComponent.init(app, System.getProperty("robot.url.content"));
        // The first child of content is the status layout wrapper, and its first child is the
        // error page, whose tap starts a new request.
        ViewGroup content = failing.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        // The loading page appears as soon as the tap is handled, before any reply comes.
        assertTrue(screen(failing).contains("Loading…"));
        waitFor(() -> screen(failing).contains("睡前故事"));
    }

    @Test
    public void albumDetailListsTheTracksAndPlaysTheTappedOne() throws Exception {
        Intent intent = new Intent(app, AlbumDetailActivity.class).putExtra(AlbumDetailActivity.ALBUMID, "1");
        AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.xrv_list);
        // Album "1" has three tracks.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("小星星儿歌", ((TextView) activity.findViewById(R.id.album_tv)).getText().toString());
        RecyclerView.ViewHolder second = row(list, 1);
        assertEquals("两只老虎", ((TextView) second.itemView.findViewById(R.id.title_tv)).getText().toString());
        // The row's "00:24" comes from the album data, not from the media player, which reports
        // 30000 ms for every track.
        assertEquals("00:24", ((TextView) second.itemView.findViewById(R.id.time_tv)).getText().toString());

        // The tap plays the track, and idling delivers the state that marks row 1 selected and
        // shows the mini player.
        second.itemView.performClick();
        idle();
        assertTrue(MusicPlayer.getInstance().isPlaying());
        assertEquals("两只老虎", title(last));
        assertTrue(songs(list).get(1).isSelected());
        View mini = activity.findViewById(R.id.player_mini);
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals("两只老虎", ((TextView) mini.findViewById(R.id.player_tv_song_name)).getText().toString());

        // A failed request says so.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // A new detail screen built while the API points at the closed port fails its album
        // request and shows a toast.
        BzComponent.init(app, "http://127.0.0.1:" + closed + "/");
        Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup();
        waitFor(() -> "专辑加载失败".equals(ShadowToast.getTextOfLatestToast()));
        BzComponent.init(app, System.getProperty("robot.url.content"));
    }

    @Test
    public void playbackThroughManagerServiceAndPlayer() {
        Album album = album("1");
        play(album, 0);
        assertTrue(last.isPlaying());
        assertEquals("小星星", title(last));

        // Each call is followed by an idle, which delivers the service's reply into last.
        MusicManager.getInstance().pause();
        idle();
        assertFalse(last.isPlaying());
        MusicManager.getInstance().resume();
        idle();
        assertTrue(last.isPlaying());

        MusicManager.getInstance().nextMusic();
        idle();
        assertEquals("两只老虎", title(last));
        assertEquals(1, last.getCurPosition());
        MusicManager.getInstance().previousMusic();
        idle();
        assertEquals("小星星", title(last));

        // seekTo by itself is not asserted; getRealState asks for a fresh push that carries the
        // progress of 5000 and the maximum of TRACK_MS. idle() does not move the clock, so the
        // progress stays exactly 5000.
        MusicManager.getInstance().seekTo(5000);
        idle();
        MusicManager.getInstance().getRealState();
        idle();
        assertEquals(5000, last.getProgress());
        assertEquals(TRACK_MS, last.getMaxProgress());

        // In order mode a finished track is followed by the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS));
        // From 5000 ms in, the remaining 25000 ms pass inside the 30000 ms idle, so completion
        // moves order mode on to index 1.
        assertEquals("两只老虎", title(last));

        // The ongoing notification names the track and opens the album.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertEquals("正在播放歌曲-两只老虎", shadowOf(notification).getContentText().toString());
        assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AlbumDetailActivity.class.getName(), open.getComponent().getClassName());
        // The saved intent must reopen album "1", the album that was added to the play list.
        assertEquals("1", open.getStringExtra("albumid"));
    }

    /**
     * The mini player, the full player dialog and the album sheet all track the same MusicInfo
     * pushes.
     */
    @Test
    public void playerViewsFollowThePlayingTrack() {
        DicoverActivity activity = Robolectric.setupActivity(DicoverActivity.class);
        play(album("1"), 0);
        View mini = activity.findViewById(R.id.player_mini);
        assertEquals("小星星", ((TextView) mini.findViewById(R.id.player_tv_song_name)).getText().toString());

        // Tapping the mini player opens the full player as a DialogFragment tagged "music".
        mini.findViewById(R.id.small_player_ll).performClick();
        idle();
        View full = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("music")).getView();
        assertNotNull(full);
        assertEquals("小星星", ((TextView) full.findViewById(R.id.player_tv_song_name)).getText().toString());
        // The total is TRACK_MS formatted, 30000 ms as "00:30".
        assertEquals("00:30", ((TextView) full.findViewById(R.id.player_tv_total)).getText().toString());

        full.findViewById(R.id.player_tv_next).performClick();
        idle();
        assertEquals("两只老虎", ((TextView) full.findViewById(R.id.player_tv_song_name)).getText().toString());
        assertEquals("两只老虎", ((TextView) mini.findViewById(R.id.player_tv_song_name)).getText().toString());
        full.findViewById(R.id.player_tv_pause).performClick();
        idle();
        assertFalse(MusicPlayer.getInstance().isPlaying());
        full.findViewById(R.id.player_tv_pause).performClick();
        idle();
        assertTrue(MusicPlayer.getInstance().isPlaying());

        // The mode button cycles order, shuffle, repeat one.
        View mode = full.findViewById(R.id.player_tv_repeat);
        mode.performClick();
        idle();
        // The cast picks String.valueOf(Object), so the mode is compared by its string form
        // whatever its type.
        assertEquals("RANDOM", String.valueOf((Object) last.getMode()));
        // In RANDOM mode the track after completion can be any of album "1"'s three, including the
        // same one, and playback must go on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS));
        assertTrue(List.of("小星星", "两只老虎", "找朋友").contains(title(last)));
        assertTrue(MusicPlayer.getInstance().isPlaying());
        mode.performClick();
        idle();
        assertEquals("LOOP", String.valueOf((Object) last.getMode()));
        String looped = title(last);
        // One full track plus a second of margin; LOOP must restart the same title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS + 1000));
        assertEquals(looped, title(last));
        assertTrue(MusicPlayer.getInstance().isPlaying());
        mode.performClick();
        idle();
        assertEquals("ORDER", String.valueOf((Object) last.getMode()));

        full.findViewById(R.id.player_tv_list).performClick();
        idle();
        AlbumListFragment sheet = (AlbumListFragment) activity.getSupportFragmentManager().findFragmentByTag("albumlist");
        View sheetView = sheet.getDialog().getWindow().getDecorView();
        assertTrue(texts(sheetView).contains("小星星儿歌"));
        RecyclerView list = sheetView.findViewById(R.id.xrv_list);
        // The sheet marks the row at the current play position.
        assertTrue(songs(list).get(last.getCurPosition()).isSelected());
        row(list, 2).itemView.performClick();
        idle();
        assertEquals("找朋友", title(last));
        assertTrue(songs(list).get(2).isSelected());
        assertEquals("找朋友", ((TextView) full.findViewById(R.id.player_tv_song_name)).getText().toString());

        // The sheet follows to a shorter album: the highlight of row 2 does not outlive the refill.
        play(album("2"), 0);
        assertTrue(texts(sheetView).contains("快乐儿歌"));
        assertEquals(2, songs(list).size());
        assertTrue(songs(list).get(0).isSelected());

        // Attached again, the full player keeps one copy of its layout.
        ViewGroup parent = (ViewGroup) full.getParent();
        parent.removeView(full);
        parent.addView(full);
        assertEquals(1, ((ViewGroup) full).getChildCount());

        // Dismissed, the sheet and the full player follow the music no more.
        String shown = ((TextView) full.findViewById(R.id.player_tv_song_name)).getText().toString();
        sheet.dismiss();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("music")).dismiss();
        idle();
        play(album("1"), 1);
        // The sheet still names album "2" after album "1" plays, showing that it stopped
        // listening.
        assertEquals("快乐儿歌", ((TextView) sheetView.findViewById(R.id.album_tv)).getText().toString());
        assertEquals(shown, ((TextView) full.findViewById(R.id.player_tv_song_name)).getText().toString());
    }

    /** Before any state has come, the mode button and the seek bar do nothing. */
    @Test
    public void aFreshPlayerTakesModeAndSeekBeforeAnyState() {
        DicoverActivity activity = Robolectric.setupActivity(DicoverActivity.class);
        // The player is attached with no state pushed yet, and the test passes if neither the mode
        // tap nor the seek release throws.
        NormalMusicPlayer player = new NormalMusicPlayer(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(player);
        player.findViewById(R.id.player_tv_repeat).performClick();
        // Calling the listener directly with the seek bar releases a seek while no maximum
        // progress is known.
        player.onStopTrackingTouch(player.findViewById(R.id.player_seekBar));
        idle();
    }

    @Test
    public void aTrackOutsideThePlayListIsPlayedButNotShownAsOneOfIt() {
        Intent intent = new Intent(app, AlbumDetailActivity.class).putExtra(AlbumDetailActivity.ALBUMID, "1");
        AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.xrv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        Album album = album("1");
        play(album, 1);
        // Playing through the manager selects row 1 on an already open detail screen.
        assertTrue(songs(list).get(1).isSelected());

        // The album handed again holds new entries: the playing one is not among them.
        MusicManager.getInstance().addPlayList(album("1"));
        MusicManager.getInstance().getRealState();
        idle();
        // A position of -1 means the playing entry was not found in the new list, so no row stays
        // selected.
        assertEquals(-1, last.getCurPosition());
        for (MediaList.DataBean song : songs(list)) {
            assertFalse(song.isSelected());
        }
        MusicManager.getInstance().previousMusic();
        idle();
        assertEquals("两只老虎", title(last));

        // A URL of another album plays, with no state pushed for it.
        last = null;
        MusicManager.getInstance().play(album("2").getItems().get(0).getMedia_url());
        idle();
        assertTrue(MusicPlayer.getInstance().isPlaying());
        assertEquals(null, last);
    }
}
