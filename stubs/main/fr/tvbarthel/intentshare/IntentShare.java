// Stand-in for the IntentShare library (fr.tvbarthel.intentshare): deliver() lists, in a plain
// chooser (a dialog with one item per app, "label (package)", and a "Cancel" button), the apps
// that take ACTION_SEND of the text with the image, or of the text alone for a package whose
// ExtraProvider disables the image. Picking one starts it with that share (a mail app, one that
// takes mailto:, gets the mail subject and body) and tells the listener onCompleted(package);
// closing the chooser otherwise tells it onCanceled().
package fr.tvbarthel.intentshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The builder methods collect the share content and the per-package image opt-outs, then deliver
 * posts the chooser to the main looper, where the share intents are built from PackageManager
 * queries.
 */
public class IntentShare {
    private static final String TAG = "IntentShare";
    private final Context context;
    private String text;
    private String mailSubject;
    private String mailBody;
    private String twitterBody;
    private Uri image;
    private final Set<String> imageDisabled = new HashSet<>();
    private IntentShareListener listener;

    public static class ExtraProvider {
        final String packageName;
        boolean imageDisabled;

        public ExtraProvider(String packageName) {
            this.packageName = packageName;
        }

        public ExtraProvider disableImage() {
            imageDisabled = true;
            return this;
        }
    }

    private IntentShare(Context context) {
        this.context = context;
    }

    public static IntentShare with(Context context) {
        return new IntentShare(context);
    }

    public IntentShare text(String text) {
        this.text = text;
        return this;
    }

    public IntentShare mailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
        return this;
    }

    public IntentShare mailBody(String mailBody) {
        this.mailBody = mailBody;
        return this;
    }

    /**
     * In this stub the Twitter body is only logged and no intent carries it, unlike IntentShare,
     * which shares it with the Twitter app in place of the text.
     */
    public IntentShare twitterBody(String twitterBody) {
        this.twitterBody = twitterBody;
        return this;
    }

    public IntentShare image(Uri image) {
        this.image = image;
        return this;
    }

    public IntentShare addExtraProvider(ExtraProvider provider) {
        if (provider.imageDisabled) {
            imageDisabled.add(provider.packageName);
        }
        return this;
    }

    public IntentShare listener(IntentShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void deliver() {
        Log.d(TAG, "deliver text=" + text + " mailSubject=" + mailSubject + " mailBody=" + mailBody
                + " twitterBody=" + twitterBody + " image=" + image + " imageDisabledFor=" + imageDisabled);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                showChooser();
            }
        });
    }

    private void showChooser() {
        PackageManager pm = context.getPackageManager();
        Map<String, ResolveInfo> textApps = byPackage(pm, new Intent(Intent.ACTION_SEND).setType("text/plain"));
        Map<String, ResolveInfo> imageApps = image == null ? new LinkedHashMap<String, ResolveInfo>()
                : byPackage(pm, new Intent(Intent.ACTION_SEND).setType("image/*"));
        final Set<String> mailApps = byPackage(pm, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))).keySet();
        Set<String> candidates = new LinkedHashSet<>(textApps.keySet());
        candidates.addAll(imageApps.keySet());

        final List<Intent> intents = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        for (String pkg : candidates) {
            boolean withImage = image != null && !imageDisabled.contains(pkg);
            ResolveInfo app = (withImage ? imageApps : textApps).get(pkg);
            if (app == null) {
                continue;
            }
            boolean mail = mailApps.contains(pkg);
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setClassName(pkg, app.activityInfo.name)
                    .putExtra(Intent.EXTRA_TEXT, mail && mailBody != null ? mailBody : text);
            if (mail) {
                intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
            }
            if (withImage) {
                intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intents.add(intent);
            labels.add(app.loadLabel(pm) + " (" + pkg + ")");
        }
        Log.d(TAG, "chooser: " + labels);

        final boolean[] picked = {false};
        AlertDialog chooser = new AlertDialog.Builder(context)
                .setTitle("Share with")
                .setItems(labels.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        picked[0] = true;
                        Intent intent = intents.get(which);
                        String pkg = intent.getComponent().getPackageName();
                        Log.d(TAG, "picked " + pkg + ": " + intent + " " + intent.getExtras());
                        context.startActivity(intent);
                        listener.onCompleted(pkg);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        chooser.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (!picked[0]) {
                    Log.d(TAG, "canceled");
                    listener.onCanceled();
                }
            }
        });
        chooser.show();
    }

    private static Map<String, ResolveInfo> byPackage(PackageManager pm, Intent intent) {
        Map<String, ResolveInfo> apps = new LinkedHashMap<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            if (!apps.containsKey(info.activityInfo.packageName)) {
                apps.put(info.activityInfo.packageName, info);
            }
        }
        return apps;
    }
}
