package com.raltazo.intell.ld.btrbt.ui.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltazo.intell.ld.btrbt.ui.player.base.NormalMusicPlayer;

/**
 * The full player, opened from the mini player: a dialog holding one NormalMusicPlayer, which
 * registers itself with MusicManager when it is attached.
 */
public class MusicPlayerFragment extends DialogFragment {

    public static MusicPlayerFragment newInstance() {
        return new MusicPlayerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new NormalMusicPlayer(getActivity());
    }
}
