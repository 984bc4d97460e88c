package com.selravel.office.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderEngineTest {

    @Test
    public void openFileReportsEachErrorOnceAndShowsItsMessageInTheParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String dir = activity.getFilesDir().getAbsolutePath();
        Object[][] cases = {
                {dir + "/noextension", -7}, {dir + "/trailing.", -7}, {dir + "/report.xyz", -7}, {dir + "/missing.docx", -8},
        };
        for (Object[] c : cases) {
            FrameLayout parent = new FrameLayout(activity);
            parent.addView(new View(activity));
            List<Integer> codes = new ArrayList<>();
            List<String> messages = new ArrayList<>();
            ReaderEngine.getInstance().openFile(activity, parent, (String) c[0], (code, message) -> {
                codes.add(code);
                messages.add(message);
            });
            assertEquals(c[0].toString(), List.of(c[1]), codes);
            assertEquals(1, parent.getChildCount());
            assertEquals(messages.get(0), ((TextView) parent.getChildAt(0)).getText().toString());
        }
        assertTrue(InitResult.INIT_ERROR_FILE_TYPE.getMessage().contains("xyz"));
    }
}
