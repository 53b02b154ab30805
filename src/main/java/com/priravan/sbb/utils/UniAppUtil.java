/*
 * Opens a tool by id, either as a uni mini-program or as a native activity built from its URL. For
 * mini-programs, openUniAppWithUrl takes the app id from the .wgt file name and compares the
 * server version with the installed one. It then either opens the installed copy directly, or
 * deletes the old files, downloads the package through DownloadManager, releases it into the SDK
 * run path on completion and opens it. The context and realAppId fields are set along this path
 * and read by later callbacks, so an open entry point must run before the other methods. pushView
 * is exposed to mini-program script to start native activities.
 */
package com.priravan.sbb.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.priravan.sbb.config.BaseConfig;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.UniToolModel;
import com.priravan.sbb.ui.activity.WebViewActivity;
import com.priravan.sbb.weight.ShowToastDialog;
import com.priravan.sbb.weight.TipDialog;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;
import java.util.Date;

import org.json.JSONException;

public class UniAppUtil extends UniModule {

    private static final String TAG = "UniAppUtil";
    private UniToolModel uniToolModel = new UniToolModel();
    /**
     * Holds the SDK id from the latest openUniAppWithUrl call; releaseWgtToRunPath and
     * openUniAppWithAppId use it rather than their appId argument.
     */
    private String realAppId;
    /**
     * Set by both open entry points; every later step, including the download receiver and the
     * deploy callback, uses it.
     */
    private Context context;

    private Date date = new Date();


