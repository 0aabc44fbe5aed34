/*
 * Lays a full-window RelativeLayout over the Activity's decor view for local native ads, and
 * subclasses put their own views in it. onAttachToScreen ignores its argument and needs mContext,
 * or failing that Core's context, to be an Activity. Otherwise it only logs, and mActivity and
 * mRelativeLayout keep their old values.
 */
package com.norvarix.ads.platform.local;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvarix.Core;
import com.norvarix.ads.base.AbsBaseAdRealize;
import com.norvarix.debug.Console;

public abstract class BaseHippoNativeViewRealize extends AbsBaseAdRealize {

    protected Activity mActivity;
    protected RelativeLayout mRelativeLayout;  // 放在activity最顶层view
    public BaseHippoNativeViewRealize(String adType, String adPlatformType) {
        super(adType, adPlatformType);
    }

    @Override
    public void onAttachToScreen(Context context) {
        // mContext 不是 Activity 时退回到 Core 的全局 context
        if (!(mContext instanceof Activity)) {
            mContext = Core.getContext();
        }
        if (!(mContext instanceof Activity) ) {
            Console.logE(Console.TAG, "BaseHippoNativeViewRealize onAttachToScreen(): The Context is not Activity");
        } else {
            mActivity = (Activity) mContext;
            ViewGroup vg = (ViewGroup) mActivity.getWindow().getDecorView();
            if (mRelativeLayout == null) {
                mRelativeLayout = new RelativeLayout(mActivity);
            } else {
                // A reused overlay is removed first, because a view can't be added to a second
                // parent. Re-adding it also puts it above anything added to the decor view since.
                vg.removeView(mRelativeLayout);
            }
            vg.addView(mRelativeLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void notifyToData(Object data) {

    }
}
