// Stand-in for androidx AppCompat (androidx.appcompat.app): a plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
