package com.brilano.zensdk;

import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.GameCalls;
import org.cocos2dx.lib.Host;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * The game's side for the tests: JNI calls, taps, what the game and the stand-ins heard, private
 * fields, the time of day, and an image server.
 */
public final class Bridge {
    private Bridge() {
    }

    /** Calls ZenSDKJNIBridge's static method as the game does (private ones too), then settles. */
    public static Object call(String name, Object... args) throws Exception {
        return call(ZenSDKJNIBridge.class, name, args);
    }

    /** Calls a static method of cls as the game does through JNI (private ones too), then settles. */
    public static Object call(Class<?> cls, String name, Object... args) throws Exception {
        for (Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                Object result = method.invoke(null, args);
                Host.settle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static void click(View root, String textOrDescription) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, textOrDescription, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        Host.settle();
    }

    /** The JSON of each of the game's callJS of this event, oldest first. */
    public static List<JSONObject> heardAll(String event) throws Exception {
        String prefix = "to game: callJS " + event + " ";
        List<JSONObject> found = new ArrayList<>();
        for (String call : new ArrayList<>(GameCalls.CALLS))
            if (call.startsWith(prefix))
                found.add(new JSONObject(call.substring(prefix.length())));
        return found;
    }

    /** The JSON of the game's latest callJS of this event, or null. */
    public static JSONObject heard(String event) throws Exception {
        List<JSONObject> all = heardAll(event);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** What was logged under this tag (a stand-in logs under its SDK's name), a message a line. */
    public static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            all.append(item.msg).append('\n');
        return all.toString();
    }

    /** How many messages logged under this tag start with start. */
    public static long count(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(start)).count();
    }

    /** A private field of owner, declared by its class or one above it; owner is the Class for a static one. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        return (T) declared(owner, name).get(owner);
    }

    public static void setField(Object owner, String name, Object value) throws Exception {
        declared(owner, name).set(owner, value);
    }

    private static Field declared(Object owner, String name) throws NoSuchFieldException {
        for (Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Sets the default time zone so that the real clock, which the code reads through Calendar
     * and which idleFor does not move, now reads hour:30; a test then has nearly half an hour
     * before the hour changes. The caller restores the zone it had.
     */
    public static void halfPast(int hour) {
        long minuteOfDay = System.currentTimeMillis() / 60000 % (24 * 60);
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 60 + 30 - minuteOfDay) * 60000, "Test"));
    }

    public static File cached(String url) {
        return new File(ZenUtils.getFilePath(Host.app(), ZenUtils.getMd5(url)));
    }

    /** A local HTTP server: any path ending in .png is a 1x1 PNG made here, others are 404. */
    public static final class ImageServer implements AutoCloseable {
        public final byte[] png;
        private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

        public ImageServer() throws Exception {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", bytes);
            png = bytes.toByteArray();
            server.createContext("/", exchange -> {
                boolean found = exchange.getRequestURI().getPath().endsWith(".png");
                exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (found)
                        out.write(png);
                }
            });
            server.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }
}
