/*
 * Activity that shows a document in its own layout, with a configurable top bar, status-bar style
 * and tap-to-toggle toolbar. onCreate parses the JSON in the "params" extra and fills a default
 * for each missing bar option. It then inflates the layout, sizes the app bar, builds the toolbar,
 * styles the status bar and creates a DocViewer in fl_container. The JS callback comes from the
 * static TrackCategory.callback, not from the intent. onDestroy closes the viewer, which reports
 * back through that callback.
 */
package com.selravel.office.doc;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.selravel.office.R;
import com.selravel.office.constants.ConfigKey;
import com.selravel.office.util.TrackCategory;
import com.selravel.office.viewer.DocViewer;
import com.taobao.weex.bridge.JSCallback;

import java.lang.reflect.Method;

public class FileDisplayActivity extends AppCompatActivity {
    private FrameLayout container;
    private JSONObject params;
    private DocViewer docViewer;
    private JSCallback callback;

    private Toolbar toolbar;
    private Boolean isTopBar;
    private String title;
    private Boolean topBarAutoHide;
    private Integer topBarHeight;//px
    private String topBarBgColor;
    private String topBarTextColor;
    /**
     * Maximum number of title characters shown before the title is cut and "..." is appended.
     */
    private Integer topBarTextLength;
    private Boolean isBackArrow;
    private Boolean isDark;
    private TextView titleView;

