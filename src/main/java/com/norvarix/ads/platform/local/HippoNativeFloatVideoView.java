/*
 * Shows a small, muted, floating video ad over the current Activity. A transparent layer over the
 * video opens a landing page, and a small "AD" mark opens a policy URL. onLoad records the
 * placement id in a list that all instances share and rebuilds the video list from the config.json
 * asset. onAttachToScreen lays out the card in the base class overlay and starts playback, and
 * each finished video is followed by one picked at random among the recorded placements. detachAd
 * stops playback and removes the card, and the next attach builds it again.
 */
package com.norvarix.ads.platform.local;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.norvarix.debug.Console;
import com.norvarix.util.DisplayUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载 native 创建漂浮的 video View
 */

public class HippoNativeFloatVideoView extends BaseHippoNativeViewRealize {

    private VideoView mVideoView;
    private CardView mCardView;
    private RelativeLayout mRlContent;
    private ImageView mImageView;
    private TextView mMarkBtn;
    private float mVideoViewRatio = 1.7647059f; // 跟除视频的宽高比值
    /**
     * Defaults for the card's margins, size, corner radius and elevation. Margins and size are in
     * dp and are converted by DisplayUtil.dip2px at layout; the public setters replace these
     * values.
     */
    private int mMarginTop = 440; // dp
    private int mMarginLeft = 100; // dp
    private int mHeight = 100;
    private int mWidth = 176;
    private float mRadius = 20; // dp
    private float mShadowElevation = 5;

    /**
     * Entries parsed from config.json, rebuilt on each onLoad and searched by ad unit id when a
     * video is chosen.
     */
    private List<VideoInfoBean> mVideoInfoBeans;
    /**
     * Keeps the first non-null policy_url from any load; later loads don't replace it.
     */
    private String mPolicyUrl;
    /**
     * Landing page of the entry setVideoInfo last picked; while null, a tap on the video opens
     * nothing.
     */
    private String mLandingpage;
    /**
     * Static, so placement ids loaded by any instance are candidates for every instance's next
     * video; ids are only ever added.
     */
    private static List<String> sPlacementId = new ArrayList<>();
    /**
     * Volatile because the background lookup writes it and the click handler reads it on the main
     * thread.
     */
    private volatile String mGoogleAdId = null;

    public HippoNativeFloatVideoView(String adType, String adPlatformType) {
        super(adType, adPlatformType);
    }

    @Override
    public void onLoad(String placementId, int loadMode) {
        // Duplicates are skipped, so each placement id has an equal chance in setVideoInfo.
        if (!sPlacementId.contains(placementId)) {
            sPlacementId.add(placementId);
        }
        Console.logD("Local ADs 加载成功，adsType is floatVideo, placementId is " + placementId + ", loadMode=" + loadMode + ", getAdID()=" + getAdID());
        getJsonFromConfig(placementId);
        // Reported as finished even when config.json was missing or malformed, since those errors
        // are only logged.
        onAdLoadFinishEvent(getAdID());
    }

