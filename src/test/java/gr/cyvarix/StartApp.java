package gr.cyvarix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gr.cyvarix.db.factory.CyvarixFactory;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the activity the manifest marks MAIN/LAUNCHER under
 * Robolectric and prints what its home screen shows. Not part of the test suite.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		final Activity home = Robolectric.buildActivity(type, launch).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return CyvarixFactory.getInstance(home).getAirportSQLite().countAirports() > 0;
			}
		});
		System.out.println("Started " + type.getName() + " (stand-in server on port " + server.getPort() + ")");
		print(home.getWindow().getDecorView(), home);
	}

	private static void print(View view, Activity activity) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : null;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println((view.isClickable() ? "[button] " : "[text]   ") + ((TextView) view).getText());
		} else if (view instanceof ImageView && view.isClickable()) {
			System.out.println("[button] " + id);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), activity);
			}
		}
	}
}
