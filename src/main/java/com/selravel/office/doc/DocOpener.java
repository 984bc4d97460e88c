/*
 * Downloads a remote document to a local path when no copy is there yet, hands it to an external
 * office app through OfficeLauncher, and relays that app's save and close broadcasts back to the
 * JavaScript callback. The constructor reads every setting from params and gets the local file
 * name and path from DownloadUtils.buildFilePaths. Only when url is non-empty does it run the
 * download-or-open step and register the broadcast receiver. The download runs on a new thread,
 * and on result code A1001 it posts message 293 to handler, which then calls openDocument.
 */
package com.selravel.office.doc;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selravel.office.constants.ConfigKey;
import com.selravel.office.constants.EventId;
import com.selravel.office.constants.ResultKey;
import com.selravel.office.util.DownloadUtils;
import com.selravel.office.wps.OfficeActions;
import com.selravel.office.wps.OfficeLauncher;
import com.selravel.office.reader.ResultCallback;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DocOpener {
    private Context context;
    private String fileType;
    private String fileName;
    /**
     * Name produced by buildFilePaths, not the caller's fileName; this is the name sendResult
     * reports back.
     */
    private String newFileName;
    private String url;
    private JSONObject headers;
    private JSCallback callback;
    private String filePath;
    private ProgressDialog progressDialog;
    private String downloadTitle;
    private String downloadBody;
    private String openMode;
    private Boolean isEditMode;
    /**
     * Held in a field so OfficeReceiver can unregister itself through the outer instance when the
     * document closes.
     */
    private OfficeReceiver receiver;

    public DocOpener(Context context, JSONObject params, JSCallback callback) {
        this.context = context;
        this.callback = callback;
        url = params.getString(ConfigKey.url.name());
        fileType = params.getString(ConfigKey.fileType.name());
        fileName = params.getString(ConfigKey.fileName.name());
        downloadTitle = params.getString(ConfigKey.docDownloadTitle.name());
        // Only a missing key (null) gets the default text; an empty string from params is kept as
        // it is.
        downloadTitle = downloadTitle == null ? "加载文档" : downloadTitle;
        downloadBody = params.getString(ConfigKey.docDownloadBody.name());
        downloadBody = downloadBody == null ? "请稍后..." : downloadBody;
        headers = params.getJSONObject(ConfigKey.docRequestHeaders.name());
        openMode = params.getString(ConfigKey.openMode.name());
        openMode = openMode == null ? "Normal" : openMode;
        // False only when openMode is exactly "ReadOnly"; any other value, including the default
        // "Normal", counts as edit mode.
        isEditMode = !"ReadOnly".equals(openMode);

        // With a null or empty url nothing is built, downloaded, opened or registered, so filePath
        // and newFileName stay null.
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> paths =
                    DownloadUtils.buildFilePaths(context, url, fileName, fileType);
            newFileName = paths.get(ResultKey.newFileName.name());
            filePath = paths.get(ResultKey.filePath.name());
            // When the file already exists, downloadIfMissing opens it at once, before
            // registerReceiver runs in this same constructor call.
            downloadIfMissing();
            registerReceiver();
        }
    }

    private void downloadIfMissing() {
        File file = new File(filePath);
        // A file already present at filePath is reused and the download is skipped.
        if (file.exists()) {
            openDocument();
        } else {
            // The dialog is shown before the thread starts, and the returned instance is passed to
            // downloadFile.
            progressDialog = DownloadUtils.showProgressDialog(context, progressDialog,
                    downloadTitle, downloadBody, true, false);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    DownloadUtils.downloadFile(
                            context, callback, url, newFileName, headers, progressDialog,
                            new ResultCallback() {
                                @Override
                                public void onResult(int code, String msg) {
                                    // Only A1001 leads to opening the document; every other result
                                    // code is ignored here.
                                    if (code == EventId.A1001.getCode()) {
                                        // Posting to handler moves openDocument onto the handler's
                                        // thread instead of whichever thread calls onResult.
                                        handler.sendEmptyMessage(293);
                                    }
                                }
                            });
                }
            }).start();
        }
    }

    private void registerReceiver() {
        receiver = new OfficeReceiver();
        // Five actions are registered, but OfficeReceiver acts only on save, close and the back
        // key; the service and home-key actions are received and ignored.
        IntentFilter filter = new IntentFilter("cn.wps.moffice.service.OfficeService");
        filter.addAction("com.kingsoft.writer.back.key.down");
        filter.addAction("com.kingsoft.writer.home.key.down");
        filter.addAction("cn.wps.moffice.file.save");
        filter.addAction("cn.wps.moffice.file.close");
        context.registerReceiver(receiver, filter);
    }

    private void openDocument() {
        // Option flags handed to OfficeLauncher.open together with the file.
        Bundle bundle = new Bundle();
        bundle.putString("OpenMode", openMode);
        // Revise mode is requested only in edit mode, that is, when openMode is not "ReadOnly".
        if (isEditMode) {
            bundle.putBoolean("EnterReviseMode", true);
        }
        bundle.putBoolean("SendCloseBroad", true);
        bundle.putBoolean("SendSaveBroad", true);
        bundle.putBoolean("HomeKeyDown", true);
        bundle.putBoolean("BackKeyDown", true);
        bundle.putBoolean("SavePath", true);
        bundle.putString("ThirdPackage", "cn.wps.moffice_eng");
        File file = new File(filePath);
        // Checked again because this method also runs after a download; if the file is still
        // absent, nothing is launched.
        if (file.exists()) {
            OfficeLauncher.open(context, file, bundle);
        }
    }

    public void closeDocument() {
        OfficeLauncher.close(context);
    }

    /**
     * Reports an office action to JS with code A1021. invokeAndKeepAlive keeps the callback
     * usable, so several saves and a final close can each be reported. The data always carries
     * newFileName, filePath and the action type, and adds fileSavePath only for a non-empty
     * savePath.
     */
    public void sendResult(String type, String savePath) {
        // Initial capacity 3 matches the three keys code, msg and result.
        JSONObject object = new JSONObject(3);
        Map<String, String> data = new HashMap<>();
        data.put(ResultKey.fileName.name(), newFileName);
        data.put(ResultKey.filePath.name(), filePath);
        data.put(ResultKey.actionType.name(), type);
        if (!TextUtils.isEmpty(savePath)) {
            data.put(ResultKey.fileSavePath.name(), savePath);
        }

        object.put(ResultKey.code.name(), EventId.A1021.getCode());
        object.put(ResultKey.msg.name(), EventId.A1021.getMessage());
        object.put(ResultKey.result.name(), data);
        callback.invokeAndKeepAlive(object);
    }

    private class OfficeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The type is derived for every broadcast, but only the save, close and back-key
                // actions lead to a report.
                String type = OfficeActions.fromIntentAction(intent.getAction());
                if ("cn.wps.moffice.file.save".equals(intent.getAction())) {
                    String savePath = intent.getExtras().getString("SavePath");
                    sendResult(type, savePath);
                } else if ("cn.wps.moffice.file.close".equals(intent.getAction())
                        || "com.kingsoft.writer.back.key.down".equals(intent.getAction())) {
                    // Close and back key both end the session: report without a save path, close
                    // the document, then unregister so no later broadcast is handled.
                    sendResult(type, null);
                    closeDocument();
                    // Unregisters on the outer instance's context, the one registerReceiver used,
                    // not on the context passed to onReceive.
                    DocOpener.this.context.unregisterReceiver(receiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs DocOpener; 293 is the only message it handles.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 293:
                    openDocument();
                    break;
            }
        }
    };
}