    @Override
    public void onAttachToScreen(Context context) {
        // Must run first, because it sets mActivity and mRelativeLayout, which the layout code
        // below uses.
        super.onAttachToScreen(context);

        // The advertising id is read on a separate thread, and this only happens while it is still
        // null. Until that thread finishes, mGoogleAdId stays null. The thread ends after the read.
        if (mGoogleAdId == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGoogleAdId = AdvertisingIdClient.getGoogleAdId(mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Console.logE(Console.TAG, "getGoogleAdId error：" + e.getMessage());
                    }
                }
            });
            executor.shutdown();
        }

        setFloatVideoViewStyle(mMarginTop, mMarginLeft, mHeight, mWidth, mRadius, mShadowElevation);
        showFloatVideoView();
    }

    @Override
    public boolean checkAdsIsReady() {
        return true;
    }

    /**
     * Only stores the values; they are applied on the next onAttachToScreen, and not while the
     * video is playing.
     */
    public void setFloatVideoViewStyle(float radius, float shadowElevation) {
        Console.logI(Console.TAG, "HippoNativeFloatVideoView setFloatVideoViewStyle");
        mRadius = radius;
        mShadowElevation = shadowElevation;
    }

    /**
     * Stores margins and size in dp for the next onAttachToScreen; nothing is laid out here.
     */
    public void setFloatVideoViewRect(int marginTop, int marginLeft, int height, int width) {
        Console.logI(Console.TAG, "HippoNativeFloatVideoView setFloatVideoViewRect");
        mMarginTop = marginTop;
        mMarginLeft = marginLeft;
        mHeight = height;
        mWidth = width;
    }

    /**
     * Builds or rebuilds the tree mRelativeLayout > mCardView > mRlContent > (video, transparent
     * click layer, "AD" mark) and reuses views made on earlier calls. The whole body is skipped
     * while the video plays, so re-attaching doesn't rebuild a playing ad.
     */
    private void setFloatVideoViewStyle(int marginTop, int marginLeft, int height, int width, float radius, float shadowElevation) {
        if (mVideoView == null || !mVideoView.isPlaying()) {
            Console.logI(Console.TAG, "HippoNativeFloatVideoView setFloatVideoViewStyle");
            RelativeLayout.LayoutParams clp, vlp;
            if (mCardView == null) {
                mCardView = new CardView(mActivity);
            }
            mCardView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mCardView.setCardElevation(shadowElevation);
            mCardView.setRadius(DisplayUtil.dip2px(mActivity, radius));

            // A reused mRlContent can still be the card's child from an earlier call, so the card
            // is emptied before it is added again; adding a view that has a parent throws.
            if (mRlContent == null) {
                mRlContent = new RelativeLayout(mActivity);
            } else {
                mCardView.removeAllViews();
            }
            mCardView.addView(mRlContent, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (mVideoView == null) {
                mVideoView = new VideoView(mActivity);
                mVideoView.setBackground(null);
                // VideoView draws on its own surface. As a media overlay it stays above the game's
                // surface but below the window, so the AD mark over it stays visible.
                mVideoView.setZOrderMediaOverlay(true);
            }
            vlp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mActivity, width),
                    DisplayUtil.dip2px(mActivity, height));
            vlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoView.setLayoutParams(vlp);

            if (mImageView == null) {
                mImageView = new ImageView(mActivity);
            }

            // Fully transparent but clickable. It has the video's size and is added after it, so
            // it sits on top and takes the taps.
            mImageView.setAlpha(0.0f);
            mImageView.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mActivity, width), DisplayUtil.dip2px(mActivity, height)));

            Console.logI(Console.TAG, "VideoView height=" + height + ", width=" + width );

            // Copies the video's width and height and adds the dp margins, so the card sits
            // marginLeft and marginTop from the overlay's top-left corner. With the defaults that
            // is 100 dp from the left and 440 dp from the top.
            ViewGroup.MarginLayoutParams viewGroupParams = new ViewGroup.MarginLayoutParams(mVideoView.getLayoutParams());
            viewGroupParams.leftMargin = DisplayUtil.dip2px(mActivity, marginLeft);
            viewGroupParams.topMargin = DisplayUtil.dip2px(mActivity, marginTop);
            clp = new RelativeLayout.LayoutParams(viewGroupParams);
            mCardView.setLayoutParams(clp);
            mCardView.setVisibility(View.VISIBLE);
            // Removing first keeps the card from being added twice and puts it above the overlay's
            // other children.
            mRelativeLayout.removeView(mCardView);
            mRelativeLayout.addView(mCardView);

            //添加图片，用来监听点击事件
            mImageView.setClickable(true);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click event below fires even when no landing page is set.
                    if (mLandingpage != null) {
                        Console.logI(Console.TAG, "HippoNativeFloatVideoView Landingpage:" + mLandingpage + mGoogleAdId);
                        // The advertising id is appended to the landing page URL; none yet appends nothing.
                        openUrl(mLandingpage + (mGoogleAdId == null ? "" : mGoogleAdId));
                    }
                    Console.logI(Console.TAG, "HippoNativeFloatVideoView onVideoViewClicked");
                    onAdClickedEvent(getAdID());
                }
            });


            // The order of these adds sets the stacking: video at the bottom, click layer above it
            // and the mark on top, so a tap on the mark opens the policy link instead of the
            // landing page.
            mRlContent.removeAllViews();
            mRlContent.addView(mVideoView);
            mRlContent.addView(mImageView);

            // Created once; later calls only re-add it and reset its layout params.
            if (mMarkBtn == null) {
                mMarkBtn = new TextView(mActivity);
                mMarkBtn.setClickable(true);
                mMarkBtn.setBackgroundColor(Color.WHITE);
                mMarkBtn.setText("AD");
                mMarkBtn.setTextColor(Color.BLUE);
                mMarkBtn.setTextSize(8.0f);
                mMarkBtn.setGravity(Gravity.CENTER);
                mMarkBtn.setTextColor(Color.BLACK);
            }

            mRlContent.addView(mMarkBtn);
            // Adding the view to a RelativeLayout gave it RelativeLayout.LayoutParams, so this
            // cast holds. The mark is 20 x 10 dp in the bottom-left corner, 1 dp above the edge.
            RelativeLayout.LayoutParams textBtnParams =
                    (RelativeLayout.LayoutParams) mMarkBtn.getLayoutParams();
            textBtnParams.width = DisplayUtil.dip2px(mActivity, 20.0f);
            textBtnParams.height = DisplayUtil.dip2px(mActivity, 10.0f);
            textBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            textBtnParams.leftMargin = DisplayUtil.dip2px(mActivity, 0.0f);
            textBtnParams.bottomMargin = DisplayUtil.dip2px(mActivity, 1.0f);
            mMarkBtn.setLayoutParams(textBtnParams);
            mMarkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If config.json gave no policy URL, tapping the mark does nothing.
                    if (mPolicyUrl != null) {
                        openUrl(mPolicyUrl);
                    }
                }
            });
        }
    }

    /**
     * Does nothing if the views were never built or the video is already playing. The showed event
     * fires before any video has loaded; setVideoInfo at the end sets the URI, and playback starts
     * in onPrepared.
     */
    public void showFloatVideoView() {
        Console.logI(Console.TAG, "HippoNativeFloatVideoView showFloatVideoView");
        if (mVideoView != null && !mVideoView.isPlaying()) {
            onAdShowedEvent(getAdID());

            // 准备完成事件
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Console.logI(Console.TAG, "HippoNativeFloatVideoView video onPrepared");
                    mp.setVolume(0f, 0f);
                    mVideoView.start();
                    mVideoView.invalidate();
                    mVideoView.requestFocus(); //用于获取焦点
                    mVideoView.setActivated(true);
                }
            });

            // 播放完成事件
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Console.logI(Console.TAG, "HippoNativeFloatVideoView video onCompletion");
                    // Picks a fresh random entry, so the next play may show a different ad or the
                    // same one.
                    setVideoInfo();
                    mVideoView.start();
                }
            });

            // 错误事件
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Console.logE(Console.TAG, "HippoNativeFloatVideoView video  onError what:" + what + " ,extre:" + extra);
                    // Returning true marks the error as handled, so MediaPlayer doesn't call the
                    // completion listener and no next video is chosen.
                    return true;
                }
            });

            setVideoInfo();
        }
    }

    /**
     * Picks a random recorded placement, takes its first entry in mVideoInfoBeans, and points the
     * video at the raw resource named by that entry's file name up to the first dot, lowercased.
     * With ids [a, b], nextInt(2) returns 0 or 1; if b's entry has video "Promo.mp4", raw resource
     * "promo" is used. Any failure, such as no matching entry, is logged and leaves the video and
     * landing page as they were.
     */
    private void setVideoInfo() {
        try {
            if (sPlacementId != null) {
                Console.logI(Console.TAG, "sPlacementId.size():" + sPlacementId.size());
                String placementId;
                String videoName;
                String newName = null;
                Random random = new Random();
                int j = random.nextInt(sPlacementId.size());
                if (j < sPlacementId.size()) {
                    placementId = sPlacementId.get(j);
                } else {
                    placementId = sPlacementId.get(0);
                }
                Console.logI(Console.TAG, "placementId:" + placementId);

                for (int i = 0; i < mVideoInfoBeans.size(); i++) {
                    if (placementId.equals(mVideoInfoBeans.get(i).getAd_unit_id())) {
                        videoName = mVideoInfoBeans.get(i).getVideo();
                        // A name with no dot makes substring throw, and that is logged like the
                        // other failures.
                        newName = videoName.substring(0, videoName.indexOf("."));
                        mLandingpage = mVideoInfoBeans.get(i).getLandingpage();
                        break;
                    }
                }

                if (newName == null) {
                    throw new Exception("HippoNativeFloatVideoView setVideoInfo resourceName is null");
                }

                // The name is lowercased because Android resource names are lowercase.
                int rawId = mActivity.getResources().getIdentifier(newName.toLowerCase(), "raw", mActivity.getPackageName());
                Uri vUri = Uri.parse("android.resource://" + mActivity.getPackageName() + "/raw/" + rawId);

                Console.logI(Console.TAG, "raw-path:1" + "android.resource://" + mActivity.getPackageName() + "/raw/" + rawId + " && resourceName：" + newName + " && packagename:" + mActivity.getPackageName());
                mVideoView.setVideoURI(vUri);
            } else {
                Console.logE(Console.TAG, "HippoNativeFloatVideoView setVideoInfo sPlacementId is null");
            }
        } catch (Exception e) {
            Console.logE(Console.TAG, "Exception: " + e.getMessage() + ", float video file no find");
            e.printStackTrace();
        }
    }

    @Override
    public void detachAd() {
        hideFloatVideoView();
    }

    public void hideFloatVideoView() {
        // Fires the closed event on every call, even when nothing is shown.
        onAdClosedEvent(getAdID());

        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }

        if (mCardView != null) {
            mCardView.setVisibility(View.INVISIBLE);
            // Frees mRlContent from the old card so the next setFloatVideoViewStyle can add it to
            // a new one.
            mCardView.removeAllViews();
            mRelativeLayout.removeView(mCardView);
            mCardView = null;
            // With both references dropped, the next onAttachToScreen builds a new overlay and
            // card, while the video, click layer and mark are kept and reused.
            mRelativeLayout = null;
        }
    }

    /**
     * Reads every ad entry in config.json into mVideoInfoBeans; placementId doesn't filter them. A
     * missing key in any entry stops parsing there, and the entries read before it are kept.
     */
    private void getJsonFromConfig(String placementId) {
        String policy_url = null;
        String jsonString = getJson("config.json", mContext);
        Console.logI(Console.TAG, "HippoNativeFloatVideoView getJsonFromConfig JsonString:" + jsonString);

        FloatVideoAdBean floatVideoAdBean = new FloatVideoAdBean();

        if (mVideoInfoBeans == null) {
            mVideoInfoBeans = new ArrayList<>();
        } else {
            mVideoInfoBeans.clear();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            policy_url = jsonObject.getString("policy_url");

            JSONArray jsonArray = jsonObject.getJSONArray("ad");

            for (int i = 0; i < jsonArray.length(); i++) {
                VideoInfoBean videoInfoBean = new VideoInfoBean();
                JSONObject adObj = jsonArray.getJSONObject(i);
                String ad_unit_id = adObj.getString("ad_unit_id");
                videoInfoBean.setAd_unit_id(ad_unit_id);

                String title = adObj.getString("title");
                videoInfoBean.setTitle(title);

                String description = adObj.getString("description");
                videoInfoBean.setDescription(description);

                String video = adObj.getString("video");
                videoInfoBean.setVideo(video);

                String image = adObj.getString("image");
                videoInfoBean.setImage(image);

                String landingpage = adObj.getString("landingpage");
                videoInfoBean.setLandingpage(landingpage);

                mVideoInfoBeans.add(videoInfoBean);
            }
        } catch (JSONException e) {
            Console.logE(Console.TAG, "HippoNativeFloatVideoView getJsonFromConfig error:" + e.getMessage()  );
            e.printStackTrace();
        }

        // Only the first non-null policy_url is kept. A failed parse leaves policy_url null, so
        // mPolicyUrl stays as it was.
        if (mPolicyUrl == null) {
            mPolicyUrl = policy_url;
        }
        floatVideoAdBean.setPolicy_url(policy_url);
        floatVideoAdBean.setVideoInfoBeanList(mVideoInfoBeans);
        Console.logI(Console.TAG, "floatVideoAdBean:" + floatVideoAdBean.toString());
    }

    /**
     * Lines are joined without separators, which JSON tolerates. If reading fails, whatever was
     * read so far is returned. The asset is closed either way.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            Console.logE(Console.TAG, "HippoNativeFloatVideoView getJson error:" + e.getMessage());
            e.printStackTrace();
        }
        // An asset that can't be opened gives an empty string, which JSONObject rejects in
        // getJsonFromConfig.
        return stringBuilder.toString();
    }

    private void openUrl(String url) {
        //启动网页浏览器，获取特定 URI 资源
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mActivity.startActivity(intent);
    }
}
