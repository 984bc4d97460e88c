/*
 * Hosts a full-size FrameLayout as a uni-app native component and hands it to a DocViewer that
 * renders into it once the "options" property is set. setOptions relies on mContext and
 * mDocContainer, which are filled in when the host view is created, and the viewer it builds is
 * closed when the activity is destroyed.
 */
package com.selravel.office.component;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.selravel.office.viewer.DocViewer;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

public class FilePreviewComponent extends UniComponent<FrameLayout> {


    private DocViewer mDocViewer;
    private FrameLayout mDocContainer;
    private Context mContext;

    public FilePreviewComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        mContext = context;
        mDocContainer = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mDocContainer.setLayoutParams(layoutParams);
        return mDocContainer;
    }

    @UniComponentProp(name = "options")
    public void setOptions(JSONObject options) {
        // Each time the options property is set, a new viewer is built over the same container and
        // replaces the reference that close() is later called on.
        mDocViewer = new DocViewer(mContext, null, mDocContainer, options);
    }


    @UniJSMethod
    public void clearTel() {


    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // mDocViewer stays null until options have been set, so a destroy before that has nothing
        // to close.
        if (mDocViewer != null) {
            mDocViewer.close();
        }
    }


    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }
}
