/*
 * Listens to a reader plug-in's callbacks and acts only on the open-failed action. That action
 * makes the shared ReaderEngine show its file-open error in the parent view given at construction,
 * with a new DefaultResultCallback. Every other action is ignored.
 */
package com.tencent.mtt.external.reader;

import android.app.Activity;
import android.widget.FrameLayout;

import com.selravel.office.reader.DefaultResultCallback;
import com.selravel.office.reader.InitResult;
import com.selravel.office.reader.ReaderEngine;

/**
 * Shows a plug-in's report that it could not open the file in the reader's parent view.
 */
public class CustomReaderCallbackListener implements IReaderCallbackListener {
    private final Activity activity;
    private final FrameLayout parent;

    public CustomReaderCallbackListener(Activity activity, FrameLayout parent) {
        this.activity = activity;
        this.parent = parent;
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {
        // actionType is an Integer compared with an int constant, so it is unboxed; a null
        // actionType would throw here.
        if (actionType == NOTIFY_OPEN_FAILED) {
            ReaderEngine.getInstance().showError(activity, parent, InitResult.INIT_ERROR_FILE_OPEN,
                    new DefaultResultCallback());
        }
    }
}
