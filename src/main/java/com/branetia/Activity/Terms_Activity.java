/*
 * Holds a screen that shows the about_us layout, plus a notification-history loader built on
 * Volley and a nested RecyclerView adapter. The loader POSTs a form to Api.base_url. It parses the
 * JSON reply into Notification_Entity objects and appends them to the shared notification_list. It
 * then either builds a Notification_Adapter over that list or notifies the existing one. A
 * blocking progress dialog is shown and hidden by posting SHOW_PROG_DIALOG and HIDE_PROG_DIALOG
 * codes to mHandler. flagvalue picks how the reply is read: 0 parses history items, 1 reads a
 * status and msg and either clears the list or shows msg in an alert.
 */
package com.branetia.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.branetia.Model.Notification_Entity;
import com.branetia.R;
import com.branetia.Utils.Api;
import com.branetia.Utils.SaveSharedPrefernces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback, but its onMapReady has an empty body, so a map callback here
 * changes nothing.
 */
public class Terms_Activity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * The same list object is handed to the adapter, so anything appended or cleared here is what
     * the adapter shows after a notify call.
     */
    ArrayList<Notification_Entity> notification_list = new ArrayList<>();
    RecyclerView notification_recycle;
    Notification_Adapter notification_adapter;

    /**
     * Set to the adapter position of the last row the user tapped.
     */
    int pos;
    RelativeLayout header;
    TextView header_txt;
    ImageView header_menu, header_back,header_logo,header_setting;
    LinearLayoutManager manager;
    TextView error_txt;
    /**
     * At 0 a reply builds a fresh adapter; any other value only notifies the existing adapter.
     */
    int page = 0;
    private ProgressDialog progress_dialog;
    private boolean loading = true;
    private int visibleThreshold = 5;
    int firstVisibleItem, visibleItemCount, curSize;
    MapView mapView;
    GoogleMap mMap;
    Double  latitude = null , longitude = null;
    Dialog dialog1;

    /**
     * Picks how a reply is interpreted: 0 parses the history array, 1 reads status and msg; any
     * other value ignores the reply after logging it.
     */
    int flagvalue = 0;
    int totalItemCount = 0;
    private int previousTotal = 0;
    String result_count = "";
    SwipeRefreshLayout swipeRefreshLayout;
    String refresh = "";
    String lang,lat;
    private String msg, result;
    private String status;
    private String account_balance;
    SaveSharedPrefernces ssp;
    /**
     * Message codes switched on in mHandler: 0 shows the progress dialog and 1 hides it.
     */
    private final int SHOW_PROG_DIALOG = 0;
    private final int HIDE_PROG_DIALOG = 1;
    private final int LOAD_QUESTION_SUCCESS = 2;
    /**
     * Read by showProgDialog at the moment the dialog is built, not when the show message is sent.
     */
    private String progress_dialog_msg = "";
    private String tag_string_req = "string_req";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is inflated here; no view lookups or network calls are made in this
        // method.
        setContentView(R.layout.about_us);
    }

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and runs
     * the dialog calls there.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROG_DIALOG:
                    showProgDialog();
                    break;

                case HIDE_PROG_DIALOG:
                    hideProgDialog();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run afterwards as well.
            return false;
        }
    });

    private void showProgDialog() {
            // A new dialog is built on every call, and this field then refers only to the newest
            // one.
            progress_dialog = null;

        try {
            // From API 11 on, the dialog uses the Holo light theme; older versions get the default
            // theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                progress_dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
            } else {
                progress_dialog = new ProgressDialog(this);
            }

                progress_dialog.setMessage(progress_dialog_msg);
                // Back presses cannot close it, so only hideProgDialog dismisses it.
                progress_dialog.setCancelable(false);
                progress_dialog.show();
                } catch (Exception ex) {
                        ex.printStackTrace();
            }
        }

    private void hideProgDialog() {
        try {
            // The null check covers a hide request that arrives before any show has built a
            // dialog.
            if (progress_dialog != null) {
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds each Notification_Entity's message and datetime into a custom_notification row. It
     * reads straight from the list reference it was given.
     */
    public class Notification_Adapter extends RecyclerView.Adapter<Notification_Adapter.ItemViewHolder>{
        ArrayList<Notification_Entity> notification_list = new ArrayList<>();
        Context context;


        public Notification_Adapter(Context context, ArrayList<Notification_Entity> notification_list) {
            // Replaces the field's initial empty list with the caller's list itself, so later
            // changes made through the outer field are visible here.
            this.notification_list = notification_list;
            this.context = context;
        }


        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_notification, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder_itemViewHolder, final int position) {
            holder_itemViewHolder.notification_relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound, so the recorded value is the
                    // position at the time of that bind.
                    pos  = position;
                }
            });
            holder_itemViewHolder.message_txt.setText(notification_list.get(position).getMessage());
            if(notification_list.get(position).getMessage().equals("")){
                holder_itemViewHolder.message_txt.setText("");
            }
            holder_itemViewHolder.time_txt.setText(notification_list.get(position).getDatetime());



        }

        @Override
        public int getItemCount() {
            // The count follows the live size of the shared list, so appended items appear once
            // the adapter is notified.
            return notification_list.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView time_txt, message_txt;
            ImageView title_image;
            RelativeLayout notification_relative;

            public ItemViewHolder(View v) {
                super(v);
                time_txt = v.findViewById(R.id.time_txt);
                message_txt = v.findViewById(R.id.message_txt);
                title_image = v.findViewById(R.id.title_image);
                // Views are looked up once per holder and reused each time the row is rebound.
                notification_relative = v.findViewById(R.id.notification_relative);

                }
            }
        }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    private void Notification() {
        // The show request is queued rather than run immediately. When this runs on the handler's
        // thread, the message text set on the next line is already in place by the time
        // showProgDialog reads it.
        mHandler.sendEmptyMessage(SHOW_PROG_DIALOG);
        progress_dialog_msg = "loading...";
        StringRequest postRequest = new StringRequest(Request.Method.POST, Api.base_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is hidden before parsing, so it closes even if parsing later
                        // throws.
                        mHandler.sendEmptyMessage(HIDE_PROG_DIALOG);
                        try {
                            int maxLogSize = 1000;
                            // Parsing comes before logging, so a reply that is not JSON throws
                            // here and is never logged.
                            JSONObject jObj1 = new JSONObject(response.toString());
                            // log the response in chunks of at most maxLogSize characters
                            for (int i = 0; i <= response.toString().length() / maxLogSize; i++) {
                                int start = i * maxLogSize;
                                int end = (i + 1) * maxLogSize;
                                end = end > response.toString().length() ? response.toString().length() : end;
                                Log.d("Notification_history", response.toString().substring(start, end));
                            }
                            if (flagvalue == 0) {
                                status = jObj1.getString("status");
                                if (status.equals("Success")) {

                                    // Without a "response" key nothing is appended, but the page
                                    // handling below still runs on the existing list.
                                    if(jObj1.has("response")) {

                                        JSONArray array = jObj1.getJSONArray("response");

                                        // Items are collected in a local list first, so a missing
                                        // key in any element throws before addAll and none of that
                                        // reply's items are added.
                                        ArrayList<Notification_Entity> list=new ArrayList<>();

                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject response_json = array.getJSONObject(i);
                                            Notification_Entity notification_entity=new Notification_Entity();
                                            notification_entity.setNotification_id(response_json.getString("notification_id"));
                                            notification_entity.setMessage(response_json.getString("message"));
                                            notification_entity.setDatetime(response_json.getString("added_date"));
                                            list.add(notification_entity);
                                        }
                                        notification_list.addAll(list);

                                    }
                                    // On the first page the adapter is created only when the list
                                    // has items; otherwise the empty-state text is shown and the
                                    // list and header_setting are hidden.
                                    if (page == 0) {
                                        try {
                                            if (notification_list.size() > 0) {
                                                swipeRefreshLayout.setRefreshing(false);
                                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                                Log.d("business_lead_list", notification_list.toString());
                                                notification_recycle.setVisibility(View.VISIBLE);
                                                notification_adapter = new Notification_Adapter(Terms_Activity.this, notification_list);
                                                notification_recycle.setAdapter(notification_adapter);
                                                error_txt.setVisibility(View.GONE);

                                            } else {
                                                header_setting.setVisibility(View.GONE);
                                                error_txt.setVisibility(View.VISIBLE);
                                                notification_recycle.setVisibility(View.GONE);
                                            }
                                            // Records the list size after this load.
                                            curSize = notification_list.size();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // curSize is taken after the append, so the range calls
                                        // start at the new size; the final notifyDataSetChanged
                                        // rebinds every row either way.
                                        curSize = notification_list.size();
                                        notification_adapter.notifyItemInserted(curSize);
                                        notification_adapter.notifyItemRangeChanged(curSize, notification_list.size());
                                        notification_adapter.notifyDataSetChanged();
                                    }

                                }
                            } else if (flagvalue == 1) {
                                // getString throws if "msg" is absent, so a reply without it is
                                // dropped even when its status is Success.
                                msg = jObj1.getString("msg");

                                status = jObj1.getString("status");
                                if (status.equals("Success")) {
                                    // Clearing the shared list empties the adapter's data too, and
                                    // the empty-state text replaces the hidden list.
                                    notification_list.clear();
                                    manager.removeAllViews();
                                    notification_recycle.removeAllViews();
                                    error_txt.setVisibility(View.VISIBLE);
                                    header_setting.setVisibility(View.GONE);
                                    notification_recycle.setVisibility(View.GONE);
                                } else {
                                    AlertDialog.Builder builder;
                                    // Same theme choice as the progress dialog: Holo light on API
                                    // 11 and later.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        builder = new AlertDialog.Builder(Terms_Activity.this, AlertDialog.THEME_HOLO_LIGHT);
                                    } else {
                                        builder = new AlertDialog.Builder(Terms_Activity.this);
                                    }
                                    builder.setMessage(msg);
                                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    });
                                    Dialog dialog = builder.create();
                                    // Requesting a window feature must happen before the dialog's
                                    // content is set up, which is why it comes before show.
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.show();
                                    // Taps outside do not close the alert; only the OK button
                                    // dismisses it.
                                    dialog.setCanceledOnTouchOutside(false);
                                }
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is hidden on every error before the error type is examined.
                        mHandler.sendEmptyMessage(HIDE_PROG_DIALOG);
                        // Volley's NoConnectionError is a subclass of NetworkError, so it is
                        // caught by this first branch. It produces the same toast as a timeout,
                        // never the network one.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(Terms_Activity.this, "Time Out Error", Toast.LENGTH_LONG).show();

                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(Terms_Activity.this, "Authentication Error", Toast.LENGTH_LONG).show();

                        } else if (error instanceof ServerError) {
                            Toast.makeText(Terms_Activity.this, "Server Error", Toast.LENGTH_LONG).show();

                        } else if (error instanceof NetworkError) {
                            Toast.makeText(Terms_Activity.this, "Network Error", Toast.LENGTH_LONG).show();

                        } else if (error instanceof ParseError) {
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "Notification_history");
                params.put("user_type", "doctor");
                // The body is sent form-encoded with a fixed action and user type, and with the
                // user id read through ssp.
                params.put("user_id", ssp.getUser_id(Terms_Activity.this));

                Log.d("Notification_history", params.toString());
                return params;
            }
        };

        // A new request queue is created on every call instead of being shared.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        int socketTimeout = 60000;
        // Allows one attempt with a 60000 ms timeout and zero retries. A slow server therefore
        // reaches the error listener as a TimeoutError after 60 seconds.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
    }
}