    /**
     * 打开uni应用
     *
     * @param id
     * @param context
     */
    public void openUniAppWithId(int id, Context context) {
        this.context = context;
        uniToolModel.getToolWithId(id, new OnNewResponseListener<UniToolModel>() {
            @Override
            public void OnSuccessCallback(UniToolModel uniTool) throws JSONException {
                // Type 1 is run as a mini-program; any other type is treated as a native-page URL.
                if (uniTool.getType() == 1) {//uni
                    String appUrl = uniTool.getUrl();
                    int version = uniTool.getVersion();
                    String redirectPath = null;
                    // A redirect path is passed only when the start page is enabled; otherwise it
                    // stays null and openUniAppWithAppId opens with an empty path.
                    if (uniTool.isStartPage()) {
                        redirectPath = uniTool.getStartPageUrl();
                    }
                    openUniAppWithUrl(appUrl, version, redirectPath);
                } else {//原生页面
                    try {
                        //使用 URI 进行解析
                        Uri uri = Uri.parse(uniTool.getUrl());
                        // 获取host作为页面名
                        String path = uri.getHost();
                        Intent intent = new Intent();
                        // Example: a URL with host "order" and query "id=5" gives action
                        // "orderActivity" with the string extra id="5".
                        intent.setAction(path + "Activity");

                        // 循环获取 URI 中的参数
                        for (String key : uri.getQueryParameterNames()) {
                            intent.putExtra(key, uri.getQueryParameter(key));
                        }
                        // This is an implicit-action start; if no activity matches, the exception
                        // is caught below and shown as a toast.
                        context.startActivity(intent);
                    } catch (Exception e) {
                        ShowToastDialog.showShortToast(context, "跳转详情失败：" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnFailedCallback(String message) {
                ShowToastDialog.showShortToast(context, "获得指定小程序失败：" + message);
                Log.d(TAG, "OnFailedCallback: 获得指定uni失败：" + message);
            }
        });
    }

    /**
     * 打开uniApp
     *
     * @param appUrl
     * @param version
     * @param redirectPath
     * @param context
     * @throws JSONException
     */
    public void openUniApp(String appUrl, int version, String redirectPath, Context context) throws JSONException {
        this.context = context;
        // Any URL containing ".wgt" takes the mini-program route; an empty redirect path is turned
        // into null before it is passed on.
        if (appUrl.indexOf(".wgt") > -1) {//uni部署
            String path = redirectPath.equals("") ? null : redirectPath;
            openUniAppWithUrl(appUrl, version, path);
        } else {//原生页面
            try {
                WebViewActivity webViewActivity = new WebViewActivity();
                webViewActivity.openPage(appUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转uni应用
     *
     * @param appUrl
     * @param version
     * @param redirectPath
     */
    public void openUniAppWithUrl(String appUrl, int version, String redirectPath) throws JSONException {
        // Example: a URL ending in "/UNIABC.wgt" gives appId "UNIABC" and realAppId "__UNI__ABC";
        // replace rewrites every "UNI" in the name.
        String appId = appUrl.substring(appUrl.lastIndexOf("/") + 1, appUrl.indexOf(".wgt"));
        realAppId = appId.replace("UNI", "__UNI__");
        if (DCUniMPSDK.getInstance().isExistsApp(realAppId)) {
            // The SDK's "code" version is compared as an integer; a server version that is equal
            // or lower runs the installed copy without downloading.
            int localVersion = DCUniMPSDK.getInstance().getAppVersionInfo(realAppId).getInt("code");
            if (version <= localVersion) {//版本未更新则直接部署运行
                openUniAppWithAppId(appId, redirectPath);
                return;
            }
            // A newer server version first clears the old download folder and the SDK files whose
            // paths contain appId.
            deleteFile(DCUniMPSDK.getInstance().getAppBasePath(context), appId);//删除原来的资源
        }
        // Creates UniApp/appId under the external files directory, the same folder the request
        // below saves appId.wgt into, so releaseWgtToRunPath finds the file there.
        String filePath = getUniWgtFilePathWithAppId(appId);//文件路径

        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appUrl));
            request.setDestinationInExternalFilesDir(context, "UniApp", appId + "/" + appId + ".wgt");
            request.allowScanningByMediaScanner();
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // Completion broadcasts arrive for every download in the system, so the receiver
            // compares each one against this enqueue id.
            long id = downloadManager.enqueue(request);
            // 注册广播接收器接收请求状态
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The filter also admits airplane-mode changes, but those fail this action
                    // check and are ignored.
                    if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        if (downloadId == id) {
                            // 下载请求已完成，可以进行相应的操作
                            Log.d(TAG, "onReceive: 下载完成");
                            // The receiver unregisters itself only after its own download; until
                            // then it stays registered on the given context.
                            releaseWgtToRunPath(filePath, appId, redirectPath);

                            // 取消注册广播接收器
                            context.unregisterReceiver(this);
                        }
                    }
                }
            };
            // 注册广播接收器
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            context.registerReceiver(receiver, filter);

        } catch (Exception e) {
            Log.d(TAG, "openUniAppWithUrl: 地址下载错误" + e.getMessage());
        }
    }

    /**
     * 部署应用
     *
     * @param filePath
     * @param appId
     * @param redirectPath
     */
    public void releaseWgtToRunPath(String filePath, String appId, String redirectPath) {
        UniMPReleaseConfiguration configuration = new UniMPReleaseConfiguration();
        // Builds the same path the download used: filePath/appId.wgt.
        configuration.wgtPath = filePath + "/" + appId + ".wgt";
        configuration.password = "WGT_PASSWORD_PLACEHOLDER";

        DCUniMPSDK.getInstance().releaseWgtToRunPath(realAppId, configuration, new IUniMPReleaseCallBack() {
            @Override
            public void onCallBack(int code, Object result) {
                // Code 1 is the SDK's success result; the app then opens with the redirect path
                // from the original call.
                if (code == 1) {//部署成功
                    openUniAppWithAppId(appId, redirectPath);
                } else {
                    ShowToastDialog.showShortToast(context, "小程序失败部署失败：" + code + "--" + result);
                    Log.d(TAG, "onCallBack: 部署失败地址：" + code);
                    Log.d(TAG, "onCallBack: 部署失败地址：" + result);
                }
            }
        });
    }

    /**
     * 通过实际文件名部署uni
     *
     * @param appId
     * @param redirectPath
     */
    public void openUniAppWithAppId(String appId, String redirectPath) {
        try {
            String newPath = "";
            if (redirectPath != null) newPath = redirectPath;
            UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
            // The current token and the app's version name are handed to the mini-program as
            // launch data.
            configuration.extraData.put("token", Constant.TOKEN);
            configuration.extraData.put("version", BaseConfig.getVersionName());

            configuration.redirectPath = newPath;
            // If the SDK is not initialized, the method shows a toast instead of opening the app.
            if (DCUniMPSDK.getInstance().isInitialize()) {
                DCUniMPSDK.getInstance().openUniMP(context, realAppId, configuration);
            } else {
                ShowToastDialog.showShortToast(context, "打开小程序失败");
                Log.d(TAG, "openUniAppWithAppId: 打开失败：小程序初始化失败");
            }

        } catch (Exception e) {
            ShowToastDialog.showShortToast(context, "打开小程序失败：" + e.getMessage());
            Log.d(TAG, "openUniAppWithAppId: 打开uni失败：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 得到最新文件路径
     *
     * @param appId
     * @return
     */
    public String getUniWgtFilePathWithAppId(String appId) {
        String absolutePath = getUniWgtDic() + "/" + appId;
        // Because the folder is created here, deleteFile's "not found" branch for this folder is
        // reached only if creation fails.
        new File(absolutePath).mkdirs();
        return absolutePath;
    }

    /**
     * 获取文件路径
     *
     * @return
     */
    public String getUniWgtDic() {
        File externalFilesDir = context.getExternalFilesDir(null);
        // UniApp under the app's external files directory is the root for all downloaded packages,
        // one subfolder per appId.
        return externalFilesDir.getAbsolutePath() + "/UniApp";
    }

    /**
     * 删除原有资源
     *
     * @param basePath
     * @param fileName
     * @return
     */
    public String deleteFile(String basePath, String fileName) {
        // First pass: inside the download folder, delete entries whose path contains fileName,
        // then the folder itself. Second pass: under the SDK base path, recursively clear entries
        // whose path contains fileName. The result is always an empty string.
        String filePathWithAppId = getUniWgtFilePathWithAppId(fileName);
        Log.d(TAG, "deleteFile: 删除资源文件路径：" + filePathWithAppId);
        File file = new File(filePathWithAppId);
        if (!file.exists()) {
            Log.d(TAG, "deleteFile: 删除资源文件：未找到父文件");
        } else {
            for (File f : file.listFiles()) {
                if (f.getAbsolutePath().indexOf(fileName) > -1) {
                    f.delete();
                }
            }
            file.delete();
            Log.d(TAG, "deleteFile: 删除资源文件成功");
        }

        File baseDir = new File(basePath);
        if (!baseDir.exists()) {
            Log.d(TAG, "deleteFile: 删除文件：未找到父文件" + basePath);
        } else {
            for (File f : baseDir.listFiles()) {
                String absolutePath = f.getAbsolutePath();
                if (absolutePath.indexOf(fileName) > -1) {
                    deleteFiles(absolutePath);
                }
            }
        }

        return "";
    }

    /**
     * 删除文件夹
     *
     * @param path
     */
    public void deleteFiles(String path) {
        File file = new File(path);
        Log.d(TAG, "deleteFiles: 删除成功路径：" + path);
        // A missing path or a plain file is deleted directly. For a directory, each child is
        // cleared recursively and then deleted, while the directory passed in stays, now empty.
        if (!file.exists() || !file.isDirectory()) {
            boolean deleted = file.delete();
            Log.d(TAG, "deleteFiles: 删除成功：" + deleted + "    " + file.getAbsolutePath());

        } else {
            for (File f : file.listFiles()) {
                deleteFiles(f.getAbsolutePath());
                f.delete();

            }
        }
    }

    /**
     * 查询数据
     *
     * @param downloadId
     */
    private void queryFileName(long downloadId) {
        Log.d(TAG, "queryFileName: 地址下载id：" + downloadId);
        // Looks up the local URI recorded for the download id and only logs it.
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int fileNameIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI);
            String fileName = cursor.getString(fileNameIndex);
            Log.d(TAG, "queryFileName: 地址下载和名称：" + fileName);

        }

    }

//    原生页面

    /**
     * 跳转原生页面
     *
     * @param path
     * @param extData
     */
    @UniJSMethod(uiThread = true)
    public void pushView(String path, JSONObject extData) {
        Intent intent = new Intent();
        // The action is built as in openUniAppWithId's native branch: path "order" gives
        // "orderActivity". Each extData value is passed as its toString form, and the activity
        // starts from the mini-program's own context rather than the context field.
        intent.setAction(path + "Activity");

        try {
            for (String key : extData.keySet()) {
                Log.d(TAG, "pushView: 参数参数：" + key);
                intent.putExtra(key, extData.get(key).toString());
            }
            mUniSDKInstance.getContext().startActivity(intent);

        } catch (Exception e) {
            Log.d(TAG, "openActivity: uni跳转原生失败：" + e.getMessage());
            TipDialog.TipDialog(mUniSDKInstance.getContext(), Constant.TIP_ONLY_TEXT, "跳转新页面失败：" + e.getMessage(), 1500);
            e.printStackTrace();
        }
    }
}
