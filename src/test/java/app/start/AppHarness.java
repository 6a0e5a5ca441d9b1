package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.callerreal.LogoActivity;
import com.oblatia.callerreal.R;
import com.oblatia.ui.HomeActivity;
import com.oblatia.ui.ResultActivity;

import kankan.wheel.widget.WheelView;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the stand-in server beside the app for a test class, and drives the app as a person would. */
public abstract class AppHarness {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(URI.create(o.ˣ.SERVER).getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Lets the main looper run until the condition holds, as background requests answer. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Opens the screen that the app last started, checking that it is the expected one. */
	protected static <T extends Activity> T next(Class<T> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Clicks a button of the dialog shown last. */
	protected static void click(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches from the home screen as a person would: input type 0 (name) or 1 (number) on its
	 * wheel, the term typed, the search button, and the shown code typed back.
	 */
	protected static void search(HomeActivity home, int inputType, String term) {
		((WheelView) home.findViewById(R.id.typeWheel)).setCurrentItem(inputType);
		HomeActivity.getSearchText(home).setText(term);
		home.findViewById(R.id.searchButton).performClick();
		ViewGroup codeDialog = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((EditText) codeDialog.getChildAt(1)).setText(((TextView) codeDialog.getChildAt(0)).getText());
		click(AlertDialog.BUTTON_POSITIVE);
	}

	/** The results of the search that the app has opened. */
	protected static List<String> results() throws Exception {
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		SimpleAdapter list = (SimpleAdapter) ((ListView) next(ResultActivity.class).findViewById(R.id.listViewResult)).getAdapter();
		List<String> items = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			items.add((String) ((Map<?, ?>) list.getItem(i)).get("txt"));
		return items;
	}

	/** Registers this device through the start-up screen. */
	protected static void register() throws InterruptedException {
		int before = server.registrations.size();
		Robolectric.buildActivity(LogoActivity.class).setup().get().startRegistration();
		await(() -> server.registrations.size() > before);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}
}
