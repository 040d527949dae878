/*
 * Bound service that receives player commands from a client over a Messenger, maps each message
 * code to a MusicPlayer call, and answers every player state change with a notification and a
 * MUSIC_CHANGE message. The replyTo of each incoming message is remembered, so updates go back to
 * whoever sent the latest command. The service registers itself as the player's listener in
 * onCreate, so updates only start once the service has been created.
 */
package com.raltazo.intell.ld.btrbt.ui.player.base;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.raltazo.intell.commonlib.utils.LogUtils;
import com.raltazo.intell.ld.btrbt.manager.NotificationFactory;

public class MusicplayerService extends Service implements MusicPlayer.OnChangeListener {
    private static final int MSG_SUM = 0x110;
    /**
     * Overwritten by the replyTo of every incoming message, and onMusicChange sends through it, so
     * at least one command must have arrived before an update can be delivered.
     */
    private Messenger mClientMessengerHandle;

    /**
     * The Handler is built without a Looper argument, so it runs on the looper of the thread that
     * creates the service instance.
     */
    private Messenger mMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msgfromClient) {


            LogUtils.e("MusicplayerService 收到消息"+msgfromClient.what);
            mClientMessengerHandle = msgfromClient.replyTo;
            MusicInfo.State state = MusicInfo.State.getState(msgfromClient.what);
            // ALBUM, PLAY and SEEK read the MusicInfo payload, so those commands must carry one
            // under CUSTOM_KEY; the other commands ignore it.
            boolean hasCustomData = msgfromClient.getData().containsKey(ProxyMessager.CUSTOM_KEY);
            MusicInfo musicInfo = null;
            if (hasCustomData) {
                musicInfo = (MusicInfo) msgfromClient.getData().getSerializable(ProxyMessager.CUSTOM_KEY);
            }
            switch (state) {
                case ALBUM:
                    // Only stores the list; nothing plays until a PLAY command arrives.
                    MusicPlayer.getInstance().addPlayList(musicInfo.getAlbum());
                    break;
                case PLAY:
                    MusicPlayer.getInstance().play(musicInfo.getUrl());
                    break;
                case RESUME:
                    MusicPlayer.getInstance().resume();
                    break;

                // STOP pauses rather than stops, so RESUME continues from the same position.
                case STOP:
                    MusicPlayer.getInstance().pause();
                    break;
                case NEXTMUSIC:
                    MusicPlayer.getInstance().nextMusic();
                    break;

                case PREMUSIC:
                    MusicPlayer.getInstance().previousMusic();
                    break;

                case LOOP:
                    MusicPlayer.getInstance().setMode(MusicPlayer.Mode.LOOP);
                    break;
                case RANDOM:
                    MusicPlayer.getInstance().setMode(MusicPlayer.Mode.RANDOM);
                    break;
                case ORDER:
                    MusicPlayer.getInstance().setMode(MusicPlayer.Mode.ORDER);
                    break;
                case REAL_STATE:
                    // Asks the player to push its current snapshot, which comes back through
                    // onMusicChange.
                    MusicPlayer.getInstance().getRealState();
                    break;
                case SEEK:
                    MusicPlayer.getInstance().seekTo(musicInfo.getProgress());
                    break;
            }

            super.handleMessage(msgfromClient);
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        // addMusicChangeListener replaces any earlier listener, so this service becomes the
        // player's only listener.
        MusicPlayer.getInstance().addMusicChangeListener(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onMusicChange(MusicInfo musicInfo) {
        // Nothing is reported until an album has been set through ALBUM, nor for a track that is
        // not in it.
        if (musicInfo.getAlbum() != null && musicInfo.getCurrentMusic() != null) {
            // The notification is refreshed on every update, including pauses and mode changes,
            // with the album name, the track title and the album id as text.
            NotificationFactory.createNotification(musicInfo.getAlbum().getName(), "正在播放歌曲-"+musicInfo.getCurrentMusic().getTitle(), "" + musicInfo.getAlbum().getId());
            try {
                Message msgToClient = Message.obtain();
                // The reply code is the ordinal of MUSIC_CHANGE, and the snapshot travels under
                // the same CUSTOM_KEY the client uses for its commands.
                msgToClient.what = MusicInfo.State.MUSIC_CHANGE.ordinal();
                Bundle data = new Bundle();
                data.putSerializable(ProxyMessager.CUSTOM_KEY, musicInfo);
                msgToClient.setData(data);
                mClientMessengerHandle.send(msgToClient);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }
}
