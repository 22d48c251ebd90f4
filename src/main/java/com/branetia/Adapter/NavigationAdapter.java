/*
 * Feeds the rows of a navigation list, where each row shows a name from a string array and an icon
 * from a typed resource array at the same position. A global subscription status decides how many
 * rows are listed and whether one divider is hidden. Row views are recycled, so every visibility
 * is reset on each bind and settings from an earlier row do not carry over.
 */
package com.branetia.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetia.R;
import com.branetia.Utils.Helper;

public class NavigationAdapter extends BaseAdapter {
    private Activity activity;
    private String[] nNamesArrray;
    private TypedArray nImagesArrray;
    private LayoutInflater inflater = null;
    String chatCount = "";
    String notification_count = "";

    public NavigationAdapter(Activity a, String[] navNames, TypedArray navImages) {
        activity = a;
        nNamesArrray = navNames;
        nImagesArrray = navImages;
        // Each adapter keeps the inflater of its own activity.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // With status "OFF" only the first three rows are listed, so both arrays need at least
        // three entries. Any other value lists every name.
        if(Helper.appsubsciptionstatus.equals("OFF")) {
            return 3;
        }else{
            return nNamesArrray.length;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself, not a data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            // With no parent given, the layout parameters on the row root in the XML are not
            // applied.
            vi = inflater.inflate(R.layout.ui_nav_item, null);
        }
        final RelativeLayout parent_layout = vi.findViewById(R.id.parent_layout);
        final RelativeLayout layout_container = vi.findViewById(R.id.layout_container);
        final TextView txt_name = vi.findViewById(R.id.item_name);
        final View view = vi.findViewById(R.id.view1);
        final ImageView image = vi.findViewById(R.id.item_image);
        final ImageView item_image = vi.findViewById(R.id.item_image);

        parent_layout.setVisibility(View.VISIBLE);
        layout_container.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        txt_name.setText(nNamesArrray[position]);
        // getResourceId gives -1 when the entry at this position is not a resource.
        item_image.setImageResource(nImagesArrray.getResourceId(position, -1));

        // The divider is hidden only at position 5, and only when the status is "ON". Every other
        // row shows it, recycled or not.
        if (Helper.appsubsciptionstatus.equals("ON")) {
            if (position == 5) {
                view.setVisibility(View.GONE);
            }
        }
        return vi;
    }

    public float convertDpToPx(Context context, float sizeInDp) {
        // Multiplies by the screen density, so 16 dp at density 2.0 gives 32 px.
        float scaleFactor = context.getResources().getDisplayMetrics().density;
        return sizeInDp * scaleFactor;
    }
}
