/* Stand-in for the closed reader plug-ins that ReaderEngine loads by name (no registry serves them): a plain renderer that shows what it reads of the file in the root view, written from ReaderEngine.ReaderPlugin. */
package com.tencent.mttreader;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.external.reader.IReaderCallbackListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** What the five reader stand-ins share: shows the file's name, type and size. */
public class BaseReader {
    private Activity activity;
    private View rootView;
    private IReaderCallbackListener listener;
    private float textSizePx;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setListener(IReaderCallbackListener listener) {
        this.listener = listener;
    }

    /** The real plug-ins load native libraries from here; the stand-ins need none. */
    public void setLibsPath(String readerPath, String tempPath) {
    }

    /** Action 9 sets the text size in pixels; the others (layout, wrapping) need nothing here. */
    public void doAction(int action, Object inArgs, Object outArgs) {
        if (action == 9) {
            textSizePx = ((Number) inArgs).floatValue();
        }
    }

    public void openBook(String filePath, String extension) {
        String shown;
        try {
            shown = render(new File(filePath), extension, Files.readAllBytes(new File(filePath).toPath()));
        } catch (IOException e) {
            listener.onCallBackAction(IReaderCallbackListener.NOTIFY_OPEN_FAILED, filePath, null);
            return;
        }
        TextView view = new TextView(activity);
        view.setText(shown);
        if (textSizePx > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
        ((ViewGroup) rootView).addView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    protected String render(File file, String extension, byte[] content) {
        return getClass().getSimpleName() + ": " + file.getName() + " (" + extension + ", " + content.length + " bytes)";
    }
}
