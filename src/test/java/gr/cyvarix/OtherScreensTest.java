/*
 * Robolectric tests for the screens around the flight search: currency choice, the information
 * list and its web pages, the hotel, tour, check-in and ferry browser screens, the offline case,
 * text auto-resize, the rate dialog, the social icon and the param screen. Most tests start the
 * home screen through the base class, click a view, then follow the started intent to the next
 * activity. The private helpers play the WebView's part (navigate), wait for a screen's first load
 * (loadedUrl) and pick out the rate dialog from Robolectric's latest dialog. The picked currency
 * is shared through the user properties database and the static server connection, so later
 * screens in the same test see it.
 */
package gr.cyvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvarix.activities.R;

import gr.cyvarix.activities.CheckInActivity;
import gr.cyvarix.activities.CurrencyActivity;
import gr.cyvarix.activities.CyvarixActivity;
import gr.cyvarix.activities.FerriesActivity;
import gr.cyvarix.activities.FlightsActivity;
import gr.cyvarix.activities.HotelsActivity;
import gr.cyvarix.activities.InformationActivity;
import gr.cyvarix.activities.TestActivity;
import gr.cyvarix.activities.ToursActivity;
import gr.cyvarix.activities.WebInformationActivity;
import gr.cyvarix.commons.CommonHttpPostConnection;
import gr.cyvarix.commons.EditTextAutoResizeListener;
import gr.cyvarix.db.factory.CyvarixFactory;

import java.util.concurrent.Callable;