    /**
     * Reads the system property ro.build.version.emui by reflection on the hidden SystemProperties
     * class. Any failure to find or invoke the method returns an empty string instead of throwing.
     */
    @SuppressLint("PrivateApi")
    private static String getEmuiVersion() {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method m = cls.getDeclaredMethod("get", new Class[]{String.class});
            // get is static, so the receiver argument cls is ignored by invoke.
            return (String) m.invoke(cls, new Object[]{"ro.build.version.emui"});
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * From 4.4 the translucent-status flag is added; from 5.0 it is cleared again unless isEmui31
     * is true. The bar is then made transparent, with the layout drawn under it. isDark picks a
     * stable fullscreen layout; otherwise light-status-bar mode is added, which takes effect from
     * API 23.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//>=4.4
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//>=5.0
                //兼容华为3.1改变布局问题
                if (!isEmui31()) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                //黑色状态栏时使用
                if (isDark) {
                    window.getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else {//白色状态栏时
                    window.getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        // FLAG_FULLSCREEN is cleared on every API level, so the status bar stays shown.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //调整toolbar高度
    private void adjustAppBarHeight() {
        // Changes the height on the existing params object without calling setLayoutParams; this
        // runs in onCreate, so the change is picked up at the first layout pass.
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) appBarLayout.getLayoutParams();
        int height = appBarLayout.getMinimumHeight();
        // For example, a topBarHeight of 200 with a minimum of 150 sets the height to 200; 100, or
        // the default 0, leaves the layout height unchanged.
        if (topBarHeight > height) {//自定义高度
            linearParams.height = topBarHeight;
        }
    }

    //设置toolbar属性
    private void setupToolbar() {
        //1.设置背景颜色,toolbar标题居中
        toolbar = this.findViewById(R.id.toolbar);
        // A null or empty color falls back to colorPrimaryDark; a string that Color.parseColor
        // cannot read throws IllegalArgumentException.
        toolbar.setBackgroundColor(TextUtils.isEmpty(topBarBgColor) ?
                getResources().getColor(R.color.colorPrimaryDark)
                : Color.parseColor(topBarBgColor));

        // Fills the app bar with weight 1 and centers the toolbar inside it.
        AppBarLayout.LayoutParams toolbarLayoutParams = new AppBarLayout.LayoutParams
                (AppBarLayout.LayoutParams.MATCH_PARENT, AppBarLayout.LayoutParams.MATCH_PARENT, 1);
        toolbarLayoutParams.gravity = Gravity.CENTER;
        toolbar.setLayoutParams(toolbarLayoutParams);
        //2.显示标题
        this.setSupportActionBar(toolbar);
        //去掉原有标题,使用自定义标题文本
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView = findViewById(R.id.toolbar_title);
        // An empty title shows app_name. A longer title is cut to topBarTextLength characters plus
        // "...": with the default 12, a 15-character title shows its first 12 characters and then
        // "...".
        titleView.setText(TextUtils.isEmpty(title) ?
                getResources().getString(R.string.app_name)
                : (title.length() > topBarTextLength) ?
                title.substring(0, topBarTextLength) + "..."
                : title);
        titleView.setTextColor(TextUtils.isEmpty(topBarTextColor) ?
                getResources().getColor(R.color.white) : Color.parseColor(topBarTextColor));
        //3.设置返回箭头
        if (isBackArrow) {
            setupBackArrow();
        }
        // The toolbar is fully configured and then hidden; dispatchTouchEvent toggles it only when
        // isTopBar is true, so here it stays hidden.
        if (!isTopBar) {
            toolbar.setVisibility(View.GONE);
        }
    }

    //compatible with huawei emui-version 3.1
    private static boolean isEmui31() {
        // Needs an exact match; every other version string, including "", gives false.
        if ("EmotionUI_3.1".equals(getEmuiVersion()))
            return true;
        else
            return false;
    }

    /**
     * Must run after the layout is inflated and setCallback is called, because DocViewer captures
     * the callback and starts downloading or opening in its constructor.
     */
    protected void initViewer() {
        container = findViewById(R.id.fl_container);
        docViewer = new DocViewer(this, callback, container, params);
    }

    protected void setCallback(JSCallback callback) {
        this.callback = callback;
    }

    /**
     * Toggles the toolbar on a short single-finger tap when isTopBar and topBarAutoHide are both
     * true. Boolean.TRUE.equals also copes with both fields being null after an early return in
     * onCreate. A tap counts when the up event arrives 100–350 ms after the down: 200 ms toggles,
     * 50 ms or 500 ms does not. Every event still goes to super, so the viewer receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (Boolean.TRUE.equals(isTopBar) && Boolean.TRUE.equals(topBarAutoHide)) {
            // Multi-touch gestures such as pinch-zoom pass straight through and never toggle the
            // bar.
            if (event.getPointerCount() > 1) {
                return super.dispatchTouchEvent(event);
            }

            long time = event.getEventTime() - event.getDownTime();
            float pressure = event.getPressure();
            // Only an up event with positive pressure is considered.
            if (event.getAction() == MotionEvent.ACTION_UP && pressure > 0) {
                if ((time > 100) && (time < 350)) {
                    toolbar.setVisibility(toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Tints left_arrow with the title text color (white by default) and finishes the activity on
     * navigation click. It needs setSupportActionBar to have run, because it uses
     * getSupportActionBar.
     */
    public void setupBackArrow() {
        Drawable arrow = getResources().getDrawable(R.drawable.left_arrow);
        arrow.setColorFilter(TextUtils.isEmpty(topBarTextColor) ?
                        getResources().getColor(R.color.white) : Color.parseColor(topBarTextColor),
                PorterDuff.Mode.SRC_ATOP);

        //显示返回箭头
        this.getSupportActionBar().setHomeAsUpIndicator(arrow);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置返回事件
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT); //translucent屏幕的透明度(<0:半透明)

        String paramsJson = getIntent().getStringExtra("params");
        // Without the extra, onCreate returns before setContentView and every option field stays
        // null, which is why dispatchTouchEvent and onDestroy check for null.
        if (TextUtils.isEmpty(paramsJson)) {
            return;
        }

        params = JSONObject.parseObject(paramsJson);
        isTopBar = params.getBoolean(ConfigKey.isTopBar.name());
        // Defaults for missing keys: top bar shown, no auto-hide, height 0, title length 12, back
        // arrow shown, dark status bar.
        isTopBar = isTopBar == null ? true : isTopBar;
        title = params.getString(ConfigKey.title.name());
        topBarAutoHide = params.getBoolean(ConfigKey.topBarAutoHide.name());
        topBarAutoHide = topBarAutoHide == null ? false : topBarAutoHide;
        topBarHeight = params.getInteger(ConfigKey.topBarHeight.name());
        topBarHeight = topBarHeight == null ? 0 : topBarHeight;
        topBarBgColor = params.getString(ConfigKey.topBarBgColor.name());
        topBarTextColor = params.getString(ConfigKey.topBarTextColor.name());
        topBarTextLength = params.getInteger(ConfigKey.topBarTextLength.name());
        topBarTextLength = topBarTextLength == null ? 12 : topBarTextLength;
        isBackArrow = params.getBoolean(ConfigKey.isBackArrow.name());
        isBackArrow = isBackArrow == null ? true : isBackArrow;
        isDark = params.getBoolean(ConfigKey.isDark.name());
        isDark = isDark == null ? true : isDark;

        setContentView(R.layout.activity_file_display);

        // Order matters: the bar methods need the inflated views, setupBackArrow inside
        // setupToolbar needs the support action bar, and setCallback must come before initViewer.
        adjustAppBarHeight();
        setupToolbar();
        setupStatusBar();
        setCallback(TrackCategory.callback);
        initViewer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // docViewer is still null when onCreate returned early.
        if (docViewer != null) {
            docViewer.close();
        }
    }
}
