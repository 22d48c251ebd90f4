/*
 * Exercises the smaller screens, one per test. It covers the two WebView pages and the about page,
 * then contact us and logout reached through MainActivity's drawer. It also covers the
 * notification list with its pull-to-refresh, and CustomAdapter inside a bare ViewPager. User
 * state goes in through SaveSharedPrefernces before a screen is built, and notification data
 * through AppApiStandIn.user. Failures are provoked with appApiUnreachable, after which a screen
 * is expected to toast Time Out Error and, for the list, to stop refreshing.
 */
package com.branetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.branetia.Activity.MainActivity;
import com.branetia.Activity.PrivacyPolicy;
import com.branetia.Activity.TermsAndConditions;
import com.branetia.Activity.Terms_Activity;
import com.branetia.Adapter.CustomAdapter;
import com.branetia.Fragment.Fragment_Search;
import com.branetia.Fragment.Notification_Activityfrag;
import com.branetia.Utils.Helper;
import com.branetia.Utils.SaveSharedPrefernces;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import standin.AppApiStandIn;

/** The smaller screens: pages, contact us, logout, notifications and the banner pager. */
public class ScreensTest extends StandInTest {

    /**
     * One shared instance is enough because every call made on it passes its own Context.
     */
    static final SaveSharedPrefernces ssp = new SaveSharedPrefernces();

