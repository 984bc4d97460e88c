/*
 * Loads office-format reader plugins from jar files at runtime and shows a file inside a
 * FrameLayout supplied by the caller. init hands an InitTask to TaskExecutor, which runs
 * initEngine. When plugin files are missing, initEngine copies the bundled sealreader.so asset and
 * extracts it as a password-protected archive into the plugins folder; loadPlugins then creates
 * one DexClassLoader per plugin jar. openFile must come after that: it checks the path and
 * extension, builds a ReaderPlugin from the loader for that type, configures it by reflection and
 * opens the file. Results go to ResultCallback as InitResult codes, and openFile also shows its
 * failures as centered text in the layout.
 */
package com.selravel.office.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selravel.office.R;
import com.tencent.mtt.external.reader.CustomReaderCallbackListener;
import com.tencent.mtt.external.reader.IReaderCallbackListener;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

public final class ReaderEngine {

    /**
     * Wraps a class loaded from a plugin jar and calls its methods by reflection. A failed load
     * leaves both fields null. Failures are ignored, except in openBook, which rethrows them so that
     * openFile reports the failed open.
     */
    public static class ReaderPlugin {

        public Class readerClass;
        public Object readerInstance;

        public ReaderPlugin(DexClassLoader dexClassLoader, String className) {
            try {
                readerClass = dexClassLoader.loadClass(className);
                readerInstance = readerClass.newInstance();
            } catch (Throwable t) {
            }
        }

        public void doAction(final int action, final Object inArgs, final Object outArgs) {
            try {
                // The method is looked up by name and exact parameter types on each call, so a
                // plugin without that signature is skipped without notice.
                Method method = readerClass.getMethod("doAction", int.class, Object.class, Object.class);
                method.invoke(readerInstance, action, inArgs, outArgs);
            } catch (Throwable e) {
            }
        }

        public void setActivity(final Activity activity) {
            try {
                Method method = readerClass.getMethod("setActivity", Activity.class);
                method.invoke(readerInstance, activity);
            } catch (Throwable e) {
            }
        }

        public void setRootView(final View view) {
            try {
                Method method = readerClass.getMethod("setRootView", View.class);
                method.invoke(readerInstance, view);
            } catch (Throwable e) {
            }
        }

        public void setListener(final IReaderCallbackListener listener) {
            try {
                Method method = readerClass.getMethod("setListener", IReaderCallbackListener.class);
                method.invoke(readerInstance, listener);
            } catch (Throwable e) {
            }
        }

        public void setLibsPath(final String readerPath, final String tempPath) {
            try {
                Method method = readerClass.getMethod("setLibsPath", String.class, String.class);
                method.invoke(readerInstance, readerPath, tempPath);
            } catch (Throwable e) {
            }
        }

        public void openBook(final String filePath, final String totalExtension) {
            try {
                Method method = readerClass.getMethod("openBook", String.class, String.class);
                method.invoke(readerInstance, filePath, totalExtension);
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }

    }


    /**
     * The single shared engine; its loader fields and currentReader are state shared by every
     * openFile and loadPlugins call.
     */
    public static final ReaderEngine instance = new ReaderEngine();

    public static ReaderEngine getInstance() {
        return instance;
    }

    public static boolean supports64Bit() {
        if (Build.VERSION.SDK_INT >= 21) {
            //仅版本6.0及以上、主机支持64位，才允许使用64位库
            if (Build.VERSION.SDK_INT >= 23) {
                // Process.is64Bit needs API 23, so the result is true only from API 23 on, in a
                // 64-bit process.
                return android.os.Process.is64Bit();
            }
        }
        return false;
    }

