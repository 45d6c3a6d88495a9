/*
 * Builds the header of a screen: inflates a layout into the given ConstraintLayout, shows the
 * user's avatar and fills a ViewPager banner with image URLs read from the local database.
 * VideoLoop must be called first, because it sets the context, preferences and views that every
 * other method uses. It then starts image_background, which queries the database on a worker
 * thread and passes the list to the UI thread to build the adapter. The runnable it returns moves
 * the pager on each run and re-posts itself on mHandler every mDelayedTime milliseconds, while
 * taskFinish and reload_self_image redraw the avatar from disk.
 */
package tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.wellatec.adapter.BannerAdapter;
import com.wellatec.callback.AsyncTaskResult;
import com.wellatec.ihome.mobile.release.MyfarePersonPalette;
import com.wellatec.ihome.mobile.release.R;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.resident;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 上端
* 背景圖片
* 渲染，利用Adapter + ViewPager，用於自動轉動動態顯示圖片，由mIsAutoPlay 設定是否繼續轉。
 */
public class FnToolVideoLoop implements AsyncTaskResult<Boolean> {
    /**
     * Pager that shows the banner images; when the database gives no usable images, only its
     * background drawable is set.
     */
    private ViewPager custome_image;
    //基礎照片
    private ImageView self_image;
    //網路照片
    private List<String> itemList1 = new ArrayList<>();
    /**
     * Stays null until a background load finds image JSON; until then the loop runnable only
     * re-posts itself.
     */
    private BannerAdapter bannerAdapter;
    /**
     * Shared by the start position and the loop runnable; each tick re-reads it from the pager, so
     * a manual swipe becomes the new base.
     */
    private int currentPosition1;
    /**
     * Cleared from the worker thread when exactly one image is loaded; the loop keeps re-posting
     * but stops advancing.
     */
    private boolean mIsAutoPlay = true;
    /**
     * Interval in milliseconds between banner moves, so 10000 means every ten seconds.
     */
    private long mDelayedTime = 10000;
    /**
     * Created on the thread that constructs this object, so posted runnables run on that thread's
     * looper.
     */
    private Handler mHandler = new Handler();
    private Context context;
    private SharedPreferences settings;
    /**
     * Needs an Activity context, because image_background casts it to Activity; the returned
     * runnable is not posted here.
     */
    public Runnable VideoLoop(Context context, ConstraintLayout table_image){
        this.context=context;
        settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        View head = LayoutInflater.from(context).inflate(R.layout.video_loop, table_image, false);
        table_image.addView(head);
        custome_image =  head.findViewById(R.id.custome_image);
        self_image =  head.findViewById(R.id.self_image);
        TextView hid_title = (TextView)head.findViewById(R.id.hid_title);
        // Runs after the views are found, because the worker's UI callbacks write to
        // custome_image.
        image_background();


        //有自訂頭像檔案就顯示，否則顯示預設圖
        if (!TextUtils.isEmpty(settings.getString("background_self",""))&&FnToolFile.FnGetFileExists(FnToolFile.FnGetAppDataDirectory(context)+"/"+settings.getString("background_self",""))) {
            // The preference holds a file name under the app data directory; it is loaded only
            // when the name is non-empty and the file exists.
            Picasso.get().load(new File(FnToolFile.FnGetAppDataDirectory(context)+"/"+settings.getString("background_self",""))).transform(new CircleTransform(true)).into(self_image);
        } else {
            Picasso.get().load(R.drawable.user_addface_2x).transform(new CircleTransform(true)).into(self_image);
        }

        if(TextUtils.equals("portal_res","tao_res")){
            hid_title.setText(new StringBuffer(settings.getString("hid","")).append(" ").append(context.getString(R.string.monarch_resident)).append("   ").append(settings.getString("iname","")));
        }


        // Tapping the avatar opens MyfarePersonPalette.
        self_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, MyfarePersonPalette.class);
                context.startActivity(intent);
            }
        });
        return mLoopRunnable;
    }


    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsAutoPlay&&bannerAdapter!=null) {
                currentPosition1 = custome_image.getCurrentItem();
                currentPosition1++;
                // Example: with getCount() of 10, moving from item 8 gives 9, which equals 10 - 1,
                // so the pager jumps to item 0 without animation instead of showing the last page.
                if (currentPosition1 == bannerAdapter.getCount() - 1) {
                    currentPosition1 = 0;
                    //到最後一頁時不帶動畫跳回第一頁
                    custome_image.setCurrentItem(currentPosition1,false);
                    mHandler.postDelayed(this, mDelayedTime);
                } else {
                    custome_image.setCurrentItem(currentPosition1);
                    mHandler.postDelayed(this, mDelayedTime);
                }
            } else {
                // Keeps polling while autoplay is off or before the adapter exists, so rotation
                // starts once a load sets bannerAdapter.
                mHandler.postDelayed(this, mDelayedTime);
            }
        }
    };


    /**
     * Returns a start index near the middle that is a multiple of the real count, so the first
     * image shows and the user can still swipe backwards; for example, 3 images give 3 * 500 / 2 =
     * 750, and 750 % 3 == 0, so 750 is returned.
     */
    private int getStartItem() {
        if (getRealCount()==0) {
            return 0;
        }
        //下面这句话的意思：在中间某个位置（防止用户一开始往前滑动）开始往后轮播
        int currentItem = getRealCount() * 500 / 2;
        if (currentItem % getRealCount() == 0) {
            return currentItem;
        }
        while (currentItem % getRealCount() != 0) {
            currentItem++;
        }
        return currentItem;
    }
    /**
     * Number of loaded image URLs, or 0 when the list is null.
     */
    private int getRealCount() {
        return itemList1 == null ? 0 : itemList1.size();
    }
    public void image_background() {
        try {
            // If the context is not an Activity, the cast throws, the outer catch logs it, and no
            // load starts.
            final Activity activity = (Activity) context;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each load fills its own list; the adapter in use keeps the list it was given.
                        final List<String> images = new ArrayList<>();
                        // The query is keyed by three stored preference values, and only the first
                        // returned row is used.
                        List<personalImageEntity> interview = resident.getDatabase(context).personalImageDao().getData(settings.getString("hid", ""), settings.getString("iintid", ""), settings.getString("comid", ""));
                        if (interview.size() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(TextUtils.equals("portal_res","tao_res")){
                                        custome_image.setBackgroundResource(R.drawable.top_background);
                                    } else {
                                        custome_image.setBackgroundResource(R.drawable.loading_pujen);
                                    }
                                }
                            });
                        } else if (FnToolString.isJSON(interview.get(0).getBuilding_image_inners()) || FnToolString.isJSON(interview.get(0).getOrigin_building_image_inners())) {
                            // Set once the building JSON gives at least one entry; it decides
                            // whether the origin set is used.
                            boolean flag = false;
                            if (FnToolString.isJSON(interview.get(0).getBuilding_image_inners())) {
                                JSONObject json_obj = new JSONObject(interview.get(0).getBuilding_image_inners());
                                for (Iterator<String> iter = json_obj.keys(); iter.hasNext(); ) {
                                    flag = true;
                                    // Each value, in key iteration order, becomes one banner URL.
                                    images.add(json_obj.getString(iter.next()));
                                }
                            }

                            if (FnToolString.isJSON(interview.get(0).getOrigin_building_image_inners())) {
                                JSONObject origin_json_obj = new JSONObject(interview.get(0).getOrigin_building_image_inners());
                                // The origin images are added only when the building JSON is
                                // missing or is an empty object.
                                if (!flag) {
                                    for (Iterator<String> iter = origin_json_obj.keys(); iter.hasNext(); ) {
                                        images.add(origin_json_obj.getString(iter.next()));
                                    }
                                }
                            }
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // The list is swapped on the UI thread, where the loop
                                    // runnable and getStartItem read it.
                                    itemList1 = images;
                                    bannerAdapter = new BannerAdapter(itemList1, context);
                                    // Clears any fallback background set by an earlier load before
                                    // the pages show.
                                    custome_image.setBackgroundResource(0);
                                    custome_image.setAdapter(bannerAdapter);
                                    currentPosition1 = getStartItem();
                                    //从中间位置开始轮播
                                    custome_image.setCurrentItem(currentPosition1);
                                }
                            });

                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(TextUtils.equals("portal_res","tao_res")){
                                        custome_image.setBackgroundResource(R.drawable.top_background);
                                    } else {
                                        custome_image.setBackgroundResource(R.drawable.loading_pujen);
                                    }
                                }
                            });

                        }
                        // Runs on the worker thread right after the UI work is posted; an empty
                        // list leaves autoplay on.
                        if (images.size() == 1) {
                            mIsAutoPlay = false;//一條時停止自動播放
                        }
                    } catch (JSONException e) {
                        // On a JSON parse failure no adapter is built and the previous banner
                        // state stays.
                        e.printStackTrace();
                    }

                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //頭像處理完成後，略過快取重新載入頭像
    public void taskFinish(Boolean result) {
        // Redraws only on success, and only once VideoLoop has created self_image.
        if (result) {
            if(self_image!=null){
                Picasso.get()
                        .load(new File(FnToolFile.FnGetAppDataDirectory(context)+"/"+settings.getString("background_self","default_name")))
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .transform(new CircleTransform(true))
                        .into(self_image);
            }
        }
    }

    /**
     * Does the same reload as taskFinish without its checks, so VideoLoop must have run first to
     * set context, settings and self_image.
     */
    public void reload_self_image(){

        //略過快取重新載入頭像
        Picasso.get()
                .load(new File(FnToolFile.FnGetAppDataDirectory(context)+"/"+settings.getString("background_self","default_name")))
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(new CircleTransform(true))
                .into(self_image);
    }



    /**
     * Exposes the handler that mLoopRunnable re-posts on, so a caller can post or remove it.
     */
    public Handler getmHandler() {
        return mHandler;
    }

    public long getmDelayedTime() {
        return mDelayedTime;
    }
}
