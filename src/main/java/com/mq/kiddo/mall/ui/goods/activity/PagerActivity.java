/*
 * Shows a full-screen pager over carousel items passed in by intent: items tagged "1" become
 * video-player pages, and all others become zoomable images loaded with Glide. onCreate reads the
 * "pos" and "preData" extras, binds the views in initviewpager, then setBannerview builds one page
 * per item and hands the pages to LunboAdapter. Long-pressing an image opens a bottom dialog whose
 * save action snapshots the view into the shared bitmap field, requests storage permissions and,
 * on full grant, writes that snapshot to the gallery through MediaStore. Page changes pause or
 * resume the current video player and update an "n/total" counter.
 */
package com.mq.kiddo.mall.ui.goods.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayerStandard;

import com.github.chrisbanes.photoview.PhotoView;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.HackyViewPager;
import com.mq.kiddo.mall.ui.goods.adapter.LunboAdapter;
import com.mq.kiddo.mall.ui.goods.bean.LunBoPreData;
import com.mq.kiddo.mall.ui.goods.bean.Lunbo;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import app.dialog.BaseConvertDialog;
import app.dialog.ConvertViewItem;
import app.dialog.ViewHolder;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public class PagerActivity extends AppCompatActivity {
    private HackyViewPager viewPager;
    private ImageView back;
    /**
     * Start page index from the "pos" extra, defaulting to 0; setBannerview selects it only after
     * every page exists.
     */
    private int pos;
    private TextView tvCurrent;

    /**
     * Supplies both the item list and the single video URL used by every "1"-tagged item.
     */
    private LunBoPreData preData;
    /**
     * Holds one inflated page per item, in list order; its size is the denominator of the counter
     * text, so it must match what the adapter shows.
     */
    private List<View> mViewlist = new ArrayList<>();

    public List<Lunbo> ads = new ArrayList<>();

    /**
     * Written by generateBitmap and read later inside the permission callback; because it is
     * shared, each save overwrites the previous snapshot.
     */
    Bitmap bitmap;
    /**
     * Appends to mViewlist without clearing it, so a second call would duplicate every page; it
     * needs initviewpager to have run first because it uses viewPager and tvCurrent.
     */
    public void setBannerview(List<Lunbo> listData) {
        for (int i = 0; i < listData.size(); i++) {
            View view;
            if (listData.get(i).getTag().equals("1")) {
                view = LayoutInflater.from(this).inflate(R.layout.view_guide_video, null);
                JZVideoPlayerStandard jzvdStd = (JZVideoPlayerStandard) view.findViewById(R.id.videoplayer);

                // The video source comes from preData, not from the item, so every video page
                // plays the same URL; the item's own URL only serves as the thumbnail below.
                String url = preData.getVideoUrl();
                String title = "";
                // 播放地址以默认清晰度的 key 传入
                LinkedHashMap<String, Object> urlMap = new LinkedHashMap<>();
                urlMap.put("URL_KEY_DEFAULT", url);
                jzvdStd.setUp(new Object[]{urlMap}, 0, 0, title);
                Glide.with(this).load(listData.get(i).getUrl()).into(jzvdStd.thumbImageView);
            } else {
                view = LayoutInflater.from(this).inflate(R.layout.view_guide_image, null);
                PhotoView iv = (PhotoView) view.findViewById(R.id.iv_center);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // Returns false, so the long press is not reported as consumed even though the
                // dialog is shown.
                iv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        app.dialog.ListenerDialog mBottomDialog = new app.dialog.ListenerDialog();
                        mBottomDialog.setLayoutId(R.layout.dialog_save);
                        mBottomDialog.listener = new ConvertViewItem() {
                            @Override
                            public void convertView(ViewHolder holder, BaseConvertDialog dialog) {
                                holder.setClickListener(R.id.tv_qx, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                holder.setClickListener(R.id.tv_sa, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The snapshot is taken before permissions are asked for,
                                        // so it captures the image as displayed at tap time,
                                        // including any zoom or pan.
                                        generateBitmap(iv);
                                        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE",
                                                "android.permission.WRITE_EXTERNAL_STORAGE"};
                                        // The set only ever holds the two storage permissions, so
                                        // the background-location branch below is not entered and
                                        // requestBackgroundLocation ends false.
                                        HashSet<String> permissionSet = new HashSet<>(new ArrayList<>(Arrays.asList(permissions)));
                                        HashSet<String> specialPermissions = new HashSet<>();
                                        boolean requestBackgroundLocation;
                                        // 后台定位权限按系统版本单独处理
                                        if (permissionSet.contains("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                                            int sdkInt = Build.VERSION.SDK_INT;
                                            int targetSdkVersion = PagerActivity.this.getApplicationInfo().targetSdkVersion;
                                            // When both the device and the target SDK are 30 or
                                            // higher, background location is dropped from the
                                            // normal request and only flagged.
                                            if (sdkInt >= 30 && targetSdkVersion >= 30) {
                                                permissionSet.remove("android.permission.ACCESS_BACKGROUND_LOCATION");
                                                requestBackgroundLocation = true;
                                            } else {
                                                // Below 29 the permission moves to the special set;
                                                // on exactly 29 it stays in the normal set.
                                                if (sdkInt < 29) {
                                                    permissionSet.remove("android.permission.ACCESS_BACKGROUND_LOCATION");
                                                    specialPermissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");
                                                }
                                                requestBackgroundLocation = false;
                                            }
                                        } else {
                                            requestBackgroundLocation = false;
                                        }
                                        // The image is saved only when every requested permission
                                        // is granted; a partial or full denial does nothing and
                                        // shows no message.
                                        new com.permissionx.guolindev.request.PermissionBuilder(PagerActivity.this, null, permissionSet, specialPermissions).request(new RequestCallback() {
                                            @Override
                                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                                if (allGranted) {
                                                    // The file name is the current time in milliseconds
                                                    // plus ".jpg", so two saves within the same
                                                    // millisecond would share a display name.
                                                    addBitmapToAlbum(PagerActivity.this.bitmap, System.currentTimeMillis() + ".jpg", "image/jpeg", Bitmap.CompressFormat.JPEG);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        };

                        mBottomDialog.show(getSupportFragmentManager());
                        return false;
                    }
                });
                // A tap outside the drawn photo area closes the whole pager.
                iv.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
                    @Override
                    public void onOutsidePhotoTap(ImageView imageView) {
                        finish();
                    }
                });
                String uri = listData.get(i).getUrl();

                // Each diskCacheStrategy call replaces the previous one, so only RESOURCE takes
                // effect, while skipMemoryCache forces a reload every time a page is built.
                RequestOptions mRequest = new RequestOptions().dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                // Only exceptions thrown while starting the load are caught and printed; the page
                // is still added, and it stays blank.
                try {
                    Glide.with(this).asDrawable().load(uri).apply(mRequest).into(iv);

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            mViewlist.add(view);
        }
        LunboAdapter adapter;
        adapter = new LunboAdapter(mViewlist);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pos);
        // The counter is 1-based: pos 2 with five pages shows "3/5".
        tvCurrent.setText(pos + 1 + "/" + mViewlist.size());
    }

    /**
     * Inserts a MediaStore row first, then streams the bitmap into it at quality 90. From Android
     * Q the row is placed through RELATIVE_PATH under DCIM; older versions get an absolute DATA
     * path under external storage DCIM.
     */
    final void addBitmapToAlbum(Bitmap bitmaps, String bitmapName, String mimeType, Bitmap.CompressFormat format) {
        ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.DISPLAY_NAME, bitmapName);

        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        } else {
            values.put(MediaStore.MediaColumns.DATA,
                    Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/" + bitmapName);
        }

        Uri uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null uri means the insert failed, so nothing is written and no message appears.
        if (uri != null) {
            OutputStream imageOut = null;
            try {
                imageOut = this.getContentResolver().openOutputStream(uri);
                if (bitmaps.compress(format, 90, imageOut)) {
                    Toast.makeText(this, "保存图片到相册成功", Toast.LENGTH_SHORT).show();
                } else {
                    // Removes the row inserted above so that a failed compression does not leave
                    // an empty gallery entry.
                    this.getContentResolver().delete(uri, null, null);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed on every path, including after a FileNotFoundException.
                try {
                    if (imageOut != null) {
                        imageOut.close();
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sizes the bitmap to the view's current layout, so the view must already be measured;
     * createBitmap rejects a zero width or height. At ARGB_8888 a 1080×1920 view needs 1080×1920×4
     * = 8,294,400 bytes.
     */
    @SuppressLint("ResourceAsColor")
    final void generateBitmap(PhotoView picImgView) {
        bitmap = Bitmap.createBitmap(picImgView.getWidth(),
                picImgView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The save/restore pair keeps the fill and the view drawing from leaving lasting changes
        // on the canvas state.
        canvas.save();
        //view 的默认背景是透明的，先给画布填充背景色，保存的图片才与界面一致
        canvas.drawColor(getResources().getColor(R.color.white));
        picImgView.draw(canvas); //将view画到画布上
        canvas.restore();
    }


    /**
     * Binds the views and listeners that setBannerview relies on, so it must run before it.
     */
    private void initviewpager() {
        viewPager = findViewById(R.id.hackViewPager);
        back = findViewById(R.id.back_pager);
        tvCurrent = findViewById(R.id.tv_current);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only position 0 resumes playback, and only when the current player's state
                // equals 5.
                if(position == 0)
                {
                    if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                        JZVideoPlayer videoPlayer = JZVideoPlayerManager.getCurrentJzvd();
                        if (videoPlayer.currentState == 5) {
                            videoPlayer.onStatePlaying();
                            JZMediaManager.instance().jzMediaInterface.start();
                        }
                    }
                }
                else
                {
                    if(JZVideoPlayerManager.getCurrentJzvd() != null){
                        JZVideoPlayer videoPlayer = JZVideoPlayerManager.getCurrentJzvd();
                        // Any other page pauses the current player unless its state is 6, 0 or 7.
                        if(videoPlayer.currentState != 6 && videoPlayer.currentState != 0 && videoPlayer.currentState != 7) {
                            videoPlayer.onStatePause();
                            JZMediaManager.instance().jzMediaInterface.pause();
                        }
                    }
                }

                // For example, selecting index 0 of four pages shows "1/4".
                tvCurrent.setText(position + 1 + "/" + mViewlist.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Writes into the app-specific external Pictures directory, under a "kiddo" folder that mkdir
     * creates only one level deep, and names the file by the current milliseconds.
     */
    private void savetoLocal(Bitmap bmp) {
        File appDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "kiddo");

        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Although the name ends in ".jpg", the data is encoded as PNG; the quality value has
            // no effect for PNG.
            if (bmp.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                Uri uri = Uri.fromFile(file);
                // Asks the media scanner to index the new file; the success toast appears only
                // when compression returned true.
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                Toast.makeText(this, "保存图片到相册成功", Toast.LENGTH_SHORT).show();
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        // Defaults to the first page when the extra is absent.
        pos = getIntent().getIntExtra("pos", 0);
        preData = (LunBoPreData) getIntent().getSerializableExtra("preData");
        // Throws if the "preData" extra is missing, because preData would be null here.
        ads = preData.getData();
        initviewpager();
        // Runs after initviewpager so the pager and counter views are already bound.
        setBannerview(ads);
    }
}