    public void openFile(Activity context, FrameLayout parent, String filePath, ResultCallback resultCallback) {
        try {
            // If any of the three arguments is missing, control jumps to the end of the method,
            // which reports INIT_ERROR_PARAMS when context is present.
            if (context != null && parent != null && !TextUtils.isEmpty(filePath)) {
                // A path such as "report." or "README" has no usable extension and is rejected
                // here.
                if (filePath.endsWith(".") || !filePath.contains(".")) {
                    // Clears an extension appended by an earlier call.
                    InitResult.INIT_ERROR_FILE_TYPE.appendMessage("");
                    showError(context, parent, InitResult.INIT_ERROR_FILE_TYPE, resultCallback);
                    return;
                }
                // Takes the text after the last dot anywhere in the path, e.g. "/data/v1.2/notes"
                // gives "2/notes", which then fails isSupported.
                String extension = filePath.substring(filePath.lastIndexOf(".") + 1);
                if (TextUtils.isEmpty(extension)) {
                    InitResult initResult = InitResult.INIT_ERROR_FILE_TYPE;
                    // Replaces what an earlier call appended to the shared enum constant.
                    initResult.appendMessage("：" + extension);
                    showError(context, parent, initResult, resultCallback);
                    return;
                }
                // After lowercasing, the error text and the extension given to openBook are in
                // lower case; the FileTypes checks already ignore case.
                extension = extension.toLowerCase();
                if (!FileTypes.isSupported(extension)) {
                    InitResult initResult = InitResult.INIT_ERROR_FILE_TYPE;
                    initResult.appendMessage("：" + extension);
                    showError(context, parent, initResult, resultCallback);
                    return;
                }
                File file = new File(filePath);
                if (!file.exists() || !file.isFile()) {
                    showError(context, parent, InitResult.INIT_ERROR_FILE_NOT_FOUND, resultCallback);
                    return;
                }
                // Reached only after validation; the emptied layout is then handed to the plugin
                // as its root view.
                parent.removeAllViews();

                if (FileTypes.isDocument(extension)) {
                    // A new plugin instance is created on every open. The loader has to come from
                    // loadPlugins; a null loader makes the constructor fail silently, and openBook
                    // then reports the failure.
                    currentReader = new ReaderPlugin(docxReaderLoader, "com.DOCXReader.DocxReader");
                } else if (FileTypes.isSpreadsheet(extension)) {
                    currentReader = new ReaderPlugin(xlsxReaderLoader, "com.XLSXReader.XLSXReader");
                } else if (FileTypes.isPresentation(extension)) {
                    currentReader = new ReaderPlugin(pptxReaderLoader, "com.PPTXReader.PPTXReader");
                } else if (FileTypes.isPdf(extension)) {
                    currentReader = new ReaderPlugin(pdfReaderLoader, "com.Reader.PDFReader");
                } else if (FileTypes.isText(extension)) {
                    currentReader = new ReaderPlugin(mttReaderLoader, "com.tencent.mttreader.MTTReader");
                }

                // isSupported passed and each of its five checks has a branch above, so
                // currentReader has just been assigned a new plugin.
                if (currentReader != null) {
                    currentReader.setActivity(context);
                    currentReader.setRootView(parent);
                    currentReader.setListener(new CustomReaderCallbackListener(context, parent));
                    String readerLibsPath = context.getFilesDir().getAbsolutePath() + "/sealoffice/plugins/";
                    String readerTempPath = context.getFilesDir().getAbsolutePath() + "/sealoffice/temp/";
                    // Must agree with the PDF jar chosen in loadPlugins, which switches to the 64/
                    // folder under the same supports64Bit test.
                    if (FileTypes.isPdf(extension) && supports64Bit()) {
                        // 仅支持pdf是64位so
                        readerLibsPath = context.getFilesDir().getAbsolutePath() + "/sealoffice/plugins/64/";
                    }
                    currentReader.setLibsPath(readerLibsPath, readerTempPath);

                    // left_margin,top_margin,right_margin,bottom_margin,view_height,view_width
                    Bundle bundle = new Bundle();
                    bundle.putInt("left_margin", 0);
                    bundle.putInt("top_margin", 0);
                    bundle.putInt("right_margin", 0);
                    bundle.putInt("bottom_margin", 0);
                    final int statusBarHeight = DensityUtils.getStatusBarHeight(context);
                    final int screenHeight = DensityUtils.getScreenHeight(context);
                    final int dimension = (int) context.getResources().getDimension(R.dimen.dp51);
                    // E.g. a 2400 px screen with a 72 px status bar, and dp51 resolving to 153 px
                    // at 3x density, gives a view height of 2175 px.
                    int viewHeight = screenHeight - dimension - statusBarHeight;
                    bundle.putInt("view_height", viewHeight);
                    bundle.putInt("view_width", DensityUtils.getScreenWidth(context));
                    // doAction swallows errors, so a plugin that rejects this bundle still goes on
                    // to open the file.
                    currentReader.doAction(3, bundle, null);

                    if (FileTypes.isText(extension)) {
                        // txt 自动换行
                        currentReader.doAction(23, true, null);
                        // txt 字号
                        // The text size is given in pixels, converted from 14dp.
                        currentReader.doAction(9, DensityUtils.dp2px(context, 14.0F), null);
                    }
                    // openBook is the only plugin call that rethrows, so a failed open lands in
                    // the catch below and success is reported only after it returns.
                    currentReader.openBook(filePath, extension);
                    InitResult initResult = InitResult.INIT_SUCCESS_FILE_OPEN;
                    resultCallback.onResult(initResult.getCode(), initResult.getMessage());
                    return;
                }
                showError(context, parent, InitResult.INIT_ERROR_FILE_OPEN, resultCallback);
                return;
            }
        } catch (Throwable e) {
            // Without both context and parent, nothing is reported, not even to resultCallback.
            if (context != null && parent != null) {
                showError(context, parent, InitResult.INIT_ERROR_FILE_OPEN, resultCallback);
            }
            return;
        }
        // Reached only when an argument check failed; with a null parent, showError still calls
        // resultCallback before its drawing step fails inside its own catch.
        if (context != null) {
            showError(context, parent, InitResult.INIT_ERROR_PARAMS, resultCallback);
        }
    }

