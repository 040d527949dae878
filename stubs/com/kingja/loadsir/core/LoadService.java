// Stand-in for com.kingja.loadsir.core.LoadService of the LoadSir library (not served by a
// registry): a frame put in the target's place that shows either the target's own content or one
// callback's page.
package com.kingja.loadsir.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts a new FrameLayout into the target's old slot in its parent, at the same index and with the
 * same layout params, and moves the content inside it. Each page is inflated once, on first show,
 * then cached by class, and a click on any page goes to the reload listener.
 */
public class LoadService {

    private final FrameLayout mLoadLayout;
    private final View mContent;
    private final List<Callback> mCallbacks;
    private final Callback.OnReloadListener mOnReloadListener;
    private final Map<Class<? extends Callback>, View> mPages = new HashMap<>();

    LoadService(Object target, List<Callback> callbacks, Callback.OnReloadListener onReloadListener) {
        mCallbacks = callbacks;
        mOnReloadListener = onReloadListener;
        ViewGroup parent;
        if (target instanceof Activity) {
            parent = ((Activity) target).findViewById(android.R.id.content);
            mContent = parent.getChildAt(0);
        } else if (target instanceof View) {
            mContent = (View) target;
            parent = (ViewGroup) mContent.getParent();
        } else {
            throw new IllegalArgumentException("LoadSir target must be an Activity or a View");
        }
        Context context = mContent.getContext();
        mLoadLayout = new FrameLayout(context);
        int index = parent.indexOfChild(mContent);
        ViewGroup.LayoutParams params = mContent.getLayoutParams();
        parent.removeView(mContent);
        parent.addView(mLoadLayout, index, params);
        mLoadLayout.addView(mContent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the page of the given callback class, or the target's own content for SuccessCallback.
     * Any other class must have been added to the LoadSir builder.
     */
    public void showCallback(Class<? extends Callback> callback) {
        View page = callback == SuccessCallback.class ? mContent : getPage(callback);
        if (mLoadLayout.getChildCount() == 1 && mLoadLayout.getChildAt(0) == page) {
            return;
        }
        mLoadLayout.removeAllViews();
        mLoadLayout.addView(page);
    }

    private View getPage(Class<? extends Callback> callbackClass) {
        View page = mPages.get(callbackClass);
        if (page == null) {
            for (Callback callback : mCallbacks) {
                if (callback.getClass() == callbackClass) {
                    page = callback.createView(mLoadLayout.getContext(), mLoadLayout);
                    break;
                }
            }
            if (page == null) {
                throw new IllegalArgumentException(callbackClass.getName() + " was not added to LoadSir");
            }
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnReloadListener != null) {
                        mOnReloadListener.onReload(v);
                    }
                }
            });
            mPages.put(callbackClass, page);
        }
        return page;
    }
}
