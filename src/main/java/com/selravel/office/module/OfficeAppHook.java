package com.selravel.office.module;

import android.app.Application;

import com.selravel.office.reader.DefaultResultCallback;
import com.selravel.office.reader.ReaderFacade;

import io.dcloud.feature.uniapp.UniAppHookProxy;

/**
 * Starts the reader engine when the app starts, before any page opens a document.
 */
public class OfficeAppHook implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
        // Runs once, as the application is created, so the engine is starting before any module or
        // component needs it.
        ReaderFacade.getInstance().init(application, new DefaultResultCallback());
    }
}
