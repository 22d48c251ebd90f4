/*
 * Checks the number lookup and the search-history screen against AppApiStandIn. It covers results,
 * empty and error states, paging, clearing, and what the call and block buttons on a row start.
 * main waits until MainActivity's startup has filled Helper.appsubsciptionstatus. search types a
 * number and submits it, and openHistory switches to the history screen and returns its list.
 * Server data is seeded through AppApiStandIn.history before the screens load it.
 */
package com.branetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.branetia.Activity.MainActivity;
import com.branetia.Utils.Helper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.AppApiStandIn;

/** Number lookup, search history and the buttons on their rows. */
public class LookupAndHistoryTest extends StandInTest {

    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tests wait for this startup value before acting on the screen.
        waitFor(() -> !Helper.appsubsciptionstatus.isEmpty());
        return main;
    }

    static void search(MainActivity main, String number) {
        ((EditText) main.findViewById(R.id.et_contact_number)).setText(number);
        main.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void lookupListsTheNamesOfANumberAndKeepsTheSearchInTheHistory() {
        MainActivity main = main();
        RecyclerView results = main.findViewById(R.id.rv_results);
        // Empty input never reaches the server; only the toast shows.
        search(main, "");
        assertEquals("يرجى إدخال رقم هاتف محمول صالح تريد البحث عنه", lastToast());

        search(main, "0917654321");
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        assertEquals("خالد عمر", text(row(results, 0), R.id.tv_contact_name));
        // The row shows the number the server returned for the match, not the one typed.
        assertEquals("07654321", text(row(results, 0), R.id.tv_contact_number));
        assertEquals(View.GONE, main.findViewById(R.id.error_txt).getVisibility());

        search(main, "0911111111");
        // A number with no match clears the previous two results and shows error_txt in place of
        // the list.
        waitFor(() -> results.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.error_txt).getVisibility());

        RecyclerView history = openHistory(main);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 2);
        // Both searches, including the one with no match, are kept in the history, the first in
        // its 0-prefixed typed form.
        assertEquals("0917654321", text(row(history, 0), R.id.tv_contact_number));
    }

    @Test
    public void lookupRowDialsItsNumberAndToastsForAnUnknownContact() {
        MainActivity main = main();
        RecyclerView results = main.findViewById(R.id.rv_results);
        // Typed without its leading 0, the number is still sent with 218 in front.
        search(main, "941112233");
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        View row = row(results, 0);
        row.findViewById(R.id.btn_call).performClick();
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0941112233", dial.getDataString());
        row.findViewById(R.id.btn_block).performClick();
        // For a number not in the device contacts, the block button only shows a toast.
        assertEquals("This number not present in your Contact List ", lastToast());
    }

    static RecyclerView openHistory(MainActivity main) {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
        // The fragment is swapped in asynchronously, so its view is polled for before the list is
        // looked up; the history screen reuses the rv_results id.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.rv_results);
    }

    @Test
    public void historyLoadsPageByPageAndClearAllEmptiesIt() throws Exception {
        List<JSONObject> history = AppApiStandIn.history("device-1");
        for (int i = 0; i < 12; i++) {
            history.add(new JSONObject().put("name", "اسم " + i).put("mobile_number", "09100000" + (10 + i)).put("contact_pic_url", ""));
        }
        MainActivity main = main();
        RecyclerView list = openHistory(main);
        // Twelve seeded entries load as a first page of ten; laying the list out reaches its end
        // and loads the remaining two.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, MainActivity.Companion.getDelete().getVisibility());
        layOut(list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("اسم 11", text(row(list, 11), R.id.tv_contact_name));
        layOut(list);
        list.scrollBy(0, 2000);
        // Scrolling past the last row when nothing is left shows the end-of-list toast.
        assertEquals("End of list", lastToast());

        main.findViewById(R.id.tv_clear_all).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0 && main.findViewById(R.id.error_txt).getVisibility() == View.VISIBLE);
        // Clear all empties the list, shows error_txt and hides the delete button again.
        assertEquals(View.GONE, MainActivity.Companion.getDelete().getVisibility());

        history.add(new JSONObject().put("name", "سارة محمد").put("mobile_number", "0941112233").put("contact_pic_url", ""));
        RecyclerView reopened = openHistory(main);
        waitFor(() -> reopened.getAdapter() != null && reopened.getAdapter().getItemCount() == 1);
        MainActivity.Companion.getDelete().performClick();
        // The delete button also empties the server history and then hides the list.
        waitFor(() -> AppApiStandIn.history("device-1").isEmpty() && reopened.getVisibility() == View.GONE);
    }

    @Test
    public void historyRowDialsAndOffersToAddAnUnknownNumberInPlus218Form() throws Exception {
        AppApiStandIn.history("device-1").add(new JSONObject().put("name", "سارة محمد")
                .put("mobile_number", "0941112233").put("contact_pic_url", ""));
        MainActivity main = main();
        RecyclerView list = openHistory(main);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        row.findViewById(R.id.btn_call).performClick();
        assertEquals("tel:0941112233", nextStarted(main).getDataString());
        row.findViewById(R.id.btn_block).performClick();
        Intent add = nextStarted(main);
        assertEquals(ContactsContract.Intents.Insert.ACTION, add.getAction());
        // An unknown 0-prefixed number is offered for saving in +218 form, so 0941112233 becomes
        // +218941112233.
        assertEquals("+218941112233", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertNotNull(shadowOf(main));

        RecyclerView.ViewHolder recycled = list.getAdapter().createViewHolder(list, 0);
        ImageView photo = recycled.itemView.findViewById(R.id.iv_contact);
        photo.setImageResource(R.drawable.nav_profile);
        // Rebinding a holder whose photo still shows another image must reset it to the user
        // placeholder when the row has no picture URL.
        list.getAdapter().bindViewHolder(recycled, 0);
        assertEquals(R.drawable.user, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void historyThatFailsOrIsNotJsonToastsAndLetsGoOfTheProgressDialog() throws Exception {
        MainActivity main = main();
        appApiUnreachable();
        openHistory(main);
        // When the app API cannot be reached, both loading and clearing show the time-out toast
        // and dismiss their progress dialog.
        waitFor(() -> "Time Out Error".equals(lastToast()) && !latestDialog().isShowing());
        ShadowToast.reset();
        main.findViewById(R.id.tv_clear_all).performClick();
        waitFor(() -> "Time Out Error".equals(lastToast()) && !latestDialog().isShowing());

        appApiAnswersHtml();
        for (int step = 0; step < 2; step++) {
            Dialog before = latestDialog();
            if (step == 0) openHistory(main); else main.findViewById(R.id.tv_clear_all).performClick();
            // An HTML answer is not JSON; each action must still open a new progress dialog and
            // then dismiss it.
            waitFor(() -> latestDialog() != before && !latestDialog().isShowing());
        }
    }
}