import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class OtherScreensTest extends AppTestBase {

	@Test
	public void pickedCurrencyIsStoredShownInPricesAndSentWithRequests() throws Exception {
		CyvarixActivity home = startHome();
		click(home, R.id.currencyButton);
		final CurrencyActivity currencies = next(home, CurrencyActivity.class);
		ViewGroup rows = (ViewGroup) currencies.findViewById(R.id.currencyContainer);
		// Rows are in a fixed order: index 0 is the euro row and index 2 the dollar row, as the
		// label checks below confirm.
		View euro = rows.getChildAt(0), dollar = rows.getChildAt(2);
		assertEquals("€ - " + currencies.getString(R.string.euroText), text(euro, R.id.currencyLabel));
		assertEquals("$ - " + currencies.getString(R.string.usDollarText), text(dollar, R.id.currencyLabel));
		// Before any pick the euro row carries the tick, so it is the default currency.
		assertEquals(View.VISIBLE, euro.findViewById(R.id.tick).getVisibility());
		assertEquals(View.GONE, dollar.findViewById(R.id.tick).getVisibility());

		// The tick moves at once on the click, while the database write is not done on this
		// thread, so the test polls for it below.
		dollar.findViewById(R.id.currencyRowContainer).performClick();
		assertEquals(View.GONE, euro.findViewById(R.id.tick).getVisibility());
		assertEquals(View.VISIBLE, dollar.findViewById(R.id.tick).getVisibility());
		// The search must not start until the stored currency reads USD, or the request could
		// still go out in euro.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "USD".equals(CyvarixFactory.getInstance(currencies).getUserPropertiesSQLite().getUserProperties().get(0)
						.getCurrency());
			}
		});

		// One-way search; its rows and request should now use the dollar.
		FlightsActivity results = searchFlights("Ath", "Lon", false);
		ListView list = (ListView) results.findViewById(R.id.flights);
		assertTrue(list.getAdapter().getCount() > 0);
		assertEquals("$", text(list.getAdapter().getView(0, null, list), R.id.currencySymble));
		// The last POST is read from the connection's private static field; its body must be a
		// SEARCH whose last parameter is the currency.
		CommonHttpPostConnection connection = ReflectionHelpers.getStaticField(CommonHttpPostConnection.class,
				"cyvarixServerConnection");
		String sent = EntityUtils.toString(connection.getHttpPost().getEntity());
		assertTrue(sent, sent.contains("SEARCH") && sent.endsWith("&scurrency=USD"));

		click(home, R.id.hotelButton);
		// The hotel page takes the currency as the last query parameter of its URL.
		assertTrue(loadedUrl(next(home, HotelsActivity.class)).endsWith("&selected_currency=USD"));
	}

	@Test
	public void informationRowsOpenTheirMarketPages() {
		CyvarixActivity home = startHome();
		click(home, R.id.infoButton);
		InformationActivity info = next(home, InformationActivity.class);
		Market market = Market.getInstance();
		// The "com" market turns passenger rights off and visa information on.
		assertEquals(View.GONE, info.findViewById(R.id.passenger_rights_container).getVisibility());
		// Each row holds the row's container id, the title string the web page must show and the
		// URL the market gives for it. Array cells are Objects, hence the Integer casts.
		Object[][] rows = { { R.id.address_map_container, R.string.addressMap, market.getAddressMapUrl() },
				{ R.id.useful_info_container, R.string.usefulInfo, market.getUsefulInfoUrl() },
				{ R.id.booking_cancellation_container, R.string.bookingCancellation, market.getBookingCancellationUrl() },
				{ R.id.privacy_policy_container, R.string.privacyPolicy, market.getPrivacyPolicyUrl() },
				{ R.id.term_of_use_container, R.string.generaTermOfUser, market.getTermOfUserUrl() },
				{ R.id.visa_info_container, R.string.visaInfo, market.getVisaInfoUrl() },
				{ R.id.contact_info_container, R.string.contactHelp, market.getContactHelpUrl() },
				{ R.id.working_hours_container, R.string.workingHours, market.getWorkingHoursUrl() } };
		for (Object[] row : rows) {
			// isShown is true only if the row and all its parents are visible, so this also checks
			// that the market turns the visa row on.
			assertTrue(info.findViewById((Integer) row[0]).isShown());
			click(info, (Integer) row[0]);
			WebInformationActivity page = next(info, WebInformationActivity.class);
			// The title view is looked up through the decor view of the web page screen.
			assertEquals(info.getString((Integer) row[1]), text(page.getWindow().getDecorView(), R.id.webInformationTitle));
			assertEquals(row[2], loadedUrl(page));
			// Any other screen's options menu leads back to the list.
			assertTrue(shadowOf(page).clickMenuItem(R.id.infoMenuButton));
			// The list screen opened from the menu becomes the start of the next row's round, so
			// every row is clicked on a fresh list.
			info = next(page, InformationActivity.class);
		}
	}

	@Test
	public void webScreensLoadTheirMarketPagesAndNavigate() {
		CyvarixActivity home = startHome();
		click(home, R.id.hotelButton);
		HotelsActivity hotels = next(home, HotelsActivity.class);
		// No currency was picked in this test, so the URL carries EUR.
		assertEquals("http://www.booking.com/index.html?aid=AFFILIATE_ID&label=android_com&lang=en&selected_currency=EUR",
				loadedUrl(hotels));
		// Same history and loader checks for each browser screen.
		navigate(hotels);

		click(home, R.id.tourButton);
		ToursActivity tours = next(home, ToursActivity.class);
		assertEquals("http://tours.travel.example/iphone/?lang=EN&currency=EUR", loadedUrl(tours));
		navigate(tours);

		click(home, R.id.checkinButton);
		CheckInActivity checkin = next(home, CheckInActivity.class);
		assertEquals("http://m.travel-gr.example/mobileWeb/mobileCheckIn.tickets?request_locale=en", loadedUrl(checkin));
		navigate(checkin);

		// Ferries has no home button: the options menu of another screen opens it.
		assertTrue(shadowOf(checkin).clickMenuItem(R.id.ferriesMenuButton));
		FerriesActivity ferries = next(checkin, FerriesActivity.class);
		assertEquals("http://www.travel-gr.example/ferriesMobileSearch", loadedUrl(ferries));
		navigate(ferries);
	}

	@Test
	public void offlineWebScreenClosesWithInternetNotAvailable() {
		CyvarixActivity home = startHome();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// With no active network the hotels screen sees itself offline as soon as it starts.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		click(home, R.id.hotelButton);
		HotelsActivity hotels = next(home, HotelsActivity.class);
		assertEquals(home.getString(R.string.internetNotAvailable), ShadowToast.getTextOfLatestToast());
		assertTrue(hotels.isFinishing());
		// The screen finishes with result code 20 for the caller, while the home screen stays
		// open.
		assertEquals(20, shadowOf(hotels).getResultCode());
		assertFalse(home.isFinishing());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void longTypedTextShrinksItsFieldByATenthOnADenseScreen() {
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		field.setTextSize(18);
		// The listener is added before setText so that this text change runs it.
		field.addTextChangedListener(new EditTextAutoResizeListener(field));
		field.setText("someone@example.com");
		// 18sp less a tenth, truncated: 16sp, two pixels each at xhdpi
		assertEquals(32f, field.getTextSize(), 0.01f);
	}

	@Test
	public void rateDialogOpensTheStorePageAndComesBackAfterSevenLaunchesOverThreeDays() {
		CyvarixActivity home = startHome();
		// The preferences the rater keeps, opened in mode 0 (private); starting home counted one
		// launch, which is too early for the dialog.
		SharedPreferences rater = home.getSharedPreferences("apprater", 0);
		assertEquals(1, rater.getLong("launch_count", 0));
		assertNull(rateDialog());

		click(home, R.id.rateapp);
		Dialog dialog = rateDialog();
		// Cancel closes the dialog and starts nothing.
		dialog.findViewById(R.id.rateCancelButton).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());

		click(home, R.id.rateapp);
		dialog = rateDialog();
		// The rate button closes the dialog and opens the store page with a view intent.
		dialog.findViewById(R.id.rateButton).performClick();
		assertFalse(dialog.isShowing());
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.cyvarix.activities", store.getDataString());

		// Six launches so far, the first four days ago: the seventh start offers the dialog itself.
		rater.edit().putLong("launch_count", 6)
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L).commit();
		// Clearing the latest dialog makes sure any rate dialog found next comes from the new
		// launch.
		ShadowDialog.reset();
		// A second home start counts the seventh launch; with the first launch four days back both
		// limits are passed and the dialog opens on its own.
		Robolectric.buildActivity(CyvarixActivity.class).setup();
		assertTrue(rateDialog().isShowing());
		assertEquals(7, rater.getLong("launch_count", 0));
	}

	@Test
	public void facebookIconOpensTheMarketPage() {
		CyvarixActivity home = startHome();
		click(home, R.id.facebookIcon);
		// The icon starts a view intent on the page URL, without a chooser.
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.facebook.com/exampletravelcom", page.getDataString());
	}

	@Test
	public void testScreenShowsItsParam() {
		// The screen shows its "param" extra in the param1 view.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class).putExtra("param", "hello");
		TestActivity screen = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
		assertEquals("hello", text(screen.getWindow().getDecorView(), R.id.param1));
	}

	/**
	 * Plays the browser's part: the first page finishes, the user follows a link (the screen's
	 * client lets the WebView load it), then presses back, forward and refresh. Each button moves
	 * through the history or reloads, and shows the loader until the page finishes.
	 */
	private static void navigate(Activity screen) {
		WebView web = (WebView) screen.findViewById(R.id.webView);
		// The client the screen installed; calling it directly stands in for the WebView's own
		// callbacks.
		WebViewClient browser = shadowOf(web).getWebViewClient();
		View loader = screen.findViewById(R.id.loader);
		String first = shadowOf(web).getLastLoadedUrl();
		// A finished page hides the loader.
		browser.onPageFinished(web, first);
		assertFalse(loader.isShown());
		// false means the screen lets the WebView follow the link itself; the call also shows the
		// loader again.
		assertFalse(browser.shouldOverrideUrlLoading(web, "http://next.example/"));
		assertTrue(loader.isShown());
		// The shadow WebView keeps no history of its own: record the two pages the browser has shown.
		shadowOf(web).pushEntryToHistory(first);
		shadowOf(web).pushEntryToHistory("http://next.example/");
		browser.onPageFinished(web, "http://next.example/");

		click(screen, R.id.back_history);
		// Back moves to the first page in the pushed history and shows the loader until the page
		// finishes.
		assertEquals(first, web.getUrl());
		assertTrue(loader.isShown());
		browser.onPageFinished(web, first);

		// Forward returns to the followed link, again with the loader.
		click(screen, R.id.forward_history);
		assertEquals("http://next.example/", web.getUrl());
		assertTrue(loader.isShown());
		browser.onPageFinished(web, "http://next.example/");

		click(screen, R.id.refresh);
		// Refresh reloads once on this screen's WebView and shows the loader.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertTrue(loader.isShown());
	}

	private static String loadedUrl(Activity screen) {
		final WebView web = (WebView) screen.findViewById(R.id.webView);
		// The first URL may not be loaded yet when the screen is returned, so this polls until the
		// shadow has one.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		return shadowOf(web).getLastLoadedUrl();
	}

	private static Dialog rateDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog counts as the rate dialog only if it holds the rate button; any other
		// dialog, or none, gives null.
		return dialog != null && dialog.findViewById(R.id.rateButton) != null ? dialog : null;
	}
}
