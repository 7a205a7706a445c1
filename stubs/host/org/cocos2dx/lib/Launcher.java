// The engine's launcher under Robolectric (org.cocos2dx.lib): starts the app as Android does
// (Host.start()), then plays engine calls read one a line from a file, each on the GL thread the
// way the game's JS calls the Java side through JNI, and a few host actions ("!...") that stand
// for what Android or the user does. Log output and the calls to the game are printed as they
// happen. Run by main() through JUnitCore (it is no test: surefire's test names don't match it).
package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import net.brilano.SolitaireJS;
import net.brilano.notification.MyFirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    public static void main(String[] args) {
        System.setProperty("launcher.calls", args[0]);
        System.setProperty("robolectric.logging", "stdout");
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures())
            System.out.println("launcher failed: " + failure.getTrace());
        System.out.println("end");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        installOtherApp();
        SolitaireJS game = Host.start();
        System.out.println("started: " + Host.app().getClass().getSimpleName() + ", SplashScreenActivity, "
                + game.getClass().getSimpleName());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("launcher.calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            System.out.println("> " + line);
            try {
                if (line.startsWith("!"))
                    act(line);
                else
                    call(line);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            Host.settle();
            showStarted();
            showPosted();
        }
    }

    /** Each activity the app has started since the last line, oldest first, and the app that takes it. */
    private static void showStarted() throws Exception {
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(Host.app()).getNextStartedActivity()) != null; )
            started.add(0, intent); // latest first
        for (Intent intent : started) {
            Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            String chooser = Intent.ACTION_CHOOSER.equals(intent.getAction()) && chosen != null ? " (in a chooser)" : "";
            if (!chooser.isEmpty())
                intent = chosen;
            List<String> takers = new ArrayList<>();
            PackageManager pm = Host.app().getPackageManager();
            for (ResolveInfo info : pm.queryIntentActivities(intent, 0))
                takers.add(info.loadLabel(pm).toString());
            if (takers.isEmpty() && intent.getComponent() != null) // one of Android's own, not on this device
                takers.add(intent.getComponent().flattenToShortString());
            System.out.println("started: " + (intent.getAction() != null ? intent.getAction() : intent.getComponent().flattenToShortString())
                    + (intent.getData() != null ? " " + intent.getData() : "")
                    + " " + extras(intent) + chooser + " -> " + (takers.isEmpty() ? "no app" : String.join(", ", takers)));
        }
    }

    private static String extras(Intent intent) throws Exception {
        List<String> items = new ArrayList<>();
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? Collections.<String>emptySet() : new TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            items.add(key.replace("android.intent.extra.", "") + "=" + show(value));
        }
        return items.toString();
    }

    private static final Set<Notification> POSTED = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Each notification the app has posted since the last line. */
    private static void showPosted() {
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Activity.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : nm.getActiveNotifications()) {
            Notification n = posted.getNotification();
            if (POSTED.add(n))
                System.out.println("posted: notification " + posted.getId() + " title=\"" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + "\" text=\"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\" sound="
                        + ((n.defaults & Notification.DEFAULT_SOUND) != 0) + " vibrate=" + ((n.defaults & Notification.DEFAULT_VIBRATE) != 0));
        }
    }

    /** The one other app on the device, "Mailer": it takes share, mail and view intents. */
    private static void installOtherApp() throws Exception {
        PackageManager pm = Host.app().getPackageManager();
        ComponentName main = new ComponentName("com.example.mailer", "com.example.mailer.Main");
        shadowOf(pm).addActivityIfNotPresent(main).nonLocalizedLabel = "Mailer";
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/*");
        send.addDataType("image/*");
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        for (String scheme : new String[] {"http", "https", "market", "mailto"})
            view.addDataScheme(scheme);
        for (IntentFilter filter : new IntentFilter[] {send, mail, view}) {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(pm).addIntentFilterForActivity(main, filter);
        }
    }

    /** `pkg.Class.method [json args]`: the arguments as a JSON array, or a one-parameter method's argument alone. */
    private static void call(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        int dot = parts[0].lastIndexOf('.');
        Class<?> cls;
        try {
            cls = Class.forName(parts[0].substring(0, Math.max(dot, 0)));
        } catch (ClassNotFoundException e) {
            System.out.println("error: no class " + parts[0].substring(0, Math.max(dot, 0)));
            return;
        }
        String name = parts[0].substring(dot + 1);
        JSONArray args = rest.startsWith("[") ? new JSONArray(rest)
                : rest.isEmpty() ? new JSONArray() : new JSONArray().put(rest);
        Method method = null;
        for (Method m : cls.getDeclaredMethods())
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == args.length())
                method = m;
        if (method == null) {
            System.out.println("error: no static method " + cls.getName() + "." + name + " taking " + args.length() + " argument(s)");
            return;
        }
        Object[] values = new Object[args.length()];
        for (int i = 0; i < values.length; i++)
            values[i] = convert(args.get(i), method.getParameterTypes()[i]);
        method.setAccessible(true);
        Method target = method;
        Object[] outcome = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        SolitaireJS game = Host.game.get();
        if (game.isDestroyed()) {
            System.out.println("error: the game is not running");
            return;
        }
        game.runOnGLThread(() -> {
            try {
                outcome[0] = target.invoke(null, values);
            } catch (InvocationTargetException e) {
                outcome[1] = e.getCause();
            } catch (Throwable e) {
                outcome[1] = e;
            } finally {
                done.countDown();
            }
        });
        // the main looper runs meanwhile: a background thread's call may wait for it
        for (int waited = 0; !done.await(10, TimeUnit.MILLISECONDS) && waited < 6000; waited++)
            shadowOf(Looper.getMainLooper()).idle();
        if (done.getCount() > 0)
            System.out.println("error: " + name + " did not return");
        else if (outcome[1] != null)
            System.out.println("error: " + name + " threw " + outcome[1]);
        else if (method.getReturnType() == void.class)
            System.out.println("= (void)");
        else
            System.out.println("= " + show(outcome[0]));
    }

    /** A value; an array item by item, an object without its own toString by its public fields. */
    private static String show(Object value) throws Exception {
        if (value == null)
            return "null";
        List<String> items = new ArrayList<>();
        if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++)
                items.add(show(Array.get(value, i)));
            return items.toString();
        }
        if (value.getClass().getMethod("toString").getDeclaringClass() != Object.class)
            return value.toString();
        for (Field field : value.getClass().getFields())
            items.add(field.getName() + "=" + show(field.get(value)));
        return value.getClass().getSimpleName() + "{" + String.join(", ", items) + "}";
    }

    /** A JSON value (or a one-parameter line's text) as the parameter's type. */
    private static Object convert(Object json, Class<?> type) throws Exception {
        if (json == JSONObject.NULL)
            return null;
        if (type == String.class)
            return json.toString();
        if (type == int.class)
            return new BigDecimal(json.toString()).intValue();
        if (type == long.class)
            return new BigDecimal(json.toString()).longValue();
        if (type == float.class)
            return new BigDecimal(json.toString()).floatValue();
        if (type == double.class)
            return new BigDecimal(json.toString()).doubleValue();
        if (type == boolean.class)
            return Boolean.parseBoolean(json.toString());
        if (type == Object.class) // SetPnValue's value: the JSON value as it is
            return json;
        if (json instanceof String)
            json = new JSONTokener((String) json).nextValue();
        if (type.isArray()) {
            JSONArray array = (JSONArray) json;
            Object result = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++)
                Array.set(result, i, convert(array.get(i), type.getComponentType()));
            return result;
        }
        JSONObject object = (JSONObject) json;
        if (Map.class.isAssignableFrom(type)) {
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.isNull(key) ? null : object.get(key).toString());
            }
            return map;
        }
        // a class with public fields: made by its first constructor with empty values, then filled in
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        Object[] empty = new Object[constructor.getParameterCount()];
        for (int i = 0; i < empty.length; i++)
            empty[i] = Array.get(Array.newInstance(constructor.getParameterTypes()[i], 1), 0);
        constructor.setAccessible(true);
        Object result = constructor.newInstance(empty);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            type.getField(key).set(result, convert(object.get(key), type.getField(key).getType()));
        }
        return result;
    }

    /** Host actions: what Android or the user does. */
    @SuppressWarnings("unchecked")
    private static void act(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "!push": {
                JSONObject message = new JSONObject(arg);
                Map<String, String> data = (Map<String, String>) convert(
                        message.has("data") ? message.get("data") : new JSONObject(), Map.class);
                service().onMessageReceived(new RemoteMessage(data,
                        message.optString("title", null), message.optString("body", null)));
                break;
            }
            case "!token":
                service().onNewToken(arg);
                break;
            case "!open":
                deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)));
                break;
            case "!tapNotification": {
                Notification latest = null;
                for (Notification n : shadowOf((NotificationManager) Host.app().getSystemService(Activity.NOTIFICATION_SERVICE)).getAllNotifications())
                    if (latest == null || n.when >= latest.when)
                        latest = n;
                if (latest == null || latest.contentIntent == null)
                    System.out.println("error: no notification to tap");
                else
                    deliver(shadowOf(latest.contentIntent).getSavedIntent());
                break;
            }
            case "!clock": {
                // Android's clock moves to each task due on the main looper in turn, and with it the
                // wall clock that Calendar and Date read, through the default time zone's offset.
                ShadowLooper main = shadowOf(Looper.getMainLooper());
                long end = SystemClock.uptimeMillis() + Long.parseLong(arg) * 1000;
                for (long now = SystemClock.uptimeMillis(); now < end; now = SystemClock.uptimeMillis()) {
                    long next = main.getNextScheduledTaskTime().toMillis();
                    long step = (next > now && next < end ? next : end) - now;
                    moved += step;
                    TimeZone.setDefault(new SimpleTimeZone(ZONE.getOffset(System.currentTimeMillis()) + (int) moved, ZONE.getID()));
                    main.idleFor(Duration.ofMillis(step));
                    Host.settle();
                }
                break;
            }
            case "!click":
                click(arg);
                break;
            case "!result": {
                // `!result OK|CANCELED|code [{"data":"uri", "extra":"value", ...}]` answers the last startActivityForResult
                String[] result = arg.split("\\s+", 2);
                int code = result[0].equals("OK") ? Activity.RESULT_OK
                        : result[0].equals("CANCELED") ? Activity.RESULT_CANCELED : Integer.parseInt(result[0]);
                Intent data = null; // no JSON: no intent, as a cancelled picker gives
                if (result.length > 1) {
                    data = new Intent();
                    Map<String, String> extras = (Map<String, String>) convert(result[1], Map.class);
                    for (Map.Entry<String, String> extra : extras.entrySet())
                        if (extra.getKey().equals("data"))
                            data.setData(Uri.parse(extra.getValue()));
                        else
                            data.putExtra(extra.getKey(), extra.getValue());
                }
                ShadowActivity activity = shadowOf((Activity) Host.game.get());
                ShadowActivity.IntentForResult asked; // latest first; startActivity's own have request code -1
                do
                    asked = activity.getNextStartedActivityForResult();
                while (asked != null && asked.requestCode < 0);
                if (asked == null)
                    System.out.println("error: no activity was started for a result");
                else
                    activity.receiveResult(asked.intent, code, data);
                break;
            }
            case "!back":
                Host.game.get().onBackPressed();
                break;
            case "!pause":
                Host.game.pause();
                break;
            case "!resume":
                Host.game.resume();
                break;
            case "!stop":
                Host.game.stop();
                break;
            case "!start":
                Host.game.restart();
                break;
            case "!destroy":
                Host.game.destroy();
                break;
            case "!crash": {
                Thread thread = new Thread(() -> {
                    throw new RuntimeException(arg);
                }, "crash");
                thread.start();
                thread.join();
                break;
            }
            default:
                System.out.println("error: no host action " + parts[0]);
        }
    }

    /** The device's own time zone, and how far !clock has moved the wall clock, in milliseconds. */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private static long moved;

    private static MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** An intent to SolitaireJS (singleTask): onNewIntent, or a new SolitaireJS once the old one is gone. */
    private static void deliver(Intent intent) {
        intent.setClass(Host.app(), SolitaireJS.class);
        if (Host.game.get().isDestroyed())
            Host.game = Robolectric.buildActivity(SolitaireJS.class, intent).setup();
        else
            Host.game.newIntent(intent);
    }

    /** Clicks the button (by its text or description) or list item with this text in the dialogs on screen, latest first. */
    private static void click(String text) {
        Map<String, Runnable> choices = new LinkedHashMap<>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (!dialog.isShowing())
                continue;
            collect(dialog.getWindow().getDecorView(), choices);
            CharSequence[] items = dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null
                    ? shadowOf((AlertDialog) dialog).getItems() : null;
            for (int j = 0; items != null && j < items.length; j++) {
                int index = j;
                choices.putIfAbsent(items[j].toString(), () -> shadowOf((AlertDialog) dialog).clickOnItem(index));
            }
        }
        Runnable choice = choices.get(text);
        if (choice == null)
            System.out.println("error: no '" + text + "' on screen; there are " + choices.keySet());
        else
            choice.run();
    }

    private static void collect(View view, Map<String, Runnable> choices) {
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), choices);
        CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (label != null && view.isClickable() && view.getVisibility() == View.VISIBLE)
            choices.putIfAbsent(label.toString(), view::performClick);
    }
}
