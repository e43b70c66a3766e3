/*
 * Plays the sample game from a list of text actions instead of testing it. play() starts the
 * gateway, grants phone and storage permissions and builds MainActivity, then runs each action
 * from the gjsg.actions property, or click:btn_init when it is empty, reading more from standard
 * input at a line that is just -. run applies each action to the top window, waits in settle until
 * requests end and the screen stops changing, then report prints only what is new since the last
 * report, tracked by the count fields. A crash prints what was gathered and fails the run, and
 * printScreen lists the visible controls at the end.
 */
package com.zaldatra.gjsg;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.gateway.GatewayServer;
import stub.gateway.LoginEndpoints;

/**
 * 示例游戏的一次运行（由 StartMain 启动，不是测试）：网关替身 + MainActivity，
 * 按顺序把动作作用在最上层的窗口（正在显示的最新对话框，否则游戏界面），并打印游戏收到的内容。
 * 动作：click:&lt;id 名&gt;（AlertDialog 按钮用 click:positive / click:negative / click:neutral），
 * type:&lt;id 名&gt;=&lt;文本&gt;，wait:&lt;毫秒&gt;，link:&lt;网址&gt;（点网页上的链接），
 * video:prepared|completed|error（视频播放器的事件，Robolectric 不会真的播放），
 * permissions:grant|deny（像系统的权限对话框那样回答待决的权限申请），
 * app:background|foreground（玩家切到别的应用 / 切回游戏：游戏界面 onPause、onStop / onRestart、onStart、onResume）。
 * id 名后加 #N 取第 N 个同 id 的控件；单独一个 - 从标准输入逐行读取后面的动作，直到输入结束。
 */
@RunWith(RobolectricTestRunner.class)
public class GameSession {

    static final String ACTIONS_PROPERTY = "gjsg.actions";
    /** 网关替身上游戏的最新版本号：低于它的版本登录后要求强制更新 */
    static final String LATEST_VERSION_PROPERTY = "gateway.latestVersion";

    /** 每个动作后最多等这么久；有请求仍在进行时最多等到 BUSY_MAX_MS */
    private static final long SETTLE_MAX_MS = 2000;
    /**
     * BUSY_MAX_MS caps settle while requestRunning still sees SDK or gateway code on another
     * thread; QUIET_MS is how long the screen state must stay unchanged before settle returns
     * early.
     */
    private static final long BUSY_MAX_MS = 10000;
    private static final long QUIET_MS = 200;

    private GatewayServer gateway;
    private Application app;
    private ActivityController<MainActivity> controller;
    private Activity activity;
    /**
     * lastTick is the wall-clock time the main looper's clock has been advanced to; tick moves it
     * forward by the real time elapsed since.
     */
    private long lastTick;
    /**
     * These counts record how many log lines, toasts, dialogs and gateway calls have already been
     * printed, so report prints each only once.
     */
    private int logLines;
    private int toastCount;
    private int dialogCount;
    private int callCount;
    /**
     * One printed-event count per stats list, in the order AppLog, GismSDK, TurboAgent that report
     * uses.
     */
    private final int[] statCounts = new int[3];

