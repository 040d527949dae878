/*
 * Process-wide singleton client for MusicplayerService built on Messenger. The constructor starts
 * binding, and once connected a ProxyMessager pairs the service binder with mClientMessenger. Each
 * command method sends a State ordinal, sometimes with a MusicInfo holding its argument, and is
 * dropped silently while mProxyMessager is null. Incoming messages that carry a MusicInfo under
 * CUSTOM_KEY are fanned out to every registered listener.
 */
package com.raltazo.intell.ld.btrbt.ui.player.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.intell.commonlib.utils.LogUtils;
import com.raltazo.robot.bzcomponent.entity.Album;

import java.util.HashMap;
import java.util.Map;

public class MusicManager implements IMusicPlayer {

  private boolean isConn, attach;
  /**
   * One listener per class key; HashMap gives no order for the fan-out.
   */
  private HashMap<Class, MusicPlayer.OnChangeListener> mCallBackMap = new HashMap<>();
  private ProxyMessager mProxyMessager;
  /**
   * A Handler built without a Looper uses the looper of the thread that creates it, here the first
   * caller of getInstance, so listener callbacks run on that thread.
   */
  private Messenger mClientMessenger = new Messenger(new Handler() {
    @Override
    public void handleMessage(final Message msgFromServer) {
      LogUtils.e("收到Service消息:" + msgFromServer.what);

      // Messages without that key are only logged.
      if (msgFromServer.getData().containsKey("CUSTOM_KEY")) {
        MusicInfo musicInfo = (MusicInfo) msgFromServer.getData().getSerializable("CUSTOM_KEY");
        for (Map.Entry<Class, MusicPlayer.OnChangeListener> entry : mCallBackMap.entrySet()) {
          entry.getValue().onMusicChange(musicInfo);
        }
      }
    }
  });
  private ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(
        ComponentName name,
        IBinder service) {
      LogUtils.e("绑定成功");
      mProxyMessager = new ProxyMessager(service, mClientMessenger);
      isConn = true;
    }

    @Override
    public void onServiceDisconnected(
        ComponentName name) {
      LogUtils.e("绑定失败");
      // From here on, commands are dropped until onServiceConnected runs again.
      mProxyMessager = null;
      isConn = false;
    }
  };

  public void addOnChangeListener(Class clazz, MusicPlayer.OnChangeListener onChangeListener) {
    mCallBackMap.put(clazz, onChangeListener);
  }

  public void removeOnChangeListener(Class clazz) {
    mCallBackMap.remove(clazz);
  }

  private MusicManager() {
    LogUtils.e("绑定检测");

    bindService();
  }

  public static MusicManager getInstance() {
    return InstanceHolder.musicManager;
  }

  public boolean bindService() {
    // isConn only turns true in the asynchronous onServiceConnected, so the first call returns
    // false even when binding will succeed.
    if (!isConn) {
      LogUtils.e("绑定服务");
      // The application context keeps the binding independent of any single activity.
      Intent service = new Intent(ContextFinder.getApplication(), MusicplayerService.class);
      service.setAction("com.raltazo.musicplayer");
      ContextFinder.getApplication().bindService(service, connection, Context.BIND_AUTO_CREATE);
    }
    return isConn;
  }

  public boolean isAttach() {
    return attach;
  }

  public void setAttach(boolean attach) {
    this.attach = attach;
  }

  @Override
  public void play(String url) {
    if (mProxyMessager != null) {
      MusicInfo musicInfo = new MusicInfo();
      musicInfo.setUrl(url);
      mProxyMessager.sendTarget(MusicInfo.State.PLAY.ordinal(), musicInfo);
    }
  }

  @Override
  public void resume() {
    if (mProxyMessager != null) {
      mProxyMessager.sendTarget(MusicInfo.State.RESUME.ordinal(), null);
    }
  }

  @Override
  public void pause() {
    if (mProxyMessager != null) {
      mProxyMessager.sendTarget(MusicInfo.State.STOP.ordinal(), null);
    }
  }

  @Override
  public void previousMusic() {
    if (mProxyMessager != null) {
      mProxyMessager.sendTarget(MusicInfo.State.PREMUSIC.ordinal(), null);
    }
  }

  @Override
  public boolean isPlaying() {
    return false;
  }

  @Override
  public void nextMusic() {
    if (mProxyMessager != null) {
      mProxyMessager.sendTarget(MusicInfo.State.NEXTMUSIC.ordinal(), null);
    }
  }

  @Override
  public void seekTo(int musicSeek) {
    if (mProxyMessager != null) {
      MusicInfo musicInfo = new MusicInfo();
      musicInfo.setProgress(musicSeek);
      mProxyMessager.sendTarget(MusicInfo.State.SEEK.ordinal(), musicInfo);
    }
  }

  @Override
  public int getProgress() {
    return 0;
  }

  @Override
  public int getMaxProgress() {
    return 0;
  }

  @Override
  public void onDestroy() {

  }

  @Override
  public void onRandomPlay() {

  }

  @Override
  public void onSingleCycle() {

  }

  @Override
  public void addPlayList(Album album) {
    if (mProxyMessager != null) {
      MusicInfo musicInfo = new MusicInfo();
      musicInfo.setAlbum(album);
      mProxyMessager.sendTarget(MusicInfo.State.ALBUM.ordinal(), musicInfo);
    }
  }

  @Override
  public void setMode(MusicPlayer.Mode modeChange) {
    if (mProxyMessager != null) {
      // Any other Mode value sends nothing.
      switch (modeChange) {
        case RANDOM:
          mProxyMessager.sendTarget(MusicInfo.State.RANDOM.ordinal(), null);
          break;
        case ORDER:
          mProxyMessager.sendTarget(MusicInfo.State.ORDER.ordinal(), null);
          break;
        case LOOP:
          mProxyMessager.sendTarget(MusicInfo.State.LOOP.ordinal(), null);
          break;
      }
    }
  }

  @Override
  public void getRealState() {
    if (mProxyMessager != null) {
      mProxyMessager.sendTarget(MusicInfo.State.REAL_STATE.ordinal(), null);
    }
  }


  /**
   * The holder class is initialised on the first getInstance call, which the JVM does once, so one
   * MusicManager exists and its constructor binds once.
   */
  static class InstanceHolder {

    private static final MusicManager musicManager = new MusicManager();
  }

}
