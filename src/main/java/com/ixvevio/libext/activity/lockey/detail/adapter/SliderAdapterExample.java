/*
 * Feeds a list of image URL strings into an image slider, loading each page with Glide, and opens
 * a full-screen dialog pager over the same list when a page is tapped. The list sits in one field
 * that renewItems and addItem replace and deleteItem shrinks. Each of these calls
 * notifyDataSetChanged so that getCount and onBindViewHolder see the new contents. On a tap, the
 * dialog's pager adapter receives the list object the slider holds at that moment and starts on
 * the tapped index.
 */
package com.ixvevio.libext.activity.lockey.detail.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixvevio.libext.R;
import com.ixvevio.libext.adapter.lockey.MyCustomPagerAdapter;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    /**
     * Starts empty, so getCount returns 0 and nothing is bound until renewItems or addItem
     * supplies a list.
     */
    private List<String> mSliderItems = new ArrayList<>();
    /**
     * Holds the index of the most recently tapped page; the click handler writes it just before
     * passing it to setCurrentItem.
     */
    private int positionImage = 0;

    private Context context;
    MyCustomPagerAdapter myCustomPagerAdapter;
    ViewPager viewPager;
    int[] images = {R.drawable.atm, R.drawable.atm_machine, R.drawable.bank};

    public SliderAdapterExample(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list instead of copying it, so later changes the caller
     * makes to that list show up at the next count or bind.
     */
    public void renewItems(List<String> sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * position must lie in 0..size-1 or List.remove throws, and an unmodifiable list throws as
     * well. Later items shift down one place, e.g. deleting 1 from [a, b, c] leaves [a, c], so c
     * is now at 1.
     */
    public void deleteItem(int position) {
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list rather than appending to it, exactly as renewItems does.
     */
    public void addItem(List<String> data) {
        this.mSliderItems = data;
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // With a null parent, the layout_ attributes on the item layout's root are not applied
        // from a parent container.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(final SliderAdapterVH viewHolder, final int position) {

        // The slider supplies position, which is expected to lie within 0..getCount()-1.
        String url = mSliderItems.get(position);

        // fitCenter scales the image to fit inside the view while keeping its aspect ratio.
        RequestBuilder builder = Glide.with(viewHolder.itemView)
                .load(url)
                .fitCenter();

        builder.into(viewHolder.imageViewBackground);

        // Tapping an image opens a full-screen pager starting at that image
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures the index this page had when it was bound, so a later
                // deleteItem can make that index point at a different URL.
                positionImage = position;
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ThemeDialogFullScreenNoBorder);
                View view_dialog = LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_zoom_image, null);
                ImageView ic_close = (ImageView) view_dialog.findViewById(R.id.icClose);
                viewPager = (ViewPager) view_dialog.findViewById(R.id.viewPager);
                // A new pager adapter is built on every tap over the current list, so the dialog
                // pages through the same URLs as the slider.
                myCustomPagerAdapter = new MyCustomPagerAdapter(context, mSliderItems);
                viewPager.setAdapter(myCustomPagerAdapter);
                viewPager.setCurrentItem(positionImage);
                builder.setView(view_dialog);
                final Dialog mDialog = builder.create();
                mDialog.show();
                // Sizing the window after show() makes the dialog cover the full screen instead of
                // using the default dialog size.
                mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ic_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses only the dialog instance created by this tap.
                        mDialog.dismiss();
                    }
                });

            }
        });


    }


    /**
     * Reads the size of the current list, so the count follows each replacement or deletion.
     */
    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    /**
     * Looks up the page's child views once, when the page is inflated, so that binding only reads
     * fields.
     */
    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        View itemView;
        ImageView imageViewBackground;
        ImageView imageGifContainer;
        TextView textViewDescription;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);
            this.itemView = itemView;
        }
    }


}
