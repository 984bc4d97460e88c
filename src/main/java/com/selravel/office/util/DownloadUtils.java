/*
 * Fetches documents for preview and reports outcomes to the JavaScript side. buildFilePaths
 * decides where a file lives or will be saved, showProgressDialog replaces any open dialog with a
 * new one, and downloadFile streams an http url into the app's private files directory while
 * moving that dialog's percentage. Each result is a JSON object with a code and message built by
 * sendResultWithMessageAndData, sent with invokeAndKeepAlive so the same callback can receive
 * further results.
 */
package com.selravel.office.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selravel.office.constants.EventId;
import com.selravel.office.constants.ResultKey;
import com.selravel.office.reader.ResultCallback;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DownloadUtils {

    /**
     * Dismisses the dialog passed in before creating another, so callers should store the returned
     * instance and pass it back next time. The horizontal style gives a 0 to 100 bar that
     * downloadFile updates; otherwise a dialog is shown through ProgressDialog.show with the same
     * title, message and cancel flag.
     */
    public static ProgressDialog showProgressDialog(Context context,
                                                    ProgressDialog progressDialog,
                                                    String title,String msg,
                                                    boolean horizontal,
                                                    boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        //显示进度
        if (horizontal) {
            progressDialog = new ProgressDialog(context);
            // 设置ProgressDialog 的进度条风格
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle(title);
            // 设置ProgressDialog 的提示信息
            progressDialog.setMessage(msg);
            // 设置ProgressDialog 的进度条当前已完成百分比值
            progressDialog.setProgress(0);
            // 设置ProgressDialog 的进度条最大值
            progressDialog.setMax(100);
            // 设置ProgressDialog 是否可以按退回按键取消
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            progressDialog.show();
        }
        else {
            progressDialog = ProgressDialog.show(context,
                title, msg,
                false, cancelable);
        }
        return progressDialog;
    }


    public static Map<String, String> buildFilePaths(Context context, String url, String newFileName, String newFileExtension) {
        /**
         * 1.网络地址：保存到 context.getFilesDir().getAbsolutePath() 下，文件名取 url 最后一个/之后的部分，或按 newFileName / newFileExtension 重命名
         *
         * 2.含有/的本地路径：直接作为 filePath，newFileName 为空
         *
         * 3.其它情况视为文件名，拼接到 context.getFilesDir().getAbsolutePath() 下，newFileName 为空
         */

        String fileName;
        String filePath = null;

        if (UrlUtils.isNetUrl(url)) {
            //1. 未指定newFileName和newFileExtension，使用链接中的原文件名
            if (TextUtils.isEmpty(newFileExtension) && TextUtils.isEmpty(newFileName)) {
                fileName = url.substring(url.lastIndexOf("/") + 1);
            } else if (!TextUtils.isEmpty(newFileExtension) && TextUtils.isEmpty(newFileName)) {
                //2. 仅指定newFileExtension，保留链接中的文件名并替换扩展名
                String nameWithoutExtension;
                int extensionIndex = url.lastIndexOf(".");
                int startIndex = url.lastIndexOf("/") + 1;
                if (extensionIndex >= startIndex) {
                    nameWithoutExtension = url.substring(startIndex, extensionIndex);
                } else {
                    nameWithoutExtension = url.substring(startIndex);
                }

                fileName = nameWithoutExtension + "." + newFileExtension;
            } else if (TextUtils.isEmpty(newFileExtension) && !TextUtils.isEmpty(newFileName)) {
                //3. 仅指定newFileName，根据指定的newFileName重命名
                fileName = newFileName;
            } else {
                //4. newFileName和newFileExtension都不为空则需要根据指定的newFileName重命名，且根据指定的newFileExtension添加扩展名
                fileName = newFileName + "." + newFileExtension;
            }

            // getFilesDir() is the directory openFileOutput writes into, so this path points at
            // the file downloadFile creates from the same name.
            filePath = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
        } else if (!TextUtils.isEmpty(url) && url.contains("/")) {
            //5.本地路径
            filePath = url;
            fileName = null;
        }else {
            //6.仅仅是文件名
            filePath = context.getFilesDir().getAbsolutePath() + File.separator + url;
            fileName = null;
        }


        Map<String, String> map = new HashMap(2);
        map.put(ResultKey.newFileName.name(), fileName);
        map.put(ResultKey.filePath.name(), filePath);

        return map;
    }

    /**
     * Does blocking network and file I/O on the calling thread. newFileName must be a bare name as
     * openFileOutput accepts, such as the newFileName from buildFilePaths. For a url that isNetUrl
     * rejects, nothing is read or written and success is still reported from the finally block.
     */
    public static void downloadFile(Context context,
                                    JSCallback callback,
                                    String url, String newFileName,
                                    JSONObject headers, ProgressDialog progressDialog,
                                    ResultCallback resultCallback) {
        //下载url文件,用于预览
        FileOutputStream out = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        boolean failed = false;
        try {
            if (UrlUtils.isNetUrl(url)) {
                String requestUrl = UrlUtils.toRequestUrl(url);
                URL uri = new URL(requestUrl);
                // The output file is opened before connecting, so a connection failure leaves a
                // file behind, which the catch block deletes.
                out = context.openFileOutput(newFileName, Context.MODE_PRIVATE);
                //打开远程连接
                conn = (HttpURLConnection) uri.openConnection();
                // 2 * 60 * 1000 ms is two minutes, applied to connecting and to each read.
                conn.setConnectTimeout(2 * 60 * 1000);
                conn.setReadTimeout(2 * 60 * 1000);
                conn.setRequestMethod("GET");

                if (headers != null && !headers.isEmpty()) {
                    // 循环取出header中的内容组织一个header
                    Set<String> keySet = headers.keySet();
                    for (String key : keySet) {
                        String value = headers.getString(key);
                        conn.setRequestProperty(key, value);
                    }
                }
                //设置链接
                conn.connect();
                is = conn.getInputStream();

                //显示进度 文件总大小
                long fileSize = conn.getContentLength();
                // Example: with fileSize 512000, after 256000 bytes the bar shows (256000 /
                // 512000) * 100 = 50.
                long downloadedLength = 0;
                byte[] buffer = new byte[1024];
                int len;

                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer,0, len);
                    //更新下载百分比
                    downloadedLength += len;
                    // The dialog is used on every chunk, so a null dialog throws here and is
                    // handled as a failed download.
                    progressDialog.setProgress((int) ((downloadedLength * 1.0f / fileSize) * 100));
                }
                out.flush();
            }
        } catch (Exception ex) {
            // Setting failed stops the finally block from also reporting success; the error
            // reaches JavaScript as E301 with the exception message appended.
            failed = true;
            // The partial file would otherwise be opened as the document the next time.
            new File(context.getFilesDir(), newFileName).delete();
            sendResultWithMessage(callback, EventId.E301, ex.getMessage());
            ex.printStackTrace();
        } finally {
            // Errors while closing are only printed and do not turn a completed download into a
            // failure.
            try {
                if (is != null) {
                    is.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (conn != null) {
                conn.disconnect();
            }
            if (progressDialog != null) {
                progressDialog.cancel();
            }

            // Success goes to both the JavaScript callback and resultCallback, which must
            // therefore be non-null; on failure resultCallback is never called.
            if (!failed) {
                sendResult(callback, EventId.A1001);
                resultCallback.onResult(EventId.A1001.getCode(), EventId.A1001.getMessage());
            }
        }

    }

    /**
     * Unlike the EventId helpers, this takes a raw code and message and sends them unchanged.
     */
    public static void sendErrorCallback(JSCallback callback, int code, String msg) {
        if (callback != null) {
            JSONObject result = new JSONObject(3);
            result.put(ResultKey.code.name(), code);
            result.put(ResultKey.msg.name(), msg);
            callback.invokeAndKeepAlive(result);
        }

    }

    public static void sendResult(JSCallback callback, EventId eventId) {
        sendResultWithMessageAndData(callback, eventId, null, null);
    }

    public static void sendResultWithData(JSCallback callback, EventId eventId, JSONObject data) {
        sendResultWithMessageAndData(callback, eventId, null, data);
    }

    public static void sendResultWithMessage(JSCallback callback, EventId eventId, String appendMessage) {
        sendResultWithMessageAndData(callback, eventId, appendMessage, null);
    }

    public static void sendResultWithMessageAndData(JSCallback callback, EventId eventId,
                                                    String appendMessage, JSONObject data) {
        if (callback != null) {
            JSONObject result = new JSONObject(3);
            result.put(ResultKey.code.name(), eventId.getCode());
            String msg = eventId.getMessage();
            if (!TextUtils.isEmpty(appendMessage)) {
                // For a message "X" and appendMessage "timeout" the sent msg is "X，timeout",
                // joined with a full-width comma.
                msg += ("，" + appendMessage);
            }
            result.put(ResultKey.msg.name(), msg);
            // The result key is added only when data is given, so plain status events carry just
            // code and msg.
            if (data != null) {
                result.put(ResultKey.result.name(), data);
            }
            callback.invokeAndKeepAlive(result);
        }
    }
}
