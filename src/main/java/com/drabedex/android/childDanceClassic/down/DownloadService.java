/*
 * Handles download commands that arrive as start-service intents. Static helpers such as
 * sendDownload, sendCancel and sendAlertShow pack an action string and extras into an intent, and
 * onStartCommand reads them back and dispatches on the action. Work on downloads goes to the
 * DownloadManager instance that onCreate fetches and onDestroy pauses in full. startDownload
 * builds each request with a target folder worked out from the stored download path. The alert and
 * complete actions are only relayed as local broadcasts to receivers in this app.
 */
package com.drabedex.android.childDanceClassic.down;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.drabedex.android.childDanceClassic.common.CommonUtils;
import com.drabedex.android.childDanceClassic.domain.FileModel;
import com.drabedex.android.childDanceClassic.download.DownloadManager;
import com.drabedex.android.childDanceClassic.download.DownloadRequest;
import com.drabedex.android.childDanceClassic.download.DownloadRequestBuilder;

import java.io.File;

public class DownloadService extends Service {
    static final String TAG = DownloadService.class.getSimpleName();
    /**
     * Folder for saved videos; it is static, so every instance shares it, and both onCreate and
     * startDownload overwrite it with the same derived path.
     */
    static File videoDir;
   
    private NotificationManagerCompat notificationManager;
    private DownloadManager downloadManager;

    private void startDownload(int position, FileModel fileModel, String tag) {

        // The file name is CommonUtils.toFileName of the URL with the fixed ".mp4.download" suffix
        // appended.
        String keyName=CommonUtils.toFileName(fileModel.getUrl())+".mp4.download";
        String downpath=CommonUtils.getDownloadPath(this);
        // An empty stored path falls back to the default path. A storage-style path is resolved
        // and then has every "/qinbao" removed, so the "qinbao/mp4" appended below is not nested
        // under a second "qinbao".
        if (downpath.length()==0) {
            downpath = CommonUtils.getDefaultPath();
        }else{
            if (CommonUtils.isStoragePath(downpath)){
                downpath = CommonUtils.resolvePath(downpath,this);
                downpath=downpath.replace("/qinbao","");
                System.out.println("=================downpath33="+downpath);
            }
        }
        System.out.println("=================downpath22="+downpath);
        // The folder is recomputed on every request, so a stored path changed since onCreate
        // applies to the next download; unlike onCreate, no folder is created here.
        videoDir = new File(downpath, "qinbao/mp4");/*保存视频文件夹*/
        // The request and tag go to the manager with a new DownloadCallback per request, which is
        // given the list position, the model, the notification manager and the application
        // context.
        DownloadRequest request = new DownloadRequestBuilder()
                .setName(keyName)
                .setUrl(fileModel.getUrl())
                .setFolder(videoDir)
                .build();
        /*创建新的下载任务*/
        downloadManager.download(request, tag,new DownloadCallback(position, fileModel, notificationManager,getApplicationContext()));
    }
    
    /** 启动下载服务 */
    public static void sendDownload(Context context, int position, String tag, FileModel fileModel) {
    	 // The action string and extra keys must match those tested in onStartCommand; the model
    	 // is read back there with getSerializableExtra and a cast.
    	 Intent intent = new Intent(context, DownloadService.class);
         intent.setAction("com.drabedex.android.childDanceClassic:action_download");
         intent.putExtra("extra_position", position);
         intent.putExtra("extra_tag", tag);
         intent.putExtra("extra_app_info", fileModel);
         context.startService(intent);
    }
    

	/** 下载完毕 */
	 public static void sendComplete(Context context, FileModel fileModel) {
	  // Position is always 0 here; onStartCommand only forwards the model to broadcastComplete,
	  // which puts its own position 0 into the broadcast.
	  Intent intent = new Intent(context, DownloadService.class);
	  intent.setAction("com.drabedex.android.childDanceClassic:action_Complete");
	  intent.putExtra("extra_position", 0);
	  intent.putExtra("extra_app_info", fileModel);
	  context.startService(intent);
	 }
	 
    /** 发送取消下载的命令 */
    public static void sendCancel(Context context, String tag) {
        // Only the tag is sent, so onStartCommand sees position 0 and a null model; cancelDownload
        // uses the tag alone.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.drabedex.android.childDanceClassic:action_cancel");
        intent.putExtra("extra_tag", tag);
        context.startService(intent);
    }


