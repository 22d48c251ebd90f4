/*
 * Shows the stored user's notification history in a list that loads from the server page by page.
 * Each call to Notification posts one form request for the current page. The reply is parsed into
 * entries appended to notification_list, and the inner adapter holds that same list object, so
 * appended entries reach the rows. The scroll listener increments page and calls Notification
 * again when the user nears the end while fewer items are held than the server's total;
 * pull-to-refresh clears the list and paging state and reloads page 0. A Handler shows and hides a
 * progress dialog around each request.
 */
package com.branetia.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.branetia.Model.Notification_Entity;
import com.branetia.R;
import com.branetia.Utils.Api;
import com.branetia.Utils.Helper;
import com.branetia.Utils.SaveSharedPrefernces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification_Activityfrag extends AppCompatActivity implements OnMapReadyCallback {

    RelativeLayout header;

    ImageView header_logo;

    ImageView header_menu;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView menu;

    ImageView header_setting;
    ImageView header_back;
    TextView header_txt;
    LinearLayoutManager manager;
    RecyclerView notification_recycle;
    ArrayList<Notification_Entity> notification_list = new ArrayList<>();
    Notification_Adapter notification_adapter;
    /**
     * Zero-based page number sent with each request. Page 0 builds the adapter, and later pages
     * only notify it.
     */
    int page = 0;
    private ProgressDialog progress_dialog;

    /**
     * True while waiting for the item count to grow past previousTotal; while it is true the
     * scroll listener requests no page.
     */
    private boolean loading = true;

    /**
     * How many rows before the end the next page is requested.
     */
    private int visibleThreshold = 5;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    Double latitude = null;
    Double longitude = null;
    String lat;

    String lang;
    Dialog dialog1;
    int pos;
    GoogleMap mMap;
    /**
     * The item count seen when the last page was counted as arrived.
     */
    private int previousTotal = 0;
    TextView error_txt;
    SaveSharedPrefernces ssp;
    int curSize;
    MapView mapView;
    /**
     * Selects which reply shape onResponse parses: 0 for a history page, 1 for a reply with status
     * and msg. Each call to Notification in this class is preceded by setting it to 0.
     */
    int flagvalue = 0;
    private String result;
    private String msg;
    private String status;
    /**
     * Total item count from the reply's "total_count", compared with the list size before another
     * page is requested. A value that isn't an integer makes parseInt throw; the exception is
     * caught and no page is fetched.
     */
    String result_count = "";
    private String account_balance;
    String refresh = "";
    private String tag_string_req = "string_req";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ssp = new SaveSharedPrefernces();
        header = findViewById(R.id.header);
        menu = findViewById(R.id.menu);
        header_setting = findViewById(R.id.header_setting);
        error_txt = findViewById(R.id.error_txt);
        notification_recycle = findViewById(R.id.notification_recycle);
        manager = new LinearLayoutManager(this);
        notification_recycle.setLayoutManager(manager);
        flagvalue = 0;
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // With no stored user id the empty-state text is shown at once, yet the request below
        // still runs.
        if (TextUtils.isEmpty(ssp.getUser_id(Notification_Activityfrag.this))) {
            error_txt.setVisibility(View.VISIBLE);
        }

        Notification();

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every paging field goes back to its start value and the list is emptied before
                // page 0 is requested again, so the reply takes the page 0 branch and a new
                // adapter is built.
                refresh = "1";
                Log.d("refreshh", "333" + refresh);
                notification_recycle.removeAllViews();
                notification_recycle.removeAllViewsInLayout();
                loading = true;
                previousTotal = 0;
                visibleThreshold = 5;
                firstVisibleItem = 0;
                visibleItemCount = 0;
                totalItemCount = 0;
                page = 0;
                notification_list.clear();
                flagvalue = 0;
                Notification();
            }
        });
        notification_recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = notification_recycle.getChildCount();
                totalItemCount = manager.getItemCount();
                // findFirstVisibleItemPosition gives -1 when no row is shown.
                firstVisibleItem = manager.findFirstVisibleItemPosition();
                Log.d("visibleItemCount", "" + visibleItemCount);
                Log.d("totalItemCount", ""+ totalItemCount);
                Log.d("firstVisibleItem", "" + firstVisibleItem);
                Log.d("LogEntity1.size()", "" + notification_list.size());
                Log.d("total_count", result_count);
                Log.d("page", "" + page);

                if (loading) {
                    Log.d("1111", "1111");
                    // Once the item count rises above the count recorded at the last load, the
                    // page is taken as arrived and requests may start again.
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                        Log.d("222222", "222222");
                    }
                }
                // Example: 10 items, 6 on screen, first visible at 0 gives 10 - 6 = 4, which is at
                // most 0 + 5, so the end is near. On the first scroll after a page 0 of 10 items,
                // previousTotal goes from 0 to 10 and loading turns false, so this fires at once.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    Log.d("page1", "" + page);
                    Log.d("33333", "333333");
                    try {
                        // More is fetched only while fewer entries are held than total_count; with
                        // 20 held and a total of 20, the end-of-list toast shows instead.
                        if (notification_list.size() < Integer.parseInt(result_count)) {
                            Log.d("page2", "" + page);
                            Log.d("4444", "4444");
                            page++;
                            flagvalue = 0;
                            Notification();
                        } else {
                            Log.d("5555", "5555");
                            Toast.makeText(Notification_Activityfrag.this, "End of list", Toast.LENGTH_SHORT).show();

                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Set true whether or not a page was requested, so nothing more is asked until
                    // the item count grows. After the end-of-list toast it stays true until a
                    // refresh resets previousTotal.
                    loading = true;
                }
            }
        });


    }

    /**
     * The what codes that mHandler reads.
     */
    private final int SHOW_PROG_DIALOG = 0;
    private final int HIDE_PROG_DIALOG = 1;
    private final int LOAD_QUESTION_SUCCESS = 2;

    /**
     * Built on the thread that creates the activity, so dialog work runs on that thread's looper.
     * Returning false lets the Handler's own handleMessage run as well.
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
            return false;
        }
    });

    private String progress_dialog_msg = "";

    /**
     * Builds a new dialog on each call and keeps only the latest in progress_dialog. The user
     * cannot cancel it; only hideProgDialog closes it.
     */
    private void showProgDialog() {
        progress_dialog = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                progress_dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
            } else {
                progress_dialog = new ProgressDialog(this);
            }

            progress_dialog.setMessage(progress_dialog_msg);
            progress_dialog.setCancelable(false);
            progress_dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dismisses only the dialog stored last, and only while it is showing.
     */
    private void hideProgDialog() {
        try {
            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void Notification() {

        // The show message is queued before the text is set, but it runs only after this UI-thread
        // call returns to the looper, so the dialog already reads "loading...".
        mHandler.sendEmptyMessage(SHOW_PROG_DIALOG);
        progress_dialog_msg = "loading...";
        final String url = Api.base_url;
        StringRequest loadQuestions = new StringRequest(Request.Method.POST,
                url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog and refresh spinner are cleared before parsing, so they stop even
                // when the reply cannot be parsed.
                mHandler.sendEmptyMessage(HIDE_PROG_DIALOG);
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Log the response in 1000-character chunks
                    final int chunkSize = 1000;
                    // Example: a reply of 2500 characters is logged as 0–999, 1000–1999 and
                    // 2000–2499; a reply of exactly 2000 adds an empty last chunk.
                    for (int bIndex = 0; bIndex <= response.toString().length() / chunkSize; ++bIndex) {
                        int maxLength = (bIndex + 1) * chunkSize;
                        Log.d("Notification_history", response.toString().substring(bIndex * chunkSize,
                                maxLength > response.length() ? response.toString().length() : maxLength));
                    }
                    if (flagvalue == 0) {
                        status = jsonObject.getString("status");
                        if (status.equals("Success")) {
                            // Keeps the previous total when the reply has no total_count.
                            result_count = jsonObject.optString("total_count", result_count);

                            // Each entry needs notification_id, message and added_date. A missing
                            // key throws JSONException, which is caught below, and then none of
                            // this page's entries are added, because they are gathered in a
                            // separate list first.
                            if (jsonObject.has("response")) {
                                JSONArray obj = jsonObject.getJSONArray("response");
                                ArrayList<Notification_Entity> notification_Entities = new ArrayList<Notification_Entity>();
                                for (int j = 0; j < obj.length(); j++) {
                                    JSONObject list = obj.getJSONObject(j);
                                    Notification_Entity notification_entity = new Notification_Entity();
                                    notification_entity.setNotification_id(list.getString("notification_id"));
                                    notification_entity.setMessage(list.getString("message"));
                                    notification_entity.setDatetime(list.getString("added_date"));
                                    notification_Entities.add(notification_entity);

                                }
                                notification_list.addAll(notification_Entities);
                            }
                            // Page 0 attaches a new adapter over the shared list, or shows the
                            // empty state when the list is empty. Later pages reuse the adapter
                            // already set.
                            if (page == 0) {
                                try {
                                    if (notification_list.size() > 0) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                                        Log.d("business_lead_list", notification_list.toString());
                                        notification_recycle.setVisibility(View.VISIBLE);
                                        // The adapter keeps this same list object, so entries
                                        // appended by later pages appear in it.
                                        notification_adapter = new Notification_Adapter(Notification_Activityfrag.this, notification_list);
                                        notification_recycle.setAdapter(notification_adapter);
                                        error_txt.setVisibility(View.GONE);

                                    } else {
                                        header_setting.setVisibility(View.GONE);
                                        error_txt.setVisibility(View.VISIBLE);
                                        notification_recycle.setVisibility(View.GONE);
                                    }
                                    curSize = notification_list.size();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // curSize is read after the new entries were appended, and the
                                // final notifyDataSetChanged makes the list rebind every row.
                                curSize = notification_list.size();
                                notification_adapter.notifyItemInserted(curSize);
                                notification_adapter.notifyItemRangeChanged(curSize, notification_list.size());
                                notification_adapter.notifyDataSetChanged();
                            }

                        }

                    } else if (flagvalue == 1) {
                        // On Success the list and all rows are cleared and the empty state is
                        // shown; otherwise msg is shown in an alert with one OK button.
                        msg = jsonObject.getString("msg");
                        status = jsonObject.getString("status");
                        if (status.equals("Success")) {
                            notification_list.clear();
                            manager.removeAllViews();
                            notification_recycle.removeAllViews();
                            error_txt.setVisibility(View.VISIBLE);
                            header_setting.setVisibility(View.GONE);
                            notification_recycle.setVisibility(View.GONE);
                        } else {
                            AlertDialog.Builder builder;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                builder = new AlertDialog.Builder(Notification_Activityfrag.this, AlertDialog.THEME_HOLO_LIGHT);
                            } else {
                                builder = new AlertDialog.Builder(Notification_Activityfrag.this);
                            }
                            builder.setMessage(msg);
                            builder.setPositiveButton(getResources().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            final Dialog alert = builder.create();
                            // Called before show, since window features must be requested before
                            // the dialog sets up its content.
                            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alert.show();
                            alert.setCanceledOnTouchOutside(false);

                        }
                    }
                } catch (JSONException e) {
                    // Parse and runtime failures are printed and otherwise ignored; the dialog and
                    // spinner were already cleared above.
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.sendEmptyMessage(HIDE_PROG_DIALOG);
                swipeRefreshLayout.setRefreshing(false);
                // A lost connection is reported as a timeout. A ParseError or any other error type
                // shows no message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(Notification_Activityfrag.this, "Time Out Error", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(Notification_Activityfrag.this, "Authentication Error", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(Notification_Activityfrag.this, "Server Error", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(Notification_Activityfrag.this, "Network Error", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {

                }
            }
        }) {
            // Volley calls this when it builds the request body, so it sends the page value
            // current at that moment.
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields: the action name, a fixed user type, the stored user id and
                // the current page as text.
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "Notification_history");
                params.put("user_type","doctor");
                params.put("user_id",ssp.getUser_id(Notification_Activityfrag.this));
                params.put("page", "" + page);
                 Log.d("Notification_history",params.toString());
                return params;

            }
        };
        RequestQueue rQueue = Helper.queue(Notification_Activityfrag.this);
        // One attempt with a 60-second timeout and no retries.
        loadQuestions.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rQueue.add(loadQuestions);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }


    /**
     * Binds each entry's message and date to a row, reading the list it is given rather than a
     * copy.
     */
    public class Notification_Adapter extends RecyclerView.Adapter<Notification_Adapter.ItemViewHolder> {
        ArrayList<Notification_Entity> notification_list = new ArrayList<>();
        Context context;

        public Notification_Adapter(Context context, ArrayList<Notification_Entity> notification_list) {
            this.notification_list = notification_list;
            this.context = context;

        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_notification, viewGroup, false);
            ItemViewHolder ivh = new ItemViewHolder(v);
            return ivh;
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {
            // A tap stores the bound position in the activity's pos field and does nothing more.
            holder.notification_relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos=position;

                }
            });


            holder.message_txt.setText(notification_list.get(position).getMessage());
            if (notification_list.get(position).getMessage().equals("")) {
                holder.message_txt.setText("");
            }
            holder.time_txt.setText(notification_list.get(position).getDatetime());

        }

        @Override
        public int getItemCount() {
            return notification_list.size();
        }

        /**
         * Holds the row's views, looked up once per created row rather than on each bind.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView time_txt;
            TextView message_txt;
            ImageView title_image;
            RelativeLayout notification_relative;


            public ItemViewHolder(View itemView) {
                super(itemView);
                time_txt = itemView.findViewById(R.id.time_txt);
                message_txt = itemView.findViewById(R.id.message_txt);
                title_image = itemView.findViewById(R.id.title_image);
                notification_relative = itemView.findViewById(R.id.notification_relative);
            }
        }
    }
}
