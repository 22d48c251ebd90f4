/*
 * Supplies the pages of a ViewPager, one image per entry of the image list. Each image is loaded
 * from its URL with Picasso, and tapping it opens the link at the same index of the banner list
 * with an ACTION_VIEW intent, so the system picks the viewer.
 */
package com.branetia.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.branetia.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomAdapter extends PagerAdapter {
    private Context activity;
    private ArrayList<String> imagesArray;
    private String[] namesArray;
    ArrayList<String> bannerUrls;

    public CustomAdapter(Context activity, ArrayList<String> imagesArray, ArrayList<String> bannerUrls) {
        this.activity = activity;
        this.imagesArray = imagesArray;
        this.bannerUrls = bannerUrls;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The context passed to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        LayoutInflater inflater = ((Activity) activity).getLayoutInflater();

        final View myImageLayout = inflater.inflate(R.layout.image_item, container, false);
        final ImageView myImage = myImageLayout.findViewById(R.id.imageView);

        // A null or empty URL is skipped, so the ImageView keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(imagesArray.get(position))) {
            Picasso.with(activity).load(imagesArray.get(position)).noFade().into(myImage);
        }
        myImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page position indexes bannerUrls as well, so that list needs at least as
                // many entries as the image list.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerUrls.get(position)));
                activity.startActivity(intent);
            }
        });
        container.addView(myImageLayout);
        return myImageLayout;
    }

    @Override
    public int getCount() {
        return imagesArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // is enough here.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
