package com.selravel.office;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selravel.office.util.DownloadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import io.dcloud.feature.uniapp.ui.component.UniComponent;

/**
 * The example host, run by the README's start command:
 * mvn -Pexample test -Dcall=MODULE.METHOD|COMPONENT -Doptions='JSON'.
 * Prints each callback, then what the screen in front shows; for a component, it then ends the page
 * and says whether the document's file is still there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        // -Dcall is required. Without it, lastIndexOf is called on null and throws.
        String call = System.getProperty("call");
        // When no options are given, they default to an empty object.
        JSONObject options = JSON.parseObject(System.getProperty("options", "{}"));
        UniHost host = new UniHost();
        // Splitting at the last dot lets a module name contain dots. A value with no dot names a
        // component.
        int dot = call.lastIndexOf('.');
        UniComponent<?> component = null;
        if (dot < 0) {
            component = host.component(call, options);
        } else {
            host.call(call.substring(0, dot), call.substring(dot + 1), options);
        }
        for (String text : host.screen()) {
            System.out.println("screen: " + text);
        }
        if (component != null) {
            // Ends the page as the runtime would, so the component's delete-on-end runs before the
            // file check.
            component.onActivityDestroy();
            host.settle();
            // The path is rebuilt from the same options, so it names the file the component
            // downloaded.
            String path = DownloadUtils.buildFilePaths(host.page, options.getString("url"),
                    options.getString("fileName"), options.getString("fileType")).get("filePath");
            System.out.println("file " + (new File(path).exists() ? "kept: " : "deleted: ") + path);
        }
    }
}
