/*
 * Lists the device's photo albums for picking images. The album list comes from the shared
 * PhotoController and is shown through an inner adapter. Tapping a row opens ThumbnailActivity for
 * that album with request code 100, and pressing back marks the controller's selection as
 * cancelled. The title bar's right text button closes the screen with finish.
 */
package com.oblatia.framework.biz.ui.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.biz.ui.photo.controller.PhotoController;
import com.oblatia.framework.biz.ui.photo.model.BucketModel;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.List;

public class BucketActivity extends BasePhotoActivity {
    private ListView listView;
    List<BucketModel> bucketList;
    private int itemWidth;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the flag is set on the singleton controller as this
        // screen closes.
        PhotoController.getInstance(getApplicationContext()).setCancelled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bucket_activity);
        titleBarCommon.setTitle("选择相册").setLeftButtonRes(-1).setRightTextViewString(R.string.cancel).setRightTextViewListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // A third of the default display width, for example 360 on a 1080-pixel-wide screen.
        // Integer division drops any remainder.
        itemWidth = wm.getDefaultDisplay().getWidth() / 3;
        listView = (ListView) findViewById(R.id.listview);
        // Read once at creation; the adapter keeps no copy and reads this field on every call.
        bucketList = PhotoController.getInstance(getApplicationContext()).getBuckets();
        listView.setAdapter(new SimpleListAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                Intent intent = new Intent(BucketActivity.this, ThumbnailActivity.class);
                BucketModel bucket = bucketList.get(position);
                // The whole BucketModel travels as an extra, so it has to be Serializable or
                // Parcelable.
                intent.putExtra("item", bucket);
                startActivityForResult(intent, 100);

            }
        });
        getParentView().setBackgroundResource(R.drawable.bottom_bg);
    }


    @SuppressLint("InflateParams")
    private class SimpleListAdapter extends BaseAdapter {
        private static final String TAG = "SimpleListAdapter";

        public SimpleListAdapter() {

        }

        public int getCount() {
            // A null album list gives an empty list view instead of an exception.
            return bucketList != null ? bucketList.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return 0;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @SuppressLint("ResourceAsColor")
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Text color and backgrounds are set only when a row is inflated. Recycled rows keep
            // them, so only the name, count and cover are rebound below.
            if (view == null) {
                view = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.cp_bucket_lv_item_new,
                        null);
                ((TextView)view.findViewById(R.id.tv)).setTextColor(getResources().getColor(R.color.black_a));
                view.findViewById(R.id.right_arrow).setBackgroundResource(R.drawable.apk_all_white_selector);
                view.findViewById(R.id.root_view_bucket_adapter_item).setBackgroundResource(R.drawable.apk_all_white_selector);
                view.findViewById(R.id.dividerLine).setBackgroundResource(R.drawable.apk_all_lineone);
            }
            BucketModel bucket = bucketList.get(position);

            TextView textView = (TextView) view.findViewById(R.id.tv);
            LoaderImageView image = (LoaderImageView) view.findViewById(R.id.image_buck);

            String name = bucket.Name;
            // Names longer than 15 characters keep their first 14 plus "...", so a 20-character
            // name shows as 17 characters.
            name = name.length() > 15 ? name.substring(0, 14) + "..." : name;
            textView.setText(name + " (" + bucket.PhotoCount + ")");

            // 加载图片
            ImageLoadParams mImageLoadParams = new ImageLoadParams();
            mImageLoadParams.animate = false;
            mImageLoadParams.defaultholder = R.color.black_f;
            mImageLoadParams.width = 64;
            mImageLoadParams.height = 64;
            mImageLoadParams.round = false;
            // Loads the album cover at 64 by 64 without a fade animation, with a solid color
            // placeholder while it loads.
            ImageLoader.getInstance().loadImageToViewWithParams(getApplicationContext(), image, bucket.Cover, mImageLoadParams, null);
            return view;
        }
    }

}
