package com.selravel.office;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selravel.office.reader.TaskExecutor;
import com.taobao.weex.bridge.JSCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import cn.wps.moffice.WpsStandIn;
import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

/**
 * Does the uni-app runtime's part under Robolectric, and no more: reads the plug-in's registration
 * (package.json), runs its hook as the app starts, puts a page up, calls the registered module's JS
 * methods and creates its components in that page, and starts the activities that they start.
 */
public class UniHost {
    /**
     * Callbacks can arrive from download threads while the test reads the list, so writes must not
     * disturb reads.
     */
    public final List<JSONObject> results = new CopyOnWriteArrayList<>();
    public final JSCallback callback = data -> {
        // JSON.toJSON turns a map or bean into a JSONObject. A non-object value would make the
        // cast throw.
        results.add((JSONObject) JSON.toJSON(data));
        System.out.println("callback: " + JSON.toJSONString(data));
    };
    public final Activity page;
    public final List<Intent> started = new ArrayList<>();
    private final List<Activity> activities = new ArrayList<>();
    private final JSONObject registration;

    public UniHost() throws Exception {
        // package.json must be in the working directory. Its _dp_nativeplugin.android section
        // names the hook and the plug-ins.
        registration = JSON.parseObject(new String(Files.readAllBytes(Paths.get("package.json")), StandardCharsets.UTF_8))
                .getJSONObject("_dp_nativeplugin").getJSONObject("android");
        // The hook runs before any page exists, as it would when the app starts.
        UniAppHookProxy hook = (UniAppHookProxy) Class.forName(registration.getString("hooksClass")).newInstance();
        hook.onCreate(RuntimeEnvironment.getApplication());
        // The engine starts on TaskExecutor's thread, which keeps order: a task queued now runs after it.
        CountDownLatch started = new CountDownLatch(1);
        TaskExecutor.execute(started::countDown);
        // There is no timeout, so an engine start that never finishes blocks here.
        started.await();
        // setup() takes the page through create, start and resume, so it is in front before
        // anything opens.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        activities.add(page);
    }

    /**
     * Both type and name must match, and the first match wins. When nothing matches, this throws.
     */
    private Class<?> registered(String type, String name) throws ClassNotFoundException {
        for (Object plugin : registration.getJSONArray("plugins")) {
            JSONObject p = (JSONObject) plugin;
            if (type.equals(p.getString("type")) && name.equals(p.getString("name"))) {
                return Class.forName(p.getString("class"));
            }
        }
        throw new IllegalArgumentException("no " + type + " registered as " + name);
    }

    /** Calls a JS method of a registered module from the page. */
    public void call(String module, String method, JSONObject options) throws Exception {
        UniModule instance = (UniModule) registered("module", module).newInstance();
        // The module's context is the page, so the module's casts to Activity hold.
        instance.mUniSDKInstance = new UniSDKInstance(page);
        boolean found = false;
        // getMethods includes inherited methods. Every annotated method with this name is invoked
        // with (options, callback), so each must take exactly those two.
        for (Method m : instance.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(UniJSMethod.class)) {
                m.invoke(instance, options, callback);
                found = true;
            }
        }
        if (!found) {
            throw new IllegalArgumentException("no JS method " + module + "." + method);
        }
        // Settles before returning, so results and started activities are in place before the
        // caller asserts.
        settle();
    }

    /** Creates a registered component in the page and sets its options prop. */
    public UniComponent<?> component(String name, JSONObject options) throws Exception {
        // Components must have this three-argument constructor. The parent is null because the
        // page has no container.
        UniComponent<?> component = (UniComponent<?>) registered("component", name)
                .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                .newInstance(new UniSDKInstance(page), null, new AbsComponentData());
        // The host view is attached to a window before the options are set.
        page.setContentView(component.getHostView());
        for (Method m : component.getClass().getMethods()) {
            UniComponentProp prop = m.getAnnotation(UniComponentProp.class);
            // Only the prop named "options" is set.
            if (prop != null && prop.name().equals("options")) {
                m.invoke(component, options);
            }
        }
        settle();
        return component;
    }

    /**
     * Runs the main looper, starting what is started (WPS intents go to its stand-in), until no
     * result has come for a second, so that download threads finish too.
     */
    public void settle() throws Exception {
        // quiet counts 50 ms rounds with no new result, so 20 rounds make one second. A started
        // activity sets seen to -1, so quiet restarts on the next round.
        for (int quiet = 0, seen = -1; quiet < 20; Thread.sleep(50)) {
            // Runs every due main-looper task, including those posted from background threads.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                this.started.add(started);
                // This must match OfficeLauncher.PACKAGE. WpsStandIn answers these intents, and no
                // activity is built for them.
                if ("cn.wps.moffice_eng".equals(started.getPackage())) {
                    WpsStandIn.answer(page, started);
                } else {
                    // Other intents must name their component, or getComponent() is null and this
                    // throws.
                    Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                    // Each started activity is built and resumed at once, so front() can find it.
                    activities.add(Robolectric.buildActivity(type, started).setup().get());
                }
                seen = -1;
            }
            quiet = results.size() == seen ? quiet + 1 : 0;
            seen = results.size();
        }
    }

    /** The activity in front: the last one started that has not finished. */
    public Activity front() {
        // Index 0 is the page. The loop stops above it, so the page is returned even if it is
        // finishing.
        for (int i = activities.size() - 1; i > 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return page;
    }

    /** The texts, and the images, that the screen in front shows. */
    public List<String> screen() {
        List<String> shown = new ArrayList<>();
        collect(front().getWindow().getDecorView(), shown);
        return shown;
    }

    private static void collect(View view, List<String> shown) {
        // Skips hidden views and views wholly off screen, along with their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.add(((TextView) view).getText().toString());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ImageView image = (ImageView) view;
            // Images are listed by intrinsic size, for example "[image 48x48]". A drawable with no
            // intrinsic size shows as -1x-1.
            shown.add("[image " + image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight() + "]");
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so texts come parent before children.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