    public void loadPlugins(final Context context) {
        // The same folder initEngine extracts into; it is also the output folder for optimized dex
        // files for every loader.
        String readerPath = context.getFilesDir().getAbsolutePath() + "/sealoffice/plugins/";
        // Each loader is created once and kept, so later calls reuse it even after initEngine has
        // extracted the jars again.
        if (docxReaderLoader == null) {
            docxReaderLoader = new DexClassLoader(readerPath + "DOCXReader.jar", readerPath, null, context.getClassLoader());
        }
        if (xlsxReaderLoader == null) {
            xlsxReaderLoader = new DexClassLoader(readerPath + "XLSXReader.jar", readerPath, null, context.getClassLoader());
        }
        if (pptxReaderLoader == null) {
            pptxReaderLoader = new DexClassLoader(readerPath + "PPTXReader.jar", readerPath, null, context.getClassLoader());
        }
        if (pdfReaderLoader == null) {
            String pdfPath = readerPath + "PDFReader.jar";
            if (supports64Bit()) {
                // 仅支持pdf是64位so
                pdfPath = readerPath + "64/PDFReader.jar";
            }
            pdfReaderLoader = new DexClassLoader(pdfPath, readerPath, null, context.getClassLoader());
        }

        if (mttReaderLoader == null) {
            mttReaderLoader = new DexClassLoader(readerPath + "mttreader.jar", readerPath, null, context.getClassLoader());
        }
    }


    public void showError(final Context context, final FrameLayout frameLayout, final InitResult initResult, ResultCallback resultCallback) {
        // The callback runs before any view work, so it is reached even if building the error view
        // throws.
        resultCallback.onResult(initResult.getCode(), initResult.getMessage());
        try {
            frameLayout.removeAllViews();
            TextView textView = new TextView(context);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(20);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setText(initResult.getMessage());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            frameLayout.addView(textView, layoutParams);
        } catch (Throwable e) {
            //ignored
        }
    }

    /**
     * Null until loadPlugins runs; openFile passes them straight to ReaderPlugin.
     */
    public DexClassLoader mttReaderLoader = null;
    public DexClassLoader docxReaderLoader = null;
    public DexClassLoader xlsxReaderLoader = null;
    public DexClassLoader pptxReaderLoader = null;
    public DexClassLoader pdfReaderLoader = null;

    /**
     * Holds the plugin from the latest successful validation in openFile; each such call replaces
     * it with a new ReaderPlugin.
     */
    public ReaderPlugin currentReader;

    public final void initEngine(Context context, ResultCallback resultCallback) {
        // A complete set of non-empty plugin files skips straight to loadPlugins, so after one
        // successful extraction, init only creates loaders.
        if (!FileTypes.isPluginsReady(context)) {
            // 重新构建引擎:删除已存在的 sealreader.so 和 plugins 目录，重新加载
            String so = context.getFilesDir().getAbsolutePath() + "/sealoffice/so/sealreader.so";
            String plugins = context.getFilesDir().getAbsolutePath() + "/sealoffice/plugins/";
            // Clearing both first means no file from an earlier, partial extraction survives into
            // the new one.
            FileUtils.deleteRecursive(new File(so));
            FileUtils.deleteRecursive(new File(plugins));
            final File soFile = new File(so);
            // The FileOutputStream in copyAsset cannot create missing folders, so the so/ folder
            // is made here first.
            if (!soFile.exists()) {
                final File parentFile = soFile.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
            }
            boolean copyAssetResult = FileUtils.copyAsset(context, "sealreader.so", soFile);
            if (!copyAssetResult) {
                InitResult initResult = InitResult.INIT_ERROR_COPY_ZIP;
                resultCallback.onResult(initResult.getCode(), initResult.getMessage());
                return;
            }

            String errorMessage = "";
            File pluginsFile = new File(plugins);
            if (!pluginsFile.exists()) {
                pluginsFile.mkdirs();
            }
            try {
                char[] unzipPassword = "ZIP_PASSWORD_PLACEHOLDER".toCharArray();
                // unzip prints its own exceptions instead of throwing them, so the isPluginsReady
                // check below is what detects a failed extraction.
                FileUtils.unzip(so, plugins, unzipPassword);
            } catch (Exception e) {
                errorMessage = e.getMessage();
            }
            if (!FileTypes.isPluginsReady(context)) {
                InitResult initResult = InitResult.INIT_ERROR_UNZIP;
                resultCallback.onResult(initResult.getCode(), initResult.getMessage() + "," + errorMessage);
                return;
            }
            // The archive copy is removed only after a successful check; after a failure it stays
            // until the next initEngine deletes it at the start.
            FileUtils.delete(soFile);
        }

        loadPlugins(context);

        // Both the fresh-extraction path and the ready-files path report INIT_SUCCESS_CACHE.
        InitResult initResult = InitResult.INIT_SUCCESS_CACHE;
        resultCallback.onResult(initResult.getCode(), initResult.getMessage());
    }

    public void init(Context context, ResultCallback resultCallback) {
        // resultCallback is invoked from whatever thread TaskExecutor runs the task on, not from
        // within this call.
        TaskExecutor.execute(new InitTask(context, resultCallback));
    }

    /**
     * An inner class, so run can call initEngine on the enclosing engine.
     */
    public class InitTask implements Runnable {

        public final Context context;
        public final ResultCallback callback;

        public InitTask(final Context context, final ResultCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {
            initEngine(this.context, this.callback);
        }
    }

}
