package com.brilano.zensdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Lets the player take a photo or choose an image from the gallery. The image is stored in the
 * app's files and its path goes to the game ("OnImagePicked"); a cancel goes to the game as
 * "OnImagePickerCancelled", a failure to store the image as "OnImagePickerFailed".
 */
public class ZenImagePicker {

	private static final String TAG = "ZenImagePicker";
	private static final int REQUEST_CODE_TAKE_PHOTO = 23410003;
	private static final int REQUEST_CODE_CHOOSE_IMAGE = 23410004;
	private static final String SOURCE_CAMERA = "camera";
	private static final String SOURCE_GALLERY = "gallery";
	private static final String SOURCE_DIALOG = "dialog";

	private static ZenImagePicker m_instance;

	private Activity m_activity;

	public static synchronized ZenImagePicker getInstance() {
		if (m_instance == null) {
			m_instance = new ZenImagePicker();
		}
		return m_instance;
	}

	/**
	 * Offers a "Take Photo" button showing the given image and a "Choose from Gallery" button.
	 * Cancelling the dialog (back key or a touch outside) tells the game too.
	 */
	public void show(final Activity activity, String takePhotoButtonImageFilePath) {
		m_activity = activity;
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);

		Button takePhotoButton = newButton(activity, dialog, "Take Photo", new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_TAKE_PHOTO);
		Bitmap bitmap = BitmapFactory.decodeFile(takePhotoButtonImageFilePath);
		if (bitmap != null) {
			takePhotoButton.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(activity.getResources(), bitmap), null, null);
		}
		layout.addView(takePhotoButton);
		layout.addView(newButton(activity, dialog, "Choose from Gallery", new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE_CHOOSE_IMAGE));

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				callGame("OnImagePickerCancelled", SOURCE_DIALOG, null, null);
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * A button that closes the dialog and starts the intent for a result with the request code.
	 */
	private static Button newButton(final Activity activity, final Dialog dialog, String text, final Intent intent, final int requestCode) {
		Button button = new Button(activity);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ZenSDK.safedk_Activity_startActivityForResult(activity, intent, requestCode);
			}
		});
		return button;
	}

	/**
	 * The camera answers with a small bitmap in the extra "data", stored as PNG; the gallery with
	 * a content Uri, whose bytes are copied as they are.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_TAKE_PHOTO && requestCode != REQUEST_CODE_CHOOSE_IMAGE) {
			return;
		}
		String source = requestCode == REQUEST_CODE_TAKE_PHOTO ? SOURCE_CAMERA : SOURCE_GALLERY;
		if (resultCode != Activity.RESULT_OK || data == null) {
			callGame("OnImagePickerCancelled", source, null, null);
			return;
		}
		String name = "picked_image_" + System.currentTimeMillis();
		try {
			String path;
			if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
				Bitmap bitmap = data.getParcelableExtra("data");
				path = ZenUtils.getFilePath(m_activity, name + ".png");
				try (OutputStream out = new FileOutputStream(path)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			} else {
				Uri uri = data.getData();
				ContentResolver resolver = m_activity.getContentResolver();
				String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
				path = ZenUtils.getFilePath(m_activity, extension == null ? name : name + "." + extension);
				try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(path)) {
					ZenSDK.copyFile(in, out);
				}
			}
			ZenLog.print(TAG, "image stored at " + path);
			callGame("OnImagePicked", source, path, null);
		} catch (Exception e) {
			ZenLog.print(TAG, "storing the image failed: " + e);
			callGame("OnImagePickerFailed", source, null, e.toString());
		}
	}

	private static void callGame(final String event, String source, String path, String error) {
		final HashMap<String, String> json = new HashMap<String, String>();
		json.put("source", source);
		if (path != null) {
			json.put("path", path);
		}
		if (error != null) {
			json.put("error", error);
		}
		ZenSDK.AsyncRunOnGLThread(new Runnable() {
			public void run() {
				ZenSDK.callJS(event, json);
			}
		});
	}
}
