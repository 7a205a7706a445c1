// Stand-in for androidx Core's FileProvider (androidx.core.content): a ContentProvider that
// serves the files under the app's files dir as content://<authority>/<path under files dir>.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {
    private static final String TAG = "FileProvider";

    public static Uri getUriForFile(Context context, String authority, File file) {
        String root = canonical(context.getFilesDir());
        String path = canonical(file);
        if (!path.startsWith(root + "/"))
            throw new IllegalArgumentException("Not under the files dir: " + file);
        Uri uri = new Uri.Builder().scheme("content").authority(authority)
                .path(path.substring(root.length())).build();
        Log.d(TAG, "getUriForFile " + file + ": " + uri);
        return uri;
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        File root = getContext().getFilesDir();
        File file = new File(root, uri.getPath());
        if (!canonical(file).startsWith(canonical(root) + "/"))
            throw new FileNotFoundException("Not under the files dir: " + uri);
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.d(TAG, "openFile " + uri + " " + mode);
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Gives null in this stub, while androidx answers with a cursor of the file's display name
        // and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws in this stub, while androidx deletes the file and returns 1 if it was deleted or
        // 0 if not.
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
