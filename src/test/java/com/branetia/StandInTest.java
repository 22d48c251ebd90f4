package com.branetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branetia.Utils.Api;
import com.branetia.Utils.Helper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.AppApiStandIn;
import standin.CarrierApiStandIn;

/** Starts both API stand-ins and points the app at them, as the start command does. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    /** The app API stand-in's address, without its endpoint path. */
    public static String appApiRoot;

    @Before
    public void pointAppAtStandIns() throws Exception {
        Api.base_url = AppApiStandIn.start();
        appApiRoot = Api.base_url.substring(0, Api.base_url.indexOf("/apis"));
        Api.carrier_url = CarrierApiStandIn.start();
        Helper.value = 0;
        Helper.otp = "";
        Helper.contactnumber = "";
        Helper.appsubsciptionstatus = "";
        Helper.subscription_type = "";
        Helper.uniqueDeviceid = "device-1";
    }

    /** Points the app's API at a port where nothing listens. */
    public static void appApiUnreachable() throws java.io.IOException {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            Api.base_url = "http://127.0.0.1:" + closed.getLocalPort() + "/apis";
        }
    }

    /** Points the app's API at the stand-in's terms page, which answers in HTML, not JSON. */
    public static void appApiAnswersHtml() {
        Api.base_url = appApiRoot + "/terms";
    }

    /** Runs the main looper until the condition holds, as the app's network replies arrive. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static android.app.Dialog latestDialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Taps a dialog's button, for the platform's and AppCompat's alert dialogs alike. */
    public static void tapDialogButton(int which) {
        android.app.Dialog dialog = latestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out at a phone's size, as a frame would. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 800);
    }

    /** The row the list's adapter makes for a position. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts a person sees on the screen, in order. */
    public static StringBuilder visibleTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            out.append('[').append(((TextView) view).getHint()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleTexts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