    @Test
    public void play() throws Exception {
        gateway = TestSupport.startGateway();
        // Integer.getInteger returns the default 0 when the property is unset or not a number.
        LoginEndpoints.latestVersion = Integer.getInteger(LATEST_VERSION_PROPERTY, 0);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // lastTick is set before the activity is built, so the first tick advances the looper only
        // by the time since this point.
        lastTick = System.currentTimeMillis();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        System.out.println("== 示例游戏已启动（网关替身 " + gateway.baseUrl() + "）");
        settle();
        report();

        String arg = System.getProperty(ACTIONS_PROPERTY, "").trim();
        // Actions are separated by newlines, with surrounding spaces removed by the split pattern;
        // the actions listed after a - still run once standard input ends.
        String[] actions = arg.isEmpty() ? new String[]{"click:btn_init"} : arg.split("\\s*\n\\s*");
        for (String action : actions) {
            if (!action.equals("-")) {
                run(action);
                continue;
            }
            System.out.println("== 从标准输入读取动作，每行一个，输入结束即停止");
            System.out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            // Blank lines are skipped, and flushing after each line lets a person driving the run
            // see the output before typing the next action.
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.trim().isEmpty()) {
                    run(line.trim());
                }
                System.out.flush();
            }
        }
        printScreen();
    }

    private void run(String action) {
        System.out.println("> " + action);
        try {
            apply(action);
            settle();
        } catch (Throwable e) {
            report();
            System.out.println("  [崩溃] " + brief(e));
            throw new AssertionError("游戏在动作 " + action + " 时崩溃", e);
        }
        report();
    }

    // ---------------------------------------------------------------- 动作

    private void apply(String action) throws InterruptedException {
        if (action.startsWith("wait:")) {
            // Advances the main looper in step with real time, e.g. wait:500 makes about 25 ticks
            // 20 ms apart, so timers posted by the game fire as they would on a device.
            long end = System.currentTimeMillis() + Long.parseLong(action.substring(5).trim());
            while (System.currentTimeMillis() < end) {
                tick();
                Thread.sleep(20);
            }
        } else if (action.startsWith("click:")) {
            click(action.substring(6));
        } else if (action.startsWith("type:") && action.indexOf('=') > 5) {
            int eq = action.indexOf('=');
            View view = find(action.substring(5, eq));
            // The named control may be a container, so the first EditText inside it is used.
            EditText edit = view == null ? null : first(view, EditText.class);
            if (edit == null) {
                System.out.println("  找不到输入框: " + action.substring(5, eq));
            } else {
                // Focus comes before the text, as it would for a user tapping into the field.
                edit.requestFocus();
                edit.setText(action.substring(eq + 1));
            }
        } else if (action.startsWith("link:")) {
            WebView web = first(topRoot(), WebView.class);
            if (web == null) {
                System.out.println("  最上层窗口里没有网页");
            } else {
                // 在网页上点了这个链接：交给页面的 WebViewClient，就像 WebView 加载它之前那样
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, action.substring(5));
            }
        } else if (action.startsWith("video:")) {
            VideoView video = first(topRoot(), VideoView.class);
            if (video == null) {
                System.out.println("  最上层窗口里没有视频");
            } else if (action.equals("video:prepared")) {
                // Robolectric plays no media, so each event calls the listener the VideoView
                // registered, with a new MediaPlayer; any suffix other than prepared or completed
                // counts as an error event.
                shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
            } else if (action.equals("video:completed")) {
                shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
            } else {
                shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        } else if (action.equals("permissions:grant") || action.equals("permissions:deny")) {
            answerPermissions(action.equals("permissions:grant"));
        } else if (action.equals("app:background")) {
            // The controller delivers the same lifecycle callbacks the system would on an app
            // switch, in the same order.
            controller.pause().stop();
        } else if (action.equals("app:foreground")) {
            controller.restart().resume();
        } else if (action.equals("back")) {
            // 按返回键：交给最上层的对话框，没有时交给游戏
            Dialog top = topDialog();
            // Dialog.onBackPressed cancels a cancelable dialog, so any cancel listener set on it
            // runs.
            if (top != null) {
                top.onBackPressed();
            } else {
                activity.onBackPressed();
            }
        } else {
            System.out.println("  未知动作（click:<id> / type:<id>=<文本> / wait:<毫秒> / link:<网址>"
                    + " / video:prepared|completed|error / permissions:grant|deny / app:background|foreground / back）");
        }
    }

    /** 像系统的权限对话框那样回答待决的权限申请 */
    private void answerPermissions(boolean grant) {
        String[] names = TestSupport.answerPermissions(activity, grant);
        System.out.println(names == null ? "  没有待回答的权限申请"
                : "  [权限] " + (grant ? "允许 " : "拒绝 ") + Arrays.toString(names));
    }

    private void click(String name) {
        Dialog top = topDialog();
        // On an AlertDialog, positive, negative and neutral name its own buttons; if that button
        // is missing or hidden, the name is looked up as an id like any other.
        if (top instanceof AlertDialog && buttonOf(name) != 0) {
            View button = ((AlertDialog) top).getButton(buttonOf(name));
            if (button != null && button.getVisibility() == View.VISIBLE) {
                button.performClick();
                return;
            }
        }
        View view = find(name);
        if (view == null) {
            System.out.println("  最上层窗口里没有控件: " + name);
        } else if (!view.isShown()) {
            System.out.println("  控件不可见: " + name);
        } else if (!view.isEnabled()) {
            System.out.println("  控件不可用: " + name);
        } else if (!view.isClickable() && rowOf(view) != null) {
            // 列表行里不可点击的控件：手指点到的是这一行
            View row = rowOf(view);
            // A child that is not clickable does nothing on performClick, so the click goes to the
            // AdapterView as an item click at the row's position, which is what runs an item click
            // listener.
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** 控件所在的列表行（AdapterView 的直接子控件），不在列表里时为 null */
    private static View rowOf(View view) {
        // Climbs one parent at a time and returns the child whose parent is the AdapterView; it
        // stops at the root, whose parent is not a View.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                return v;
            }
        }
        return null;
    }

    private static int buttonOf(String name) {
        switch (name) {
            case "positive":
                return AlertDialog.BUTTON_POSITIVE;
            case "negative":
                return AlertDialog.BUTTON_NEGATIVE;
            case "neutral":
                return AlertDialog.BUTTON_NEUTRAL;
            default:
                // The AlertDialog button constants are negative, so 0 marks a name that is not a
                // button.
                return 0;
        }
    }

    /**
     * 按 id 名找控件；"外层/内层" 在外层控件里找内层（如 ok_pwd_code_et/ok_et_code_btn），
     * "id#N" 取第 N 个同 id 的控件（如列表的第 2 行 message_list_item_title#2）
     */
    private View find(String name) {
        View view = topRoot();
        for (String part : name.split("/")) {
            int hash = part.indexOf('#');
            // N is 1-based: message_list_item_title#2 takes the second match in tree order, while
            // a zero or too large N yields null, and every later part then finds nothing.
            int n = hash < 0 ? 1 : Integer.parseInt(part.substring(hash + 1));
            part = hash < 0 ? part : part.substring(0, hash);
            // The name is tried among the app's ids first and then among android's, so ids used by
            // system layouts, such as the AlertDialog buttons, can be named too.
            int id = app.getResources().getIdentifier(part, "id", app.getPackageName());
            if (id == 0) {
                id = app.getResources().getIdentifier(part, "id", "android");
            }
            List<View> found = new ArrayList<>();
            if (id != 0 && view != null) {
                all(view, id, found);
            }
            view = n >= 1 && n <= found.size() ? found.get(n - 1) : null;
        }
        return view;
    }

    /** 控件树里所有这个 id 的控件，按先后顺序 */
    private static void all(View view, int id, List<View> found) {
        // Depth-first, each view before its children, which is the order #N counts in.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * Depth-first search that checks the view itself first, so a matching root is returned before
     * any of its children.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // getShownDialogs keeps dismissed dialogs too, so this walks back from the newest to the
        // first that is still showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View topRoot() {
        Dialog top = topDialog();
        // The decor view covers the whole window, so controls in a dialog's title or button panel
        // are reachable as well.
        return top != null ? top.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    // ---------------------------------------------------------------- 等待

    /** 主线程按真实流逝的时间前进并执行到期的任务 */
    private void tick() {
        long now = System.currentTimeMillis();
        // idleFor moves the looper clock by the real time elapsed and runs what falls due; max
        // with 0 keeps the step from going negative if the system clock steps back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastTick)));
        lastTick = now;
    }

    /** 等到网络请求结束、界面安静下来（最多约 2 秒，请求仍在进行时更久） */
    private void settle() throws InterruptedException {
        long start = System.currentTimeMillis();
        long changed = start;
        // state starts empty, so the first snapshot always counts as a change and the quiet period
        // is measured from the first tick.
        String state = "";
        while (true) {
            tick();
            long now = System.currentTimeMillis();
            String s = state();
            if (!s.equals(state)) {
                state = s;
                changed = now;
            }
            boolean busy = requestRunning();
            // Returns once nothing is running and the snapshot has stayed the same for QUIET_MS,
            // e.g. 200 ms with no new call, toast, dialog or text; otherwise it gives up after 2
            // s, or after 10 s while a request is still running.
            if (!busy && now - changed >= QUIET_MS) {
                return;
            }
            if (now - start >= (busy ? BUSY_MAX_MS : SETTLE_MAX_MS)) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private String state() {
        StringBuilder sb = new StringBuilder();
        // The snapshot joins the counts of gateway calls, toasts and dialogs with the top window's
        // visible text and the game log, so a change in any of them restarts the quiet period.
        sb.append(gateway.calls().size()).append('|').append(ShadowToast.shownToastCount()).append('|')
                .append(ShadowDialog.getShownDialogs().size()).append('|');
        collect(topRoot(), sb);
        sb.append(((TextView) activity.findViewById(R.id.game_log)).getText());
        return sb.toString();
    }

    /** SDK 或替身的代码正在别的线程上运行（例如一次网络请求）；空闲等待的线程池不算 */
    private static boolean requestRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread.State st = e.getKey().getState();
            // Only runnable or blocked threads count: a pool thread waiting for work is in WAITING
            // or TIMED_WAITING and is skipped, as is the thread running settle.
            if (e.getKey() == Thread.currentThread() || (st != Thread.State.RUNNABLE && st != Thread.State.BLOCKED)) {
                continue;
            }
            for (StackTraceElement frame : e.getValue()) {
                String c = frame.getClassName();
                // A thread is busy if any of its frames belongs to the SDK, the gateway, Retrofit,
                // OkHttp or the JDK's built-in HTTP classes.
                if (c.startsWith("com.obmetro.") || c.startsWith("com.EldaLio.") || c.startsWith("stub.gateway.")
                        || c.startsWith("retrofit2.") || c.startsWith("okhttp3.") || c.startsWith("sun.net.www.")) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- 打印

    private void report() {
        String log = ((TextView) activity.findViewById(R.id.game_log)).getText().toString();
        String[] lines = log.isEmpty() ? new String[0] : log.split("\n");
        // Starting at logLines prints only the lines added since the last report.
        for (int i = logLines; i < lines.length; i++) {
            System.out.println("  [游戏日志] " + lines[i]);
        }
        logLines = lines.length;

        List<String> calls = gateway.calls();
        for (int i = callCount; i < calls.size(); i++) {
            System.out.println("  [网关] " + calls.get(i));
            if (calls.get(i).equals("/v2/login/smsCode")) {
                // 网关替身代替短信：把发到手机上的验证码打印出来，人按它输入
                String phone = gateway.lastParams("/v2/login/smsCode").get("phone");
                System.out.println("  [短信] " + phone + " 收到验证码 " + LoginEndpoints.lastCode(gateway, phone));
            }
        }
        callCount = calls.size();

        // 广告统计替身记下的事件
        List<List<String>> stats = Arrays.asList(AppLog.EVENTS, GismSDK.EVENTS, TurboAgent.EVENTS);
        String[] statNames = {"头条", "UC", "快手"};
        for (int k = 0; k < stats.size(); k++) {
            for (int i = statCounts[k]; i < stats.get(k).size(); i++) {
                System.out.println("  [统计 " + statNames[k] + "] " + stats.get(k).get(i));
            }
            statCounts[k] = stats.get(k).size();
        }

        // The application's shadow records every shown toast in order, so new ones are those past
        // toastCount.
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = toastCount; i < toasts.size(); i++) {
            System.out.println("  [Toast] " + toastText(toasts.get(i)));
        }
        toastCount = toasts.size();

        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogCount; i < dialogs.size(); i++) {
            Dialog d = dialogs.get(i);
            StringBuilder sb = new StringBuilder();
            // Closed dialogs are still read, since collect works without an attached window; lines
            // are joined with | to keep each dialog on one output line.
            collect(d.getWindow().getDecorView(), sb);
            System.out.println("  [对话框] " + d.getClass().getName() + (d.isShowing() ? "" : "（已关闭）")
                    + ": " + sb.toString().trim().replace("\n", " | "));
        }
        dialogCount = dialogs.size();

        Intent started;
        // Draining the queue of started activities prints each launched intent exactly once.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("  [启动界面] " + started);
        }
    }

    private static String toastText(Toast toast) {
        try {
            // The shadow keeps the text passed to Toast.makeText in a private field; a toast built
            // with its own view has none there, so its text is gathered from the view.
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            Object value = text.get(Shadow.extract(toast));
            if (value != null) {
                return value.toString();
            }
        } catch (ReflectiveOperationException ignored) {
            // 自定义视图的 Toast：取视图里的文字
        }
        StringBuilder sb = new StringBuilder();
        if (toast.getView() != null) {
            collect(toast.getView(), sb);
        }
        return sb.toString().trim().replace("\n", " | ");
    }

    /** 收集可见的文字（不要求已挂到窗口上，关掉的对话框也能读） */
    private static void collect(View view, StringBuilder sb) {
        // A view that is not visible is skipped with all its children; the game log is left out
        // because state() appends it separately and report prints it line by line.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0 && view.getId() != R.id.game_log) {
                sb.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    private void printScreen() {
        Dialog top = topDialog();
        System.out.println("== 屏幕: " + (top != null ? "对话框 " + top.getClass().getName()
                : "游戏主界面" + (activity.isFinishing() ? "（已关闭）" : "")));
        List<String> rows = new ArrayList<>();
        screen(topRoot(), rows);
        for (String row : rows) {
            System.out.println("  " + row);
        }
    }

    /** 屏幕上每个可见控件一行：文字类、输入框、网页和带 id 的可点击控件 */
    private void screen(View view, List<String> rows) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String kind = view.getClass().getSimpleName() + (id != null ? " " + id : "");
        // The log is shown as a line count, since report has already printed its lines.
        if (view.getId() == R.id.game_log) {
            rows.add("[" + kind + "] （日志 " + logLines + " 行）");
        } else if (view instanceof EditText) {
            EditText edit = (EditText) view;
            rows.add("[" + kind + "] " + edit.getText() + (edit.getHint() != null ? "（提示: " + edit.getHint() + "）" : ""));
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // CompoundButtons such as check boxes get ✓ or ☐ for their checked state; a TextView
            // with no text is listed only if it has an id.
            String checked = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " ✓" : " ☐") : "";
            if (text.length() > 0 || id != null) {
                rows.add("[" + kind + checked + "] " + text);
            }
        } else if (view instanceof WebView) {
            org.robolectric.shadows.ShadowWebView web = shadowOf((WebView) view);
            String url = web.getLastLoadedUrl();
            // A WebView without a URL that received content through loadData or
            // loadDataWithBaseURL is shown as having page content, otherwise as blank.
            rows.add("[" + kind + "] " + (url != null ? url
                    : web.getLastLoadDataWithBaseURL() != null || web.getLastLoadData() != null ? "（网页内容）" : "（空白）"));
        } else if (id != null && view.isClickable()) {
            rows.add("[" + kind + "] （可点击）");
        } else if (id != null && view instanceof ViewGroup && first(view, EditText.class) != null) {
            rows.add("[" + kind + "] （输入框）");
        }
        // WebView is a ViewGroup, but its internal children are not listed.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                screen(group.getChildAt(i), rows);
            }
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            // Only ids from the app's own package get a name; getResourcePackageName throws for
            // ids with no resource entry, such as those from View.generateViewId, and these are
            // treated as unnamed.
            return app.getPackageName().equals(app.getResources().getResourcePackageName(view.getId()))
                    ? app.getResources().getResourceEntryName(view.getId()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String brief(Throwable e) {
        StringBuilder sb = new StringBuilder();
        // Walks the cause chain and keeps at most 6 frames of each throwable, enough to see where
        // in the game or SDK the crash started.
        for (Throwable t = e; t != null; t = t.getCause()) {
            sb.append(t == e ? "" : "\n    原因: ").append(t);
            StackTraceElement[] frames = t.getStackTrace();
            for (int i = 0; i < Math.min(6, frames.length); i++) {
                sb.append("\n      at ").append(frames[i]);
            }
        }
        return sb.toString();
    }
}
