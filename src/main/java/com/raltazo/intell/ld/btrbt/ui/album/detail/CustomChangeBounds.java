package com.raltazo.intell.ld.btrbt.ui.album.detail;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.ChangeBounds;

/**
 * The shared-element transition of the album cover: the platform's ChangeBounds, given its path
 * motion, interpolator and target by AlbumDetailActivity.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CustomChangeBounds extends ChangeBounds {
}
