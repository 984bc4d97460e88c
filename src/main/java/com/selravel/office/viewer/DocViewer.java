/*
 * Shows a document inside a given container through ReaderFacade, optionally with a text watermark
 * and with screenshots blocked. The constructor reads its settings from params. With a url and no
 * videoUrl, it builds the local path and then either opens a file that already exists at once, or
 * downloads on a background thread and opens when code A1001 arrives as handler message 293.
 * Results go to the JS callback through DownloadUtils: S200 with name and path on a successful
 * open, an error callback otherwise, A1009 when videoUrl is set, and A1008 and A1010 on close. The
 * context must be an Activity.
 */
package com.selravel.office.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selravel.office.constants.ConfigKey;
import com.selravel.office.constants.EventId;
import com.selravel.office.constants.ResultKey;
import com.selravel.office.util.DownloadUtils;
import com.selravel.office.reader.FileUtils;
import com.selravel.office.utils.WatermarkDrawable;
import com.selravel.office.reader.InitResult;
import com.selravel.office.reader.ReaderFacade;
import com.selravel.office.reader.ResultCallback;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DocViewer {
    private Context context;
    private FrameLayout container;
    private JSONObject headers;
    private String url;
    private String videoUrl;
    private String newFileName;
    private String filePath;
    private String downloadTitle;
    private String downloadBody;
    private String fileType;
    private String fileName;
    /**
     * Defaults to true, so close deletes the local copy unless params sets this to false.
     */
    private Boolean isDeleteFile;
    private JSCallback callback;
    private ProgressDialog progressDialog;
    /**
     * Defaults to true; only an explicit false blocks screenshots.
     */
    private Boolean canScreenshot;
    private String waterMarkText;
    private String waterMarkTextSep;
    private String waterMarkFontColor;
    /**
     * Defaults to 13 when absent.
     */
    private Integer waterMarkFontSize;
    /**
     * Defaults to -30 when absent.
     */
    private Integer waterMarkDegree;

    public DocViewer(Context context, JSCallback callback, FrameLayout container, JSONObject params) {
        this.context = context;
        this.callback = callback;
        this.container = container;
        this.url = params.getString(ConfigKey.url.name());
        this.fileType = params.getString(ConfigKey.fileType.name());
        this.fileName = params.getString(ConfigKey.fileName.name());
        this.isDeleteFile = params.getBoolean(ConfigKey.isDeleteFile.name());
        this.isDeleteFile = this.isDeleteFile == null ? true : this.isDeleteFile;
        this.downloadTitle = params.getString(ConfigKey.docDownloadTitle.name());
        this.downloadTitle = downloadTitle == null ? "加载文档" : downloadTitle;
        this.downloadBody = params.getString(ConfigKey.docDownloadBody.name());
        this.downloadBody = downloadBody == null ? "请稍后..." : downloadBody;
        this.headers = params.getJSONObject(ConfigKey.docRequestHeaders.name());
        this.canScreenshot = params.getBoolean(ConfigKey.canScreenshot.name());
        this.canScreenshot = this.canScreenshot != null ? this.canScreenshot : true;
        this.waterMarkText = params.getString(ConfigKey.waterMarkText.name());
        this.waterMarkTextSep = params.getString(ConfigKey.waterMarkTextSep.name());
        this.waterMarkFontColor = params.getString(ConfigKey.waterMarkFontColor.name());
        this.waterMarkFontSize = params.getInteger(ConfigKey.waterMarkFontSize.name());
        this.waterMarkFontSize = this.waterMarkFontSize == null ? 13 : this.waterMarkFontSize;
        this.waterMarkDegree = params.getInteger(ConfigKey.waterMarkDegree.name());
        this.waterMarkDegree = this.waterMarkDegree == null ? -30 : this.waterMarkDegree;
        this.videoUrl = params.getString(ConfigKey.videoUrl.name());

        // A non-empty videoUrl takes precedence: no path is built, nothing is downloaded and open
        // is not called from here, so filePath stays null.
        if (TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(url)) {
            Map<String, String> paths
                    = DownloadUtils.buildFilePaths(context, url, this.fileName, this.fileType);
            newFileName = paths.get(ResultKey.newFileName.name());
            filePath = paths.get(ResultKey.filePath.name());

            downloadIfMissing();
        }

        //禁止或允许截图
        Window window = ((Activity) context).getWindow();
        if (!canScreenshot) {
            // FLAG_SECURE keeps the window's content out of screenshots and off non-secure
            // displays.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private void downloadIfMissing() {
        File file = new File(filePath);
        // A file already at filePath is reused and the download is skipped.
        if (file.exists()) {
            open();
        } else {
            // The dialog is stored so open can cancel it once the file is ready.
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
                                    if (code == EventId.A1001.getCode()) {
                                        // Posting to handler moves open onto the handler's thread
                                        // instead of whichever thread calls onResult.
                                        handler.sendEmptyMessage(293);
                                    }
                                }
                            });
                }
            }).start();
        }
    }

    /**
     * Splits waterMarkText on the separator, quoted so a character such as "|" or "." matches
     * literally. The lines are drawn by WatermarkDrawable as the background of a TextView added to
     * the container. For example, "A|B" with separator "|" gives lines A and B; with no separator
     * the text is split on newlines. Nothing is added for empty text.
     */
    private void addWatermark() {
        if (!TextUtils.isEmpty(waterMarkText)) {
            TextView textView = new TextView(context);

            String sep = TextUtils.isEmpty(waterMarkTextSep) ? "\n" : waterMarkTextSep;
            List<String> strings = Arrays.asList(waterMarkText.split(Pattern.quote(sep)));
            Drawable draw = new WatermarkDrawable(
                    context, strings, waterMarkDegree, waterMarkFontSize, waterMarkFontColor);
            textView.setBackground(draw);

            LinearLayout.LayoutParams
                    params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(textView, params);
        }
    }

    /**
     * Called by handler after a download, or directly when the file already existed; it first
     * cancels the progress dialog if one was shown.
     */
    public void open() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }

        if (!TextUtils.isEmpty(videoUrl)) {
            // With a video URL, only code A1009 is reported and no reader is opened.
            DownloadUtils.sendResult(callback, EventId.A1009);
        } else if (!TextUtils.isEmpty(url)) {
            ReaderFacade.getInstance().openFile((Activity) context,
                    container,
                    filePath,
                    new ResultCallback() {
                        @Override
                        public void onResult(int code, String msg) {
                            // Success sends S200 with the file name and path; any other code is
                            // forwarded unchanged with its message.
                            if (code == InitResult.INIT_SUCCESS_FILE_OPEN.getCode()) {
                                //展示文件,带上文件名称和路径
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put(ResultKey.fileName.name(), newFileName);
                                jsonObject.put(ResultKey.filePath.name(), filePath);
                                DownloadUtils.sendResultWithData(callback, EventId.S200, jsonObject);
                            } else {
                                DownloadUtils.sendErrorCallback(callback, code, msg);
                            }
                        }
                    });
            // Runs right after openFile is called, without waiting for its result callback.
            addWatermark();
        }
    }

    /**
     * Called from the activity's onDestroy. When isDeleteFile is true it deletes the local file
     * and reports A1008; A1010 is reported in every case.
     */
    public void close() {
        if (this.isDeleteFile) {
            FileUtils.deleteFile(filePath);
            DownloadUtils.sendResult(callback, EventId.A1008);
        }

        DownloadUtils.sendResult(callback, EventId.A1010);
    }

    /**
     * Bound to the looper of the thread that constructs DocViewer; 293 is the only message
     * handled, and it calls open.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 293:
                    open();
                    break;
            }
        }
    };
}