    @Test
    public void privacyPolicyLoadsItsPageAndTheBackIconCloses() {
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        // The expected page address is a constant, not built from appApiRoot, unlike the terms
        // page in the next test.
        assertEquals("سياسة الخصوصية", ((TextView) policy.findViewById(R.id.headertext)).getText().toString());
        assertEquals("https://www.app-host.example/privacypolicy",
                shadowOf((WebView) policy.findViewById(R.id.wv_terms_and_conditions)).getLastLoadedUrl());
        // The menu view serves as the back icon here; tapping it must finish the activity.
        policy.findViewById(R.id.menu).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void termsLoadTheAddressTheApiGivesOrToastWhenItIsUnreachable() throws Exception {
        TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
        WebView page = terms.findViewById(R.id.wv_terms_and_conditions);
        // The address arrives in a network reply, so the test waits until the WebView has loaded
        // anything before comparing.
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // With appApiRoot being Api.base_url cut before /apis, a base of root/apis gives an
        // expected address of root/terms.
        assertEquals(appApiRoot + "/terms", shadowOf(page).getLastLoadedUrl());

        appApiUnreachable();
        // A second activity is built after the API is made unreachable; only its toast is checked,
        // so the controller is not kept.
        Robolectric.buildActivity(TermsAndConditions.class).setup();
        waitFor(() -> "Time Out Error".equals(lastToast()));
    }

    @Test
    public void aboutShowsTheAboutPage() {
        Terms_Activity about = Robolectric.buildActivity(Terms_Activity.class).setup().get();
        // visibleTexts walks the whole decor view, so the expected line must sit in a visible
        // TextView, not just somewhere in the layout.
        assertTrue(visibleTexts(about.getWindow().getDecorView(), new StringBuilder()).toString()
                .contains("دليل للتعرف على أرقام الهواتف الليبية"));
    }

    @Test
    public void contactUsChecksTheAddressAndMessageThenThanksAndClears() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 6, 6);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText email = main.findViewById(R.id.et_email_address);
        EditText message = main.findViewById(R.id.et_message);
        // Each rule is checked with the other field valid: first a malformed address with a
        // message, then a valid address with an empty message, so each toast is tied to one check.
        email.setText("not-an-address");
        message.setText("سؤال");
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter your E-mail address ", lastToast());
        email.setText("user@mail.test");
        message.setText("");
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter your query", lastToast());
        message.setText("سؤال");
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals("Thankyou for contacting us", lastToast());
        // After success the address field is cleared; the message field is not checked.
        assertEquals("", email.getText().toString());
    }

    @Test
    public void logoutAsksThenClearsTheUserAndOpensNumberSignIn() {
        // User id and number are stored before MainActivity is built, so logout has something to
        // clear.
        ssp.setUser_id(RuntimeEnvironment.getApplication(), "1");
        ssp.setMobile_number(RuntimeEnvironment.getApplication(), "218912345678");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Position 7 opens a confirmation dialog; its negative button must keep the user id and
        // start no activity, which nextStarted shows by returning null.
        drawer.performItemClick(null, 7, 7);
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", ssp.getUser_id(main));
        assertEquals(null, nextStarted(main));

        drawer.performItemClick(null, 7, 7);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button clears the user id to an empty string, finishes the screen and
        // starts MainActivity again.
        assertEquals("", ssp.getUser_id(main));
        assertTrue(main.isFinishing());
        Intent next = nextStarted(main);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building MainActivity from the captured intent checks the screen that follows logout:
        // the stored number must now be empty and content_frame must hold Fragment_Search.
        MainActivity signIn = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("", ssp.getMobile_number(signIn));
        assertTrue(signIn.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_Search);
    }

    /** Pulls the list down, as a finger does. */
    static void pull(SwipeRefreshLayout layout) {
        // setRefreshing only shows the spinner and does not call the listener, so the listener is
        // read from SwipeRefreshLayout's private mListener field and invoked directly; this
        // depends on that field name.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    @Test
    public void notificationsListTheUsersMessagesPageByPageAndReloadOnPull() throws Exception {
        ssp.setUser_id(RuntimeEnvironment.getApplication(), "1");
        // Adds ten messages, ids 3 to 12, for user 1; the 12 rows awaited below mean two entries
        // were there before, so 10 + 2 = 12.
        for (int id = 3; id <= 12; id++) {
            AppApiStandIn.user("1").getJSONArray("notifications").put(new JSONObject()
                    .put("notification_id", "" + id).put("message", "رسالة " + id).put("added_date", "2026-12-16 09:00:00"));
        }
        Notification_Activityfrag screen = Robolectric.buildActivity(Notification_Activityfrag.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.notification_recycle);
        // A RecyclerView binds nothing until it is measured and laid out, so layOut gives it a
        // 1080 by 800 frame first.
        layOut(list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
        // row binds a fresh view holder for a position, so rows outside the visible area can be
        // read. Row 0 is an entry that was there before, and row 11 is the last one added.
        assertEquals("مرحباً بك في دليل الأرقام", text(row(list, 0), R.id.message_txt));
        assertEquals("2026-12-01 10:00:00", text(row(list, 0), R.id.time_txt));
        assertEquals("رسالة 12", text(row(list, 11), R.id.message_txt));

        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefreshLayout);
        // A thirteenth entry is added after the first load, so the count reaches 13 only if the
        // pull really fetches again.
        AppApiStandIn.user("1").getJSONArray("notifications").put(new JSONObject()
                .put("notification_id", "13").put("message", "رسالة جديدة").put("added_date", "2026-12-16 10:00:00"));
        pull(swipe);
        // Both conditions are awaited together: the new row has arrived and the spinner has been
        // turned off.
        waitFor(() -> list.getAdapter().getItemCount() == 13 && !swipe.isRefreshing());
        screen.findViewById(R.id.menu).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notificationsShowTheEmptyTextForAUserWithoutAnyAndStopRefreshingOnFailure() throws Exception {
        // User 2 is expected to have no notifications, so the screen shows error_txt and hides
        // both the header and the list.
        ssp.setUser_id(RuntimeEnvironment.getApplication(), "2");
        Notification_Activityfrag screen = Robolectric.buildActivity(Notification_Activityfrag.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.error_txt).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.header_setting).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.notification_recycle).getVisibility());

        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefreshLayout);
        // A pull that succeeds with nothing to list must still end refreshing; the same pull
        // against a closed port must toast and end refreshing too.
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        appApiUnreachable();
        pull(swipe);
        waitFor(() -> "Time Out Error".equals(lastToast()) && !swipe.isRefreshing());
    }

    @Test
    public void bannerPagerShowsAPagePerImageAndATapOpensItsLink() {
        // A plain Activity hosts the pager, so CustomAdapter is checked with no app screen around
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        String image = appApiRoot + "/pictures/blank.png";
        // Two images, the second empty, with one link each; the empty image still gets its own
        // page, and a tap opens the link at the same index.
        CustomAdapter adapter = new CustomAdapter(activity, new ArrayList<>(Arrays.asList(image, "")),
                new ArrayList<>(Arrays.asList("https://offers.test/one", "https://offers.test/two")));
        pager.setAdapter(adapter);
        layOut(pager);
        assertEquals(2, adapter.getCount());
        // ViewPager creates pages only during layout, and its default offscreen limit of one keeps
        // both pages as children.
        assertEquals(2, pager.getChildCount());
        // Child index 1 is taken as the second page, so tapping its image must start ACTION_VIEW
        // with the second link.
        pager.getChildAt(1).findViewById(R.id.imageView).performClick();
        Intent link = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://offers.test/two", link.getDataString());
    }
}
