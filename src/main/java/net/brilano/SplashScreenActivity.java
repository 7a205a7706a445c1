/*
 * Acts as a pass-through launch screen that starts the SolitaireJS activity and finishes itself,
 * so it does not remain on the back stack.
 */
package net.brilano;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.safedk.android.utils.Logger;

public class SplashScreenActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SplashScreenActivity.safedk_SplashScreenActivity_startActivity(this, new Intent(this, SolitaireJS.class));
		finish();
	}

	/**
	 * Logs the call, then starts the intent from the given activity; a null intent is ignored.
	 */
	public static void safedk_SplashScreenActivity_startActivity(SplashScreenActivity splashScreenActivity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Lnet/brilano/SplashScreenActivity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		splashScreenActivity.startActivity(intent);
	}
}