    /** 任务在运行时：有其他任务则暂停其他任务，否则开始下载；不在运行时恢复该任务，未持有则开始下载 */
    private void pauseOthersAndDownload(int position, FileModel fileModel, String tag) {
        // The tag is mapped to its URL before the running check. If it is running and the manager
        // holds other tasks, those are paused and this one runs on. A task that the manager does
        // not hold is started; one that it holds but is not running is resumed by tag.
        String url = downloadManager.getUrl(tag);
        if (downloadManager.isRunning(url)) {
        	System.out.println("==============11==");
        	if(downloadManager.getTasks().size()>1){
        		System.out.println("==============22==");
        		// Other tasks are matched by comparing each entry of getTasks with the tag, while
        		// the running check above used the URL looked up for that tag.
        		for (String other : downloadManager.getTasks()) {
        			if (!other.equals(tag)) {
        				downloadManager.pause(other);
        			}
        		}
        	}
        	else{
        		System.out.println("==============33==");
            startDownload(position, fileModel, tag);
        	}
        } else if (url == null) {
            startDownload(position, fileModel, tag);
        } else {
        	System.out.println("==============44==");
            downloadManager.resume(tag);
        }

    }

    /** 发送显示提示的命令 */
    public static void sendAlertShow(Context context, String tag) {
        // Uses the same action string that broadcastAlert sends, so the service relays the tag as
        // a local broadcast under that action.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.drabedex.android.childDanceClassic:action_alert_show");
        intent.putExtra("extra_tag", tag);
        context.startService(intent);
    }

    /**
     * These four helpers pass the tag, or nothing, straight to the manager.
     */
    private void pauseDownload(String tag) {
        downloadManager.pause(tag);
    }

    private void pauseAll() {
        downloadManager.pauseAll();
    }

    private void cancelDownload(String tag) {
        downloadManager.cancel(tag);
    }

    private void cancelAll() {
        downloadManager.cancelAll();
    }
  

	/** 广播下载完毕 */
	void broadcastComplete(FileModel fileModel) {
	    // Sent through LocalBroadcastManager, so only receivers registered with it in this process
	    // get the model; position is fixed at 0.
	    Intent intent = new Intent();
	    intent.setAction("com.drabedex.android.childDanceClassic:action_download_broad_cast");
		intent.putExtra("extra_app_info", fileModel);
		intent.putExtra("extra_position", 0);
		LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
	}
    
    void broadcastAlert(String tag) {
      Intent intent = new Intent();
      intent.setAction("com.drabedex.android.childDanceClassic:action_alert_show");
      intent.putExtra("extra_tag", tag);
      LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
    }

    /**
     * Started-only service; returning null means clients cannot bind to it.
     */
    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public void onCreate() {
        super.onCreate();
        downloadManager = DownloadManager.getInstance();
        
        notificationManager =NotificationManagerCompat.from(getApplicationContext());

        // Same folder derivation as in startDownload, but here the folder is also created when it
        // does not exist yet.
        String downpath=CommonUtils.getDownloadPath(this);
        
        if (downpath.length()==0) {
        	downpath = CommonUtils.getDefaultPath();
        }else{
            if (CommonUtils.isStoragePath(downpath)){
            	downpath = CommonUtils.resolvePath(downpath,this);
            	downpath=downpath.replace("/qinbao","");
            }
        }
        
        videoDir = new File(downpath, "qinbao/mp4");

        if(!videoDir.exists())
          {
            videoDir.mkdirs();
          }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Every task is paused when the service is destroyed.
        downloadManager.pauseAll();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // A missing extra gives position 0, and null for fileModel and tag.
            int position = intent.getIntExtra("extra_position", 0);
            FileModel fileModel = (FileModel) intent.getSerializableExtra("extra_app_info");
            String tag = intent.getStringExtra("extra_tag");

            // Actions are matched by exact string, and an unknown action does nothing. The
            // download and pause_all_other branches use position, model and tag; the others use
            // only the tag or only the model.
            if (action.equals("com.drabedex.android.childDanceClassic:action_download")) {
                startDownload(position, fileModel, tag);
            } else if (action.equals("com.drabedex.android.childDanceClassic:action_pause")) {
                pauseDownload(tag);
            } else if (action.equals("com.drabedex.android.childDanceClassic:action_cancel")) {
                cancelDownload(tag);
            } else if (action.equals("com.drabedex.android.childDanceClassic:action_pause_all")) {
                pauseAll();
            } else if (action.equals("com.drabedex.android.childDanceClassic:action_cancel_all")) {
                cancelAll();
            } else if (action.equals("com.drabedex.android.childDanceClassic:action_pause_all_other")) {
                pauseOthersAndDownload(position, fileModel, tag);
            } else if (action.equals("com.drabedex.android.childDanceClassic:action_alert_show")) {
                broadcastAlert(tag);
            }else if (action.equals("com.drabedex.android.childDanceClassic:action_Complete")) {
            	broadcastComplete(fileModel);
            }
        }
        // Returning the superclass result keeps the platform's default restart behaviour for a
        // started service.
        return super.onStartCommand(intent, flags, startId);
    }
}
