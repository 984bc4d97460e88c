/*
 * Exposes three JS methods, each handing its JSON options to a different viewer. openFile starts
 * FileDisplayActivity with the options serialised as a string extra. openWithWps leaves all work
 * to a DocOpener built from the options and callback. previewImage turns the "urls" array into
 * beans for a gallery. openFile cannot put the callback in the intent, so it parks it in a static
 * field for the activity.
 */
package com.selravel.office.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.previewlibrary.GPreviewBuilder;
import com.selravel.office.constants.ConfigKey;
import com.selravel.office.doc.DocOpener;
import com.selravel.office.doc.FileDisplayActivity;
import com.selravel.office.preview.PhotoPreviewFragment;
import com.selravel.office.preview.bean.ViewInfoBean;
import com.selravel.office.util.TrackCategory;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * The plug-in's JS methods.
 */
public class OfficeModule extends UniModule {

    /** Full-screen preview of a document. */
    @UniJSMethod
    public void openFile(JSONObject options, JSCallback callback) {
        // The static field holds only the latest callback, so a later openFile call replaces this
        // one.
        TrackCategory.callback = callback;
        Context context = mUniSDKInstance.getContext();
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("params", options.toJSONString());
        context.startActivity(intent);
    }

    /** Opens a document in WPS Office. */
    @UniJSMethod
    public void openWithWps(JSONObject options, JSCallback callback) {
        // The constructor does all the work; the instance is not kept.
        new DocOpener(mUniSDKInstance.getContext(), options, callback);
    }

    /** Image viewer on the paths or URLs of "urls", from "index" on. */
    @UniJSMethod
    public void previewImage(JSONObject options, JSCallback callback) {
        // The flag becomes the text "true" or "false" and is copied into every bean, because
        // ViewInfoBean keeps it as a string.
        String longPressSave = String.valueOf(options.getBooleanValue(ConfigKey.longPressSave.name()));
        List<ViewInfoBean> beans = new ArrayList<>();
        // Each entry is turned into text with String.valueOf, so a non-string entry is passed on
        // in its string form.
        for (Object url : options.getJSONArray(ConfigKey.urls.name())) {
            beans.add(new ViewInfoBean(String.valueOf(url), longPressSave));
        }
        // The page context is cast to Activity, so this needs a module running in an activity; a
        // missing "index" reads as 0.
        GPreviewBuilder.from((Activity) mUniSDKInstance.getContext())
                .setData(beans)
                .setCurrentIndex(options.getIntValue(ConfigKey.index.name()))
                .setUserFragment(PhotoPreviewFragment.class)
                .setSingleFling(true)
                .start();
    }
}
