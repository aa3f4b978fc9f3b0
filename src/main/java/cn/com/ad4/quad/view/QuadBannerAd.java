/*
 * Shows one banner ad inside a RelativeLayout, either as the ad server's own creative in a WebView
 * or as a third-party BannerView. onCreate stores the request settings and asks AdUtils to load. A
 * reply with code 200 goes to SetNative, which shows the first entry of "ads" with an ad label. A
 * reply with code 0 walks the channel list "q" through setGdtBanner. loadState records which path
 * is active: onAttachedToWindow, onTouchEvent and reportClick send show and click reports and run
 * the click action only for the server creative, while the BannerView path forwards the SDK's own
 * click and exposure callbacks to the listener given to onCreate.
 */
package cn.com.ad4.quad.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ad4.quad.base.AdUtils;
import cn.com.ad4.quad.listener.AdResponseListener;
import cn.com.ad4.quad.listener.BooleanCallback;
import cn.com.ad4.quad.listener.QuadBannerAdLoadListener;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuadBannerAd extends RelativeLayout {
    /**
     * First entry of the response's "ads" array, set by SetNative; it holds the report URL lists,
     * action_type, landing_url and the creative fields.
     */
    JSONObject adObject;
    Activity activity;
    /**
     * 0 opens the landing page or deep link and 1 starts a download; any other value gives a click
     * no action.
     */
    int actionType;
    String channelCode;
    /**
     * Coordinates of the last press in pixels of the view that got it; they replace the down
     * placeholders in click report URLs.
     */
    int downX;
    int downY;
    /**
     * Channel entries from "q", each read for its channel code "c" and, for code 99, a placement
     * id "pid".
     */
    JSONArray adList;
    String appId;
    String sourceKey;
    String slotId;
    String extraParams;
    float lat;
    float lng;
    /**
     * Position in adList of the channel entry being tried or about to be tried.
     */
    int adIndex;
    Boolean testMode = false;
    /**
     * Becomes 1 at the first attach, so show reports go out at most once per view.
     */
    private int showState = 0;
    /**0为初始化；1为广告初始化完毕；2为第三方广告初始化完毕*/
    int loadState = 0;
    /**是否使用第三方代码*/
    private Boolean useCustomHtml = false;
    /**点击是否已经上报*/ private Boolean clickReported = false;
    /**
     * Null until onCreate runs; SetNative and the ad callbacks call it without a null check.
     */
    QuadBannerAdLoadListener adListener = null;
    JSONObject response = null;
    /**
     * Sent with every report and download; it stays empty until onCreate fills it.
     */
    String deviceId = "";
    int upX;
    int upY;

    /**
     * An Activity rather than a plain Context is kept because window metrics, permission checks
     * and link opening all use it.
     */
    public QuadBannerAd(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if (showState != 1) {
                if (loadState == 1) {
                    // Each show_report URL is sent on its own thread, away from the UI thread, and
                    // a bad entry only drops that one report.
                    final JSONArray jsonArray = adObject.getJSONArray("show_report");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final int index = i;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    AdUtils.sendReport(jsonArray.get(index).toString(), deviceId);
                                } catch (JSONException ignored) {
                                }
                            }
                        }.start();

                    }
                    // The BannerView (loadState 2) reports its own exposure through onADExposure.
                    adListener.onAdShowed();
                }
                showState = 1;
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // The coordinates are kept in fields, so an up event can pair with the down event of the
        // same gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) ev.getX();
            upY = (int) ev.getY();
        }
        // reportClick is reached only once an up event with a positive x has been recorded, here
        // or by the WebView listener.
        if (upX > 0) {
            reportClick(activity, String.valueOf(downX), String.valueOf(downY),
                    String.valueOf(upX), String.valueOf(upY));
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Click reports go out once per view because of clickReported, but the click action below runs
     * on every call for an image creative. Example: a report URL ending in "x=A_CLK_PNT_DOWN_X"
     * with x1 "12" is sent ending in "x=12".
     */
    final void reportClick(Activity context, final String x1, final String y1, final String x2, final String y2) {
        try {
            if (loadState == 1) {
                if (!clickReported) {
                    final JSONArray jsonArray = adObject.getJSONArray("click_report");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final int index = i;
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        String s = jsonArray.getString(index);
                                        s = s.replace("A_CLK_PNT_DOWN_X", x1).
                                                replace("A_CLK_PNT_DOWN_Y", y1).
                                                replace("A_CLK_PNT_UP_X", x2).
                                                replace("A_CLK_PNT_UP_Y", y2);
                                        AdUtils.sendReport(s, deviceId);
                                    } catch (JSONException ignored) {
                                    }
                                }
                            }.start();
                        }
                    }
                    clickReported = true;
                }
                // Custom HTML handles its own links through shouldOverrideUrlLoading, so only the
                // image creative acts on a click here.
                if (!useCustomHtml) {
                    if (actionType == 0) {
                        // optString gives "" when deepLink is missing, but a missing landing_url
                        // throws, and the catch below skips the action without a report.
                        new DeepLinkOpener().open(context, adObject.optString("deepLink"),
                                adObject.getString("landing_url"),
                                new BooleanCallback() {
                                    @Override
                                    public void onResult(Boolean success) {
                                        success.booleanValue();
                                    }
                                });
                    } else if (actionType == 1) {
                        AdUtils.startDownload(context, adObject, deviceId);
                    }
                }
            }
        } catch (JSONException ignored) {
        }
    }
    /**
     * 得到banner的adParam等详细信息后，于此方法中对控件进行设置
     */
    public void SetNative() {
        // Set before parsing, so the report and click paths treat this view as a server creative
        // from here on.
        loadState = 1;

        try {
            // Only the first ad is used; a missing or empty "ads" array throws and ends in the 204
            // failure below.
            adObject = response.getJSONArray("ads").getJSONObject(0);
            actionType = adObject.optInt("action_type");

            final WebView webView = new WebView(activity);
            // The density is parsed from the string AdUtils returns; with "2.0" the banner further
            // down becomes 640 by 120 px.
            double scale = Double.parseDouble(AdUtils.getScreenDensity(activity));
            webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            WebSettings webSettings = webView.getSettings();
            // Wide viewport with overview mode fits the page to the view width, and JavaScript is
            // on for custom HTML.
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(false);
            webSettings.setBuiltInZoomControls(false); // 缩放
            webSettings.setSupportZoom(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int mDensity = metrics.densityDpi;
            // High, extra-high and TV densities zoom out (FAR), low density zooms in (CLOSE), and
            // medium or any other density uses MEDIUM.
            if (mDensity == DisplayMetrics.DENSITY_HIGH) {
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            } else if (mDensity == DisplayMetrics.DENSITY_LOW) {
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
            } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            } else if (mDensity == DisplayMetrics.DENSITY_TV) {
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            } else {
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            }

            String htmlStr = adObject.optString("html");
            // Without "html" a page is built that shows the first image_url as a contained,
            // centered background; the URL goes through cssUrl because it sits inside url('...')
            // in a double-quoted attribute.
            if (htmlStr.equals("")) {
                htmlStr = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" " +
                        "content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">" +
                        "<style type=\"text/css\">html,body{overflow:hidden;width:100%;height:100%;margin:0;padding:0;}" +
                        "body{background-size:contain;background-position:center;background-repeat:no-repeat;}" +
                        "</style></head><body style=\"background-image:url('"+cssUrl(adObject.getJSONArray("image_url").getString(0))+"')\"></body></html>";
            } else {
                useCustomHtml = true;
            }
            // about:blank is the base URL, so relative links in the HTML have no site to resolve
            // against.
            webView.loadDataWithBaseURL("about:blank", htmlStr, "text/html", "utf-8", null);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                public void onPageFinished(WebView view, String s) {
                    super.onPageFinished(view, s);
                    // The page fades from half to full opacity over 500 ms, and the banner is made
                    // visible as the fade starts.
                    ObjectAnimator oa = ObjectAnimator.ofFloat(webView, View.ALPHA, 0.5f, 1f);
                    oa.setDuration(500);
                    oa.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    oa.start();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    // Only http and https links are taken over; returning true stops the WebView
                    // from navigating, and other schemes return false so the WebView loads them
                    // itself.
                    if (s.startsWith("http://") || s.startsWith("https://")) {
                        webView.stopLoading();
                        // A download starts only when storage write permission is granted; without
                        // it an actionType 1 link is opened like actionType 0, with no deep link.
                        if(actionType==0 || (actionType==1 && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                            new DeepLinkOpener().open(activity, null, s, new BooleanCallback() {
                                @Override
                                public void onResult(Boolean success) {

                                }
                            });
                        }else if (actionType==1) {
                            AdUtils.startDownload(activity, adObject, deviceId);
                        }
                        return true;
                    }
                    return false;
                }
            });

            // Small "ad" label in the bottom-right corner, 16 px above the bottom edge, on a
            // semi-transparent gray background.
            final TextView t = new TextView(activity);
            RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tp.setMargins(0, 0, 0, 16);
            tp.addRule(ALIGN_PARENT_BOTTOM);
            tp.addRule(ALIGN_PARENT_RIGHT);

            t.setLayoutParams(tp);
            t.setTextColor(0xFFFFFFFF);
            t.setPadding(4, 2, 4, 4);
            t.setBackgroundColor(0x95999999);
            t.setText("广告");
            t.setTextSize(10);

            // 320 by 60 units times the density, e.g. 960 by 180 px at density 3.0.
            setLayoutParams(new RelativeLayout.LayoutParams((int)(320 * scale), (int)(60 * scale)));
            addView(webView);
            // Added after the WebView so the label draws on top of it.
            addView(t, tp);

            webView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                    }
                    if (action == MotionEvent.ACTION_UP) {
                        upX = (int) event.getX();
                        upY = (int) event.getY();
                        // An up event with both coordinates positive counts as a click; upX and
                        // upY are then reset to 0 so the next gesture starts clean.
                        if (upX > 0 && upY > 0) {
                            reportClick(activity, String.valueOf(downX), String.valueOf(downY),
                                    String.valueOf(upX), String.valueOf(upY));

                            if (adListener!=null) {
                                adListener.onAdClick();
                            }
                            upX = 0;
                            upY = 0;
                        }
                        // Returning false lets the WebView still handle the touch, so links in
                        // custom HTML reach shouldOverrideUrlLoading.
                        return false;
                    }
                    return false;
                }
            });
            // Called before the page finishes loading; visibility is only set when the fade starts
            // in onPageFinished.
            adListener.onAdReady(this);
        } catch (JSONException e) {
            // Any missing field in the ad, such as image_url for an image creative, is reported as
            // 204.
            adListener.onAdFailed(204, "暂无广告");
        }
    }

    /**
     * Makes a URL fit inside url('...') in the double-quoted style attribute. & becomes &amp; for
     * HTML, and quotes, brackets, backslash, angle brackets, space, control chars and 0x7F become
     * %XX, so the URL cannot close the url() or the attribute. Example: "a b(1)&c" becomes
     * "a%20b%281%29&amp;c". All encoded chars are at most 0x7F, so two hex digits always suffice;
     * chars above 0x7F pass unchanged.
     */
    private static String cssUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '"' || c == '\'' || c == '(' || c == ')' || c == '\\'
                    || c == '<' || c == '>' || c <= 0x20 || c == 0x7F) {
                sb.append('%').append(String.format("%02X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * gwType is passed on to AdUtils; the BannerView fallback calls this method again with gwType
     * 2.
     */
    public void onCreate(final Boolean testMode, String sourceKey, String appId,
                         String slotId, String extraParams, float lat, float lng,
                         int gwType, final QuadBannerAdLoadListener listener) {
        adListener = listener;
        this.testMode = testMode;
        this.deviceId = AdUtils.getDeviceId(activity);

        JSONObject adParam = new JSONObject();
        this.appId = appId;
        this.sourceKey = sourceKey;
        this.slotId = slotId;
        this.extraParams = extraParams;
        this.lat = lat;
        this.lng = lng;
        new AdUtils(activity, testMode, deviceId, slotId, extraParams, lat, lng, gwType, new AdResponseListener() {
            @Override
            public void onFailed(int code, String msg) {
                // Every load failure reaches the listener as 404 with the loader's message.
                listener.onAdFailed(404, msg);
            }

            @Override
            public void onResponse(JSONObject response) {
                QuadBannerAd.this.response = response;
                adIndex=0;
                int code=0;
                try {
                    // A reply without "code" leaves code at 0, and one without "q" leaves adList
                    // null, so it falls through to 204.
                    code = QuadBannerAd.this.response.getInt("code");
                    adList = QuadBannerAd.this.response.optJSONArray("q");
                } catch (JSONException ignored) {}
                // 200 shows the ad from "ads"; 0 reads the channel list "q"; any other code, or 0
                // without channels, is reported as 204.
                if(code==200){
                    SetNative();
                }else if(code==0 && adList!=null && adList.length()>0){
                    // The first channel entry picks the path; "99" switches to the BannerView with
                    // loadState 2.
                    channelCode=adList.optJSONObject(0).optInt("c")+"";
                    if(channelCode.equals("99")) {
                        loadState=2;
                        setGdtBanner();
                    }
                }else{
                        listener.onAdFailed(204,"暂无广告");
                    }
                // Counted up after setGdtBanner has read the entry, so a later onNoAD looks at the
                // next entry.
                adIndex++;
            }
        }).load();
    }

    public void setGdtBanner(){

        // adIndex is the entry being tried: onResponse and onNoAD count it up after this call.
        final BannerView view = new BannerView(activity, ADSize.BANNER,appId, adList.optJSONObject(adIndex).optString("pid"));
        view.setRefresh(0);
        view.setADListener(new AbstractBannerADListener() {

            @Override
            public void onADReceiv() {
                // addView throws if the view already has a parent, so removing it first lets a
                // repeated onADReceiv add it again.
                removeView(view);
                double scale = Double.parseDouble(AdUtils.getScreenDensity(activity));
                // Width is 320 units times the density, and the height wraps the banner, which is
                // centered.
                setLayoutParams(new RelativeLayout.LayoutParams((int) (320*scale), RelativeLayout.LayoutParams.WRAP_CONTENT));
                RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                view.setLayoutParams(params);
                addView(view);
                adListener.onAdReady(QuadBannerAd.this);

            }

            @Override
            public void onNoAD(AdError adError) {
                int code=adError.getErrorCode();
                String msg=adError.getErrorMsg();
                // Every entry has been tried, so the SDK's own error code and message go to the
                // listener.
                if(adList.length()==adIndex){
                    adListener.onAdFailed(code, msg);
                }
                else{
                    String nextChannel="";
                    try {
                        // nextChannel stays "" when the entry is not an object, and then neither
                        // branch below runs.
                        nextChannel=""+adList.getJSONObject(adIndex).optInt("c");
                    } catch (JSONException ignored) {}
                    if(nextChannel.equals("99")){
                        // setGdtBanner runs before the increment, so the new view uses the entry
                        // at the current adIndex.
                        setGdtBanner();
                        adIndex++;
                    }
                    else if(nextChannel.equals("4")){
                        adIndex++;
                        // Channel 4 requests again with gwType 2; onResponse then resets adIndex
                        // to 0 for the new reply.
                        onCreate(testMode,sourceKey,appId,slotId,extraParams,lat,lng,2,adListener);
                    }
                }
            }

            @Override
            public void onADClicked() {
                super.onADClicked();
                // SDK clicks go straight to the listener; reportClick is not used on this path.
                adListener.onAdClick();
            }


            @Override
            public void onADExposure() {
                super.onADExposure();
                // Exposure reported by the SDK stands in for the show reports that
                // onAttachedToWindow sends only for loadState 1.
                adListener.onAdShowed();
            }

        });
        view.loadAD();
    }
}
