/*
 * Shows a splash image, makes sure the phone-state, storage and fine-location permissions are held
 * (on API 23 and up), then routes onward. If the "my_update1" preference is 0 it opens
 * MyUpdateActivity after one second. Otherwise it restarts pending downloads and reads a splash ad
 * slot from the "ads_3" preference. It then either requests that ad through a ZadSplashWorker or
 * opens MainActivity after two seconds. A denied request sends the user to the app settings page,
 * and coming back from it runs the permission check again.
 */
package com.drabedex.android.erge;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabedex.android.childDanceClassic.common.CommonUtils;
import com.drabedex.android.childDanceClassic.domain.FileModel;
import com.drabedex.android.childDanceClassic.down.DownloadService;
import com.drabedex.android.childDanceClassic.down.ServiceSongData;
import com.drabedex.android.childDanceClassic.internal.util.LogUtil;
import com.drabedex.android.childDanceClassic.db.DbHelper;
import com.drabedex.android.songsgroup2.R;
import com.ixvotix.sdk.Oapi.ZadSdkApi;
import com.ixvotix.sdk.Oapi.work.ZadSplashWorker;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity  {

	/**
	 * Kept in a field so the worker is still referenced after runSplashFlow returns while its ad
	 * request is pending.
	 */
	ZadSplashWorker splashWorker;
	private ImageView rootBaseImage;
	FrameLayout rootFrame;
	TextView textView;
	FrameLayout rootBase;

	/**
	 * Returns false at the first denied entry; an empty results array yields true.
	 */
	private boolean allPermissionsGranted(int[] grantResults) {
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}


	private void initViews() {
        rootFrame= findViewById(R.id.root_frame);
		rootBase= findViewById(R.id.root_base);
		rootBaseImage= findViewById(R.id.root_base_iv);
		rootBaseImage.setImageResource(R.drawable.splash);

	}



	/**
	 * Only missing permissions are requested, so a partial grant asks just for the rest.
	 */
	private void checkAndRequestPermissions() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// 低于23  不需要特殊处理
			startSplash();
			return;
		}
		// 检查该权限是否已经获取
		List<String> listPermissions = new ArrayList<String>();
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			//设备信息
			listPermissions.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			//存储
			listPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			//定位信息
			listPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (listPermissions.size() == 0) {
			//说明权限已经拿到
			startSplash();
		} else {
			// 如果没有授予该权限，就去提示用户请求
			String[] permissions = new String[listPermissions.size()];
			listPermissions.toArray(permissions);
			// Request code 1024 is matched both in onRequestPermissionsResult and in
			// onActivityResult.
			requestPermissions(permissions, 1024);
		}
	}

	private void startSplash() {
		runSplashFlow();
	}

	/**
	 * Opens the main activity and closes this activity.
	 */
	final void openMainActivity() {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	void runSplashFlow() {
		LogUtil.log("====WelcomeActivity=====");
		// A stored value of 0 diverts to MyUpdateActivity, and the download resume and ad logic
		// below are skipped.
		if (CommonUtils.getIntPreference(this, "my_update1") == 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtil.log("====WelcomeActivity2=====");
					stopService(new Intent(SplashActivity.this, ServiceSongData.class));
					Intent intent = new Intent(SplashActivity.this, MyUpdateActivity.class);
					startActivity(intent);
					finish();
				}
			}, 1000);
		} else {
			// Rows with states 0 and progress -1 are handed back to DownloadService, each with its
			// list index as the second argument.
			List<FileModel> unfinishList = DbHelper.queryFiles(this, " states = 0 and progress = -1 ", null);
			for (int i = 0; i < unfinishList.size(); i++) {
				FileModel fileModel = unfinishList.get(i);
				DownloadService.sendDownload(this, i, fileModel.getUrl(), fileModel);
			}
			int splashAdType = 0;
			String splashAdId = "";
			String adsContent = CommonUtils.getStringPreference(this, "ads_3");
			// 第二段格式为 类型,id
			String[] adsEntries = adsContent.split(";");
			if (adsEntries.length >=3) {
				String[] splashAd = adsEntries[1].split(",");
				if (splashAd.length == 2) {
					try {
						splashAdType = Integer.parseInt(splashAd[0]);
					} catch (NumberFormatException e) {
						// An unreadable type counts as no splash ad.
					}
					// The id is kept even when the type failed to parse, but type 0 still skips
					// the ad below.
					splashAdId = splashAd[1];
				}
			}
			Log.e("====tag==","===="+adsContent);
			// With no usable type or id, MainActivity opens after a two-second delay.
			if ( splashAdType == 0 || splashAdId == null || splashAdId.length() <= 0 ) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						openMainActivity();
					}
				}, 2000);
				return;
			}
			Log.e("====tag==","===="+splashAdId);
			splashWorker = ZadSdkApi.getSplashAdWorker(this,new SplashAdListener(this), splashAdId);
			// If no worker is returned, MainActivity opens at once rather than after a delay.
			if(splashWorker != null) {
				splashWorker.requestProviderAd();
			} else {
				openMainActivity();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.demo_activity_fake_splash);
		initViews();
		checkAndRequestPermissions();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1024: {
				if (allPermissionsGranted(grantResults)) {
					// The ad SDK is told the permissions changed before the splash flow starts.
					ZadSdkApi.onPermissionUpdate();
					startSplash();
				} else {
					Toast.makeText(SplashActivity.this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
					// After a denial the app's settings page opens; back from it, the permissions
					// are checked again.
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.parse("package:" + getPackageName());
					intent.setData(uri);
					// The same request code brings control back to onActivityResult when the
					// settings page closes.
					startActivityForResult(intent, 1024);
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Grant state is re-read rather than trusting resultCode, since the settings page result
		// does not carry it.
		if (requestCode == 1024) {
			checkAndRequestPermissions();
		}
	}
}
