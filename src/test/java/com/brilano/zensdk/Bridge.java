package com.brilano.zensdk;

import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.GameCalls;
import org.cocos2dx.lib.Host;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** The game's side for the tests: JNI calls, taps, what the game heard, and an image server. */
public final class Bridge {
    private Bridge() {
    }

    /** Calls ZenSDKJNIBridge's static method as the game does (private ones too), then settles. */
    public static Object call(String name, Object... args) throws Exception {
        for (Method method : ZenSDKJNIBridge.class.getDeclaredMethods()) {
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

    /** The JSON of the game's latest callJS of this event, or null. */
    public static JSONObject heard(String event) throws Exception {
        JSONObject json = null;
        for (String call : GameCalls.CALLS)
            if (call.startsWith("to game: callJS " + event + " "))
                json = new JSONObject(call.substring(call.indexOf('{')));
        return json;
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
