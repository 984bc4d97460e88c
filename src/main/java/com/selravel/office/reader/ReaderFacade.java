package com.selravel.office.reader;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * 门面
 */
public final class ReaderFacade {

    /**
     * A process-wide singleton that delegates to ReaderEngine.
     */
    public static final ReaderFacade instance = new ReaderFacade();

    public static ReaderFacade getInstance() {
        return instance;
    }

    /**
     * 预览文件（注意：需要先调用 init 初始化引擎，确保返回 InitResult.INIT_SUCCESS_CACHE）
     *
     * @param activity       Activity
     * @param parent         FrameLayout
     * @param filePath       文件路径
     * @param resultCallback ResultCallback
     */
    public void openFile(Activity activity, FrameLayout parent, String filePath, ResultCallback resultCallback) {
        // Expects init to have already completed with INIT_SUCCESS_CACHE, because the plugin class
        // loaders are only created then.
        ReaderEngine.getInstance().openFile(activity, parent, filePath, resultCallback);
    }

    /**
     * 初始化引擎
     *
     * @param context        Context
     * @param resultCallback ResultCallback
     */
    public void init(Context context, ResultCallback resultCallback) {
        // The application context is passed on because init runs on a background task that may
        // outlive the caller.
        final Context applicationContext = context.getApplicationContext();
        ReaderEngine.getInstance().init(applicationContext, resultCallback);
    }

}
