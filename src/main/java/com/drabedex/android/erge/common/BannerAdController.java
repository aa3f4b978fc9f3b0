/*
 * Rotates banner ads across a list of placeholder views, together with an image that is visible
 * when no ad fills them. start posts a self-repeating task on the handler. Each run reads remote
 * config strings, draws one ad source by weighted random pick, clears the placeholders and fills
 * each one. stop and pause remove everything posted on the handler. The placeholders, activity and
 * image live in static fields set by the constructor, so every instance shares them. Ad callbacks
 * switch all placeholders together through showBanner and hideBanner.
 */
package com.drabedex.android.erge.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.a_2;
import com.baidu.mobads.b_2;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.drabedex.android.erge.AppHelper;
import com.drabedex.android.songsgroup2.R;

import java.util.List;

import org.json.JSONObject;

public class BannerAdController {

    int refreshCount= 0;
    /**
     * Delay in milliseconds between refreshes; refreshBanner overwrites it from the "ads_interval"
     * setting given in seconds, so "30" becomes 30000.
     */
    int time = 12000;
    /**
     * Created with no Looper argument, so it posts to the thread that constructs the controller;
     * every refresh and every delayed per-placeholder load runs there, and
     * removeCallbacksAndMessages(null) cancels all of them at once.
     */
    private Handler handler = new Handler();

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            System.out.println("============showBannerStatic44444===");
            // refreshBanner runs before the repost, so an interval read in this run already sets
            // the delay to the next one; an interval of 0 reposts with no delay at all.
            refreshBanner();
            handler.postDelayed(this, time);
            refreshCount ++;
        }
    };


    /**
     * Static, so constructing another controller replaces the views, activity and image used by
     * every existing instance, including refresh tasks still queued on older handlers.
     */
    private static List<View> staticViews;
    private static Activity staticActivity;
    private static ImageView staticImage;
    /**
     * Hold the latest left and right native requests. Each new request first calls a() on the
     * previous one and replaces it, so with several placeholders only the last placeholder's pair
     * stays referenced here.
     */
    com.baidu.mobad.feeds.a leftNativeAd = null;
    com.baidu.mobad.feeds.a rightNativeAd = null;

    public BannerAdController(Activity activity,List<View> views,ImageView image) {
        staticViews = views;
        staticActivity = activity;
        staticImage = image;
    }

    /**
     * The first refresh comes 1 s after this call, and later ones follow at the interval in time.
     */
    public void scheduleRefresh() {
        System.out.println("============showBannerStatic33333===");
        handler.postDelayed(refreshTask, 1000);
    }

    /**
     * Cancels the pending refresh and banner loads, then hides and empties every placeholder.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        hideBanner();
        clearViews();
    }

    /**
     * Each call posts refreshTask again, and every posted copy reposts itself, so calling start
     * twice without stop or pause in between runs two refresh chains.
     */
    public void start() {
        scheduleRefresh();
        showBanner();
    }

    /**
     * Only stops the refresh cycle and pending loads; ads and visibility already on screen stay as
     * they are.
     */
    public void pause() {
        cancelRefresh();
    }

    private void cancelRefresh() {
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Resets the placeholder to 320x50 dp, centred at the top, each time any loop over the
     * placeholders passes through here; the cast sits outside the try, so a view that is not a
     * LinearLayout throws ClassCastException to the caller.
     */
    LinearLayout prepareBannerLayout(View bannerLayout) {
        LinearLayout banner = null;
        try {
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(dpToPx(staticActivity, 320),
                    dpToPx(staticActivity, 50));
            bannerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            bannerLayout.setLayoutParams(bannerParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        banner = (LinearLayout)bannerLayout;
        return banner;
    }
    /**
     * Adds 0.5 and truncates, which rounds positive results to the nearest pixel: 50 dp at density
     * 2.625 is 131.25, plus 0.5 is 131.75, giving 131. Negative inputs truncate toward zero: -16
     * dp at density 2 is -32, plus 0.5 is -31.5, giving -31.
     */
    public int  dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics) + 0.5f);
    }

    //清空广告占位view中的广告
    void clearViews(){
        // Removes the children of every placeholder but leaves their visibility and background as
        // they are.
        int len = staticViews.size();
        for (int i = 0; i < len; i++) {
            final  LinearLayout banner = prepareBannerLayout(staticViews.get(i));
            banner.removeAllViews();
        }
    }



    void setBannersVisibility(int v) {
        int len = staticViews.size();
        for (int i = 0; i < len; i++) {
            final  LinearLayout banner = prepareBannerLayout(staticViews.get(i));
            banner.setVisibility(v);
        }
    }

    /**
     * Only the first placeholder gets the banner_bg background; the others change only in
     * visibility.
     */
    void showBanner(){
        staticImage.setVisibility(View.VISIBLE);
        setBannersVisibility(View.VISIBLE);
        if (staticViews.size()>0){
            final  LinearLayout banner = prepareBannerLayout(staticViews.get(0));
            banner.setBackgroundColor(staticActivity.getResources().getColor(R.color.banner_bg));
        }
    }
    /**
     * Uses INVISIBLE, so the placeholders keep their layout space. Ad failure callbacks and close
     * buttons call this, and it hides every placeholder and the fallback image, not only the slot
     * that triggered it.
     */
    public void hideBanner(){
        staticImage.setVisibility(View.INVISIBLE);
        setBannersVisibility(View.INVISIBLE);
        if (staticViews.size()>0){
            final  LinearLayout banner = prepareBannerLayout(staticViews.get(0));
            banner.setBackgroundColor(staticActivity.getResources().getColor(R.color.banner_bg_gone));
        }
    }


    /**
     * Called on every refreshTask tick. When isAdEnabled is false it returns before touching any
     * view, so the ads already shown stay and the loop keeps going. A parse error, such as
     * "ads_baidu" holding a comma but fewer than four fields, lands in the outer catch and skips
     * the whole tick.
     */
    void refreshBanner(){
        try {

            if (!AdConfig.getInstance().isAdEnabled(staticActivity)) {
                return;
            }


            String adsTime = ConfigUtils.getString(staticActivity,"ads_interval");
            String adsBaidu = ConfigUtils.getString(staticActivity,"ads_baidu");
            String ads1 = ConfigUtils.getString(staticActivity,"ads_1");
            String ads3=ConfigUtils.getString(staticActivity,"ads_3");
            String adsBaiduClose = ConfigUtils.getString(staticActivity,"ads_baidux");
            // A non-numeric interval is ignored, and the previous delay is kept.
            if (adsTime.length()>0){
                try {
                    time = Integer.parseInt(adsTime)*1000;
                }catch (Exception e){
                }
            }




            String appId1 = "";
            String codeId1 = "";
            int baiduGate = 0;
            int baiduWeight = 0;
            // Layout is gate,weight,appId,codeId. Without a comma every value stays 0 or empty,
            // which removes this source from the draw.
            if (adsBaidu.contains(",")) {
                String[] infoArr = adsBaidu.split(",");
                baiduGate = Integer.parseInt(infoArr[0]);
                baiduWeight = Integer.parseInt(infoArr[1]);
                appId1 = infoArr[2];
                codeId1 = infoArr[3];
            }
            int baiduCloseGate = 0;
            int baiduCloseWeight = 0;
            // Layout is gate,weight,code; only the gate and the weight take part in the pick.
            if (adsBaiduClose.contains(",")) {
                String[] infoArr = adsBaiduClose.split(",");
                baiduCloseGate = Integer.parseInt(infoArr[0]);
                baiduCloseWeight = Integer.parseInt(infoArr[1]);
                String codeId5 = infoArr[2];
            }

            int ads1Gate = 0;
            int ads1Weight = 0;
            // Layout is gate,weight,type, plus a code when type is 0; only the gate and the weight
            // take part in the pick.
            if (ads1.contains(",")) {
                String[] infoArr = ads1.split(",");
                ads1Gate = Integer.parseInt(infoArr[0]);
                ads1Weight = Integer.parseInt(infoArr[1]);
                int type = Integer.parseInt(infoArr[2]);
                if(type==0){
                    String codeId4 = infoArr[3];
                }

            }


            String[] ads3Entries = ads3.split(";");
            String[] mergedFields;
            int mergedGate = 0;
            int mergedWeight = 0;
            int mergedType   = 0;
            String  appId2="";
            String  codeId2="";
            String  codeId21="";
            String  codeId22="";
            String  codeId23="";
            String  codeId24="";
            // Only the fourth ;-entry is read, and only when it has exactly nine comma fields:
            // gate, weight, layout type, one app id, then five codes. Any other count leaves this
            // source at weight 0.
            if (ads3Entries.length>=4) {
                String codeStr2 = ads3Entries[3];
                mergedFields = codeStr2.split(",");
                if(mergedFields.length==9){
                    mergedGate = Integer.parseInt(mergedFields[0]);
                    mergedWeight = Integer.parseInt(mergedFields[1]);
                    mergedType = Integer.parseInt(mergedFields[2]);
                    appId2 = mergedFields[3];
                    codeId2 = mergedFields[4];
                    codeId21 = mergedFields[5];
                    codeId22 = mergedFields[6];
                    codeId23 = mergedFields[7];
                    codeId24 = mergedFields[8];
                }
            }


            System.out.println("============showBannerStatic55555===");
            int totalWeight = 0;
            // The ads_baidu, ads_baidux, ads_1 and ads_3 weights are summed here. The views are
            // cleared before the pick, even if the pick then loads nothing.
            if(baiduWeight+baiduCloseWeight+0+ads1Weight+mergedWeight>0){
                clearViews();

                // 累加各广告的权重，得到各自的区间上限
                int baiduBound = 0;
                if(baiduGate>0){
                    totalWeight += baiduWeight;
                    baiduBound = baiduWeight;
                }

                int baiduCloseBound = 0;
                if(baiduCloseGate>0){
                    totalWeight += baiduCloseWeight;
                    baiduCloseBound = totalWeight;

                }

                int ads1Bound = 0;
                if(ads1Gate>0){
                    totalWeight += ads1Weight;
                    ads1Bound = totalWeight;

                }
                int mergedBound = 0;
                if(mergedGate>0){
                    totalWeight += mergedWeight;
                    mergedBound = totalWeight;
                }

                // Worked example: baiduWeight=3 with baiduGate>0, baiduCloseWeight=2 with
                // baiduCloseGate>0, ads_1 gated off, mergedWeight=5 with mergedGate>0. That gives
                // totalWeight=10 and bounds 3, 5, 0, 10. So r=1..3 is type 0, 4..5 is type 1, and
                // 6..10 is type 4. If every gate is 0 but a weight is positive, totalWeight is 0, r
                // is 1, and no type matches.
                int r = randomWeight(totalWeight);
                int adType = -1;//广告类型
                if(r>0){
                    if(r<=baiduBound){
                        adType=0;
                    }else if(r<=baiduCloseBound){
                        adType=1;
                    }else if(r<=baiduCloseBound){
                        adType=2;
                    }else if(r<=ads1Bound) {
                        adType = 3;
                    }else if(r<=mergedBound) {
                        adType = 4;
                    }
                }
                Log.e("====myBanner=",adsBaidu+"===type==="+adType);
                if(adType==0){   //*****baidu**********
                    loadBaiduBanner(appId1, codeId1);
                }else if(adType==2){
                    loadEmptyBanner("","");
                }
                //********MERGING ads******************

                if(adType==4){
                    staticImage.setVisibility(View.INVISIBLE);
                    if (mergedType==1){

                        loadDualNative(appId2.trim(),codeId2.trim(),codeId21.trim()) ;
                    }else if (mergedType==2){
                        // codeId22 arrives as the appId parameter, which loadTTExpressBanner only
                        // writes to the log; the left slot requests codeId23 and the right slot
                        // codeId24.
                        loadTTNativeBanners(codeId22.trim(), codeId23.trim(),codeId24.trim());
                    }else if (mergedType==3){//其中一个是baidu
                        // Traced through fillMixedBanners: the left express ad requests codeId23,
                        // with codeId22 only logged, and the right native gets appId2 as its app
                        // id and codeId2 as its code.
                        loadMixedBanners(codeId22.trim(),codeId23.trim(),appId2.trim(), codeId2.trim());
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // 返回 1 到 weights 之间的随机数
    private int randomWeight(int weights) {
        // Math.random() lies in [0,1), so the result runs from 1 to weights inclusive: with
        // weights 10 and a draw of 0.95, 1+9.5 is 10.5, which truncates to 10.
        return (int)(1 + Math.random() * (weights));
    }



    /**
     * One ad view per placeholder, each 1 s after the one before. The loads are posted, so the
     * calling (UI) thread does not wait for them.
     */
    private void loadBaiduBanner(final String appId, final String codeId) throws Exception {
        int len = staticViews.size();
        for (int i = 0; i < len; i++) {
            final  LinearLayout banner = prepareBannerLayout(staticViews.get(i));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBaiduAdView(banner,appId,codeId);
                }
            }, i * 1000L);
        }
    }

    /**
     * Sleeps on the calling thread, which is the handler's thread when reached from refreshBanner;
     * with three placeholders that thread is held for about 3 s. An InterruptedException
     * propagates to refreshBanner's catch.
     */
    private void loadEmptyBanner(String appId, String codeId) throws Exception {
        int len = staticViews.size();
        for (int i = 0; i < len; i++) {
            final  LinearLayout banner = prepareBannerLayout(staticViews.get(i));
            noopBanner(banner,appId,codeId);
            Thread.sleep(1000);
        }
    }
    private void noopBanner(final LinearLayout banner, String appId, String codeId) {
    }

    /**
     * baidu banner
     * @param banner
     */
    private void loadBaiduAdView(final LinearLayout banner, String appId, String codeId) {
        // The two static a_2 calls run before the view is built with the same codeId. On any
        // exception the stack trace is printed, and the placeholder stays as it was.
        try {
            a_2.a(staticActivity, appId);
            a_2.b(staticActivity, codeId);
            AdSettings.a(new String[]{"baidu", "中 国 "});
            final   a_2 adView = new a_2(staticActivity, codeId);
            adView.setListener(new b_2() {

                @Override
                public void a() {
                    Log.w("AdView", "onAdSwitch");
                }

                @Override
                public void a(a_2 readyView) {
                    Log.w("AdView", "onAdReady " + readyView);
                }

                // Hides every placeholder, so one failing slot also blanks slots that did load.
                @Override
                public void a(String reason) {
                    Log.w("AdView", "onAdFailed " + reason);
                    hideBanner();
                }

                // Makes all placeholders visible as soon as any one of them reports through this
                // callback.
                @Override
                public void a(JSONObject data) {
                    showBanner();
                    Log.w("AdView", "onAdShow " + data.toString());

                }

                @Override
                public void b(JSONObject data) {
                    Log.w("AdView", "onAdClick " + data.toString());
                }

                @Override
                public void c(JSONObject data) {

                }

            });

            // Same 320x50 dp size and top-centre gravity that prepareBannerLayout gives the
            // placeholder itself.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(staticActivity, 320),
                    dpToPx(staticActivity, 50));
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            adView.setLayoutParams(params);
            // The placeholder is not cleared here; refreshBanner cleared it before the draw, so
            // each tick adds one view per placeholder.
            banner.addView(adView);
            } catch (Exception e) {
            e.printStackTrace();
        }
    }

   /**
    * Runs synchronously for every placeholder, and leftNativeAd and rightNativeAd are replaced on
    * each pass.
    */
   private void loadDualNative(String appId, String codeId1, String codeId2) {
        int len = staticViews.size();
        for (int i = 0; i < len; i++) {
            final  LinearLayout banner = prepareBannerLayout(staticViews.get(i));
            fillDualNative(appId, codeId1,codeId2,banner);

        }
    }

    /**
     * Inflates view_banner without a parent, adds it, then fills its rel_left and rel_right slots;
     * both requests share the same appId.
     */
    private void fillDualNative(String appId, String codeId1, String codeId2, LinearLayout container) {
        container.removeAllViews();
        View baseView = LayoutInflater.from(staticActivity).inflate(R.layout.view_banner, null);
        container.addView(baseView);

        RelativeLayout rl1 = baseView.findViewById(R.id.rel_left);
        RelativeLayout rl2 = baseView.findViewById(R.id.rel_right);

        loadBaiduNative(appId,codeId1,rl1);
        loadBaiduCloseNative(appId,codeId2,rl2);
    }
    /**
     * Calls a() on any previous left request and drops it before creating the next one, then
     * passes it params built through the d.a builder.
     */
    private void loadBaiduNative(String appId,String codeId,RelativeLayout rl) {
        a_2.a(staticActivity, appId);
        if (null != leftNativeAd) {
            leftNativeAd.a();
            leftNativeAd = null;
        }
        leftNativeAd  = new  com.baidu.mobad.feeds.a(staticActivity, codeId,
                new  com.baidu.mobad.feeds.a.a_2() {
                    @Override
                    public void a(NativeErrorCode errorCode) {
                        Log.w("==========", "onNativeFail reason:" + errorCode.name());
                    }
                    @Override
                    public void a(final List<NativeResponse> responses) {
                        // Only the first response is used. Title and description replace the
                        // layout's texts only when they are non-empty, so otherwise the inflated
                        // defaults stay.
                        if (null != responses && responses.size() > 0) {
                            final  NativeResponse nr = responses.get(0);
                            Log.e("====tag==",responses.size()+"=="+nr.c());
                            showBanner();
                            staticImage.setVisibility(View.INVISIBLE);
                            nr.a(rl);
                            TextView tvTitle = rl.findViewById(R.id.tv_title);
                            TextView tvDesc = rl.findViewById(R.id.tv_mark);
                            String title =  nr.a();
                            String desc =  nr.b();
                            if (title!=null && title.length()>0){
                                tvTitle.setText(nr.a());
                            }
                            if (desc!=null && desc.length()>0){
                                tvDesc.setText(nr.b());
                            }
                            rl.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    nr.b(view);
                                }
                            });

                        }
                    }
                });

        com.baidu.mobad.feeds.d adParams = (new  com.baidu.mobad.feeds.d.a())
                .a(1)
                .a();
        leftNativeAd.a(adParams);
    }
    /**
     * The close button is wired before the request, so it works even when the request fails.
     * Pressing it calls hideBanner, which hides all placeholders and the fallback image.
     */
    private void loadBaiduCloseNative(String appId,String codeId,RelativeLayout rl) {
        a_2.a(staticActivity, appId);
        if (null != rightNativeAd) {
            rightNativeAd.a();
            rightNativeAd = null;
        }
        final ImageView imageView = rl.findViewById(R.id.iv_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBanner();
            }
        });
        rightNativeAd  = new  com.baidu.mobad.feeds.a(staticActivity, codeId,
                new  com.baidu.mobad.feeds.a.a_2() {
                    @Override
                    public void a(NativeErrorCode errorCode) {
                        Log.w("==========", "onNativeFail reason:" + errorCode.name());
                        // On failure only the close button disappears; the slot keeps whatever the
                        // inflated layout shows.
                        imageView.setVisibility(View.GONE);
                    }
                    @Override
                    public void a(final List<NativeResponse> responses) {
                        if ((null != responses) && (responses.size() > 0)) {
                            imageView.setVisibility(View.VISIBLE);
                            final  NativeResponse nr = responses.get(0);
                            Log.e("====tag==",responses.size()+"=22="+nr.c());
                            showBanner();
                            staticImage.setVisibility(View.INVISIBLE);
                            nr.a(rl);
                            // This local shadows the close button from here on: the visibility
                            // line above acts on iv_close, while the image lines below act on the
                            // ad image view.
                            ImageView imageView = rl.findViewById(R.id.zmt_item_ad_imageView1);

                            // A null or empty c() falls back to the banner_bg drawable instead of
                            // a Glide load.
                            if (nr.c() != null && !nr.c().equals("")) {
                                Glide.with(staticActivity).load(nr.c()).into(imageView);
                            } else {
                                imageView.setImageResource(R.drawable.banner_bg);
                            }
                            rl.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    nr.b(view);
                                }
                            });

                        }
                    }
                });

        com.baidu.mobad.feeds.d adParams = (new  com.baidu.mobad.feeds.d.a())
                .a(1)
                .a();
        rightNativeAd.a(adParams);
    }

    /******************* 穿山甲Bnaner *****************/
    private void loadTTNativeBanners(String appId, String codeId1, String codeId2) {
        // Each placeholder gets its own inflated pair, filled one after another on the calling
        // thread.
        int len = staticViews.size();
        for (int i = 0; i < len; i++) {
            final  LinearLayout banner = prepareBannerLayout(staticViews.get(i));
            fillTTPair(appId,codeId1,codeId2,banner);
        }
    }
    /**
     * Same layout as fillDualNative, but both slots receive express ads, and
     * AppHelper.requestPermissionIfNecessary is called once per placeholder before the two loads.
     */
    private void fillTTPair(String appId, String codeId, String codeId2, LinearLayout container) {
        container.removeAllViews();
        View baseView = LayoutInflater.from(staticActivity).inflate(R.layout.view_banner, null);
            container.addView(baseView);

        AppHelper.get().requestPermissionIfNecessary(staticActivity);
        RelativeLayout rl1 = baseView.findViewById(R.id.rel_left);
        RelativeLayout rl2 = baseView.findViewById(R.id.rel_right);

        loadTTExpressBanner(appId,codeId,rl1);
        loadTTCloseBanner(appId,codeId2,rl2);
    }

    /**
     * Clearing the slot first removes the inflated left-side views. Each call creates a new
     * TTAdNative and asks for one ad with accepted width 230. Errors are only logged and leave the
     * slot empty. This path never calls showBanner.
     */
    private void loadTTExpressBanner(String appId,String codeId,RelativeLayout rl) {
        rl.removeAllViews();
        Log.e("====tag==",appId+"==22=="+codeId);
        TTAdSdk.getAdManager().createAdNative(staticActivity)
                .loadNativeExpressAd(new AdSlot.Builder()
                                .setCodeId(codeId)
                                .setSupportDeepLink(true)
                                .setAdCount(1)
                            .setExpressViewAcceptedSize(230, 0)
                                .build(),
                        new TTAdNative.NativeExpressAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                Log.e("====tag==",code+"==33=="+message);
                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                if(ads == null || ads.size() ==0) {
                                    return;
                                }
                                Log.e("====tag==",ads.size()+"==44==");
                                renderExpressAd(rl,ads);
                            }
                        });
    }
    /**
     * The view is added only in onRenderSuccess, after render() at the end has run. Two exact
     * heights get negative margins that shift the ad up and left: 126 at density 3 gives -16 dp,
     * so -48 + 0.5 = -47.5 → -47 px. Any other height keeps zero margins.
     */
    private void renderExpressAd(RelativeLayout rl,List<TTNativeExpressAd> ads) {
        TTNativeExpressAd mTTAd = ads.get(0);
        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("==loadFeedAd","广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("==loadFeedAd","广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i("==loadFeedAd","$msg code:$code");
            }

            @Override
            public void onRenderSuccess(final View view, final float width,final float height) {
                Log.i("==loadFeedAd","渲染成功"+width+"=="+height);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (height==126){
                    params.topMargin = dpToPx(staticActivity, -16);
                    params.leftMargin = dpToPx(staticActivity, -16);
                }else if (height==76){
                    params.topMargin = dpToPx(staticActivity, -10);
                    params.leftMargin = dpToPx(staticActivity, -10);
                }
                rl.addView(view,params);
            }

            @Override
            public void onAdDismiss() {
            }
        });
        mTTAd.render();
    }

    /**
     * iv_close is looked up before removeAllViews detaches it, and the listener set here stays on
     * the view when it is added back.
     */
    private void loadTTCloseBanner(String appId, String codeId, RelativeLayout rl) {
        final ImageView imageView = rl.findViewById(R.id.iv_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBanner();
            }
        });
        rl.removeAllViews();
        // The close button stays in the slot; the ad goes beneath it.
        rl.addView(imageView);
        Log.e("====tag==",appId+"==22=="+codeId);
        TTAdSdk.getAdManager().createAdNative(staticActivity)
                .loadNativeExpressAd(new AdSlot.Builder()
                                .setCodeId(codeId)
                                .setSupportDeepLink(true)
                                .setAdCount(1)
                                .setExpressViewAcceptedSize(90, 0)
                                .build(),
                        new TTAdNative.NativeExpressAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                Log.e("====tag==",code+"==33=="+message);
                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                if(ads == null || ads.size() ==0) {
                                    return;
                                }
                                Log.e("====tag==",ads.size()+"==44==");
                                // The close button and all placeholders become visible once an ad
                                // list arrives, before rendering has finished.
                                imageView.setVisibility(View.VISIBLE);
                                showBanner();
                                renderCloseExpressAd(rl,ads);
                            }
                        });
    }

    private void renderCloseExpressAd(RelativeLayout rl,List<TTNativeExpressAd> ads) {
        TTNativeExpressAd mTTAd = ads.get(0);
        Log.i("==loadFeedAd","=55===getImageMode=="+mTTAd.getImageMode());
        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("==loadFeedAd","广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("==loadFeedAd","广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i("==loadFeedAd","$msg code:$code");
            }

            @Override
            public void onRenderSuccess(final View view, final float width, final float height) {
                Log.i("==loadFeedAd","渲染成功"+width+"=11="+height);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Height 30 shifts the ad up and right by 10 dp, height 70 shifts it up by 16 dp,
                // and any other height keeps no margin; the comparisons are exact float equality.
                if (height==30){
                    params.topMargin = dpToPx(staticActivity, -10);
                    params.rightMargin = dpToPx(staticActivity, -10);
                }else if (height==70){
                    params.topMargin = dpToPx(staticActivity, -16);
                }
                rl.addView(view,0,params);
            }

            @Override
            public void onAdDismiss() {
            }
        });
        mTTAd.render();
    }







    /******************* 百度-穿山甲 *****************/
    private void loadMixedBanners(String appId, String codeId1, String codeId2, String codeId3) {
        // Parameter names do not follow their roles here: fillMixedBanners hands appId and codeId
        // to the express loader, and codeId2 and codeId3 to the native loader as its app id and
        // code.
        int len = staticViews.size();
        for (int i = 0; i < len; i++) {
            final  LinearLayout banner = prepareBannerLayout(staticViews.get(i));
            fillMixedBanners(appId,codeId1,codeId2,codeId3,banner);
        }
    }
    private void fillMixedBanners(String appId, String codeId, String codeId2, String codeId3, LinearLayout container) {
        container.removeAllViews();
        View baseView = LayoutInflater.from(staticActivity).inflate(R.layout.view_banner, null);
        container.addView(baseView);

        AppHelper.get().requestPermissionIfNecessary(staticActivity);

        RelativeLayout rl1 = baseView.findViewById(R.id.rel_left);
        RelativeLayout rl2 = baseView.findViewById(R.id.rel_right);

        loadTTExpressBanner(appId,codeId,rl1);
        loadBaiduCloseNative(codeId2,codeId3,rl2);
    }

}
