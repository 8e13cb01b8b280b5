/*
 * Shows a swipeable gallery of image URLs passed in the launching intent, starting at a given
 * page, with an "n/total" label and a download button. The download button saves the current image
 * into the app's image directory. initArguments binds the pager, label and button and tracks the
 * selected page in position. initListeners reads the extras, asks for storage write permission on
 * Android M and later, and fills the pager, so the views must be bound before it runs. The inner
 * adapter gives each page an ImageView loaded with Glide, and tapping an image closes the screen.
 */
package com.welbebex.mocha;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.callback.ListCallback;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.FileDownloader;
import com.welbebex.mocha.util.StoragePaths;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class SubscaleImageListActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView pageNumberView;
    private View downloadButton;
    private List<String> imageUrls;
    /**
     * Index of the page currently shown: set from the intent, updated on each page selection, and
     * used by the download button to pick the URL.
     */
    private int position = 0;

    @Override
    protected void initArguments() {
        viewPager = findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                SubscaleImageListActivity.this.position = position;
                // The label is refreshed only on page selection, so it tracks the page the user
                // swiped to.
                showPageText(buildPageText());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pageNumberView = findViewById(R.id.page_number);
        downloadButton = findViewById(R.id.button_download);
        downloadButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        // May be null when the extra is absent; showImages and buildPageText both check for that.
        imageUrls = intent.getStringArrayListExtra("ImageUrlList");
        position = intent.getIntExtra("PageNumber", 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // onSuccess shows a dialog whose button opens this app's system details page,
                // built from an ACTION_APPLICATION_DETAILS_SETTINGS intent with a package URI.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new ListCallback() {
                    @Override
                    public void onSuccess(List<String> forbiddenPermissions) {
                        Dialogs.showAlertDialog(SubscaleImageListActivity.this, getLocalizedString(R.string.text_proceed), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    // A failure to launch the settings screen is only logged.
                                    cn.addapp.pickers.util.LogUtils.error(e.getMessage());
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
        showImages();
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter backs this screen.
        return null;
    }

    private void showPageText(String text) {
        if (!TextUtils.isEmpty(text)) {
            pageNumberView.setText(text);
            pageNumberView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's layout space when there is nothing to
            // show.
            pageNumberView.setVisibility(View.INVISIBLE);
        }
    }

    private void showImages() {
        // With no URLs the pager gets no adapter and stays empty.
        if (imageUrls != null && imageUrls.size() > 0) {

            ImagePagerAdapter adapter = new ImagePagerAdapter(appContext);
            adapter.setData(imageUrls);
            viewPager.setAdapter(adapter);
            // Jumps to the page given by the PageNumber extra, 0 by default.
            viewPager.setCurrentItem(position);
        }
    }

    public String buildPageText() {
        StringBuffer sb = new StringBuffer();
        if (imageUrls != null) {
            // A lone image shows no counter, because the empty string makes showPageText hide the
            // label. Example: position 2 with 5 URLs gives "3/5", turning the zero-based index
            // into a one-based one.
            if (imageUrls.size() > 1) {
                sb.append(position + 1);
                sb.append("/");
                sb.append(imageUrls.size());
            }
        }
        return sb.toString();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scaleviews;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(downloadButton)) {
            try {
                // Any exception from the lookup, such as a null list or an out-of-range index, is
                // caught and printed instead of escaping the click handler.
                downloadImage(imageUrls.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void downloadImage(String imgurl) {
        if (TextUtils.isEmpty(imgurl)) {
            return;
        }
        // Saving is skipped silently unless external storage reports MEDIA_MOUNTED.
        final String sdCardStatus = Environment.getExternalStorageState();
        if (!sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        String basePath = StoragePaths.getImageDir(this);
        File folder = new File(basePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The file name comes from the URL with .png appended. If that file already exists, it
        // counts as downloaded, and only the success toast is shown.
        File saveFile = new File(basePath, UrlUtils.getFileNameFromUrl(imgurl) + ".png");
        if (saveFile.exists()) {
            ToastUtils.showToast(getLocalizedString(R.string.download_success));
        } else {
            FileDownloader.getInstance().downloadFile(this, imgurl, saveFile, new FileDownloader.DownloadCallback() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(String file) {
                    // Toasts go through runOnUiThread so they show on the main thread whatever
                    // thread the downloader calls back on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(getLocalizedString(R.string.download_success));
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(message);
                        }
                    });
                }
            });
        }
    }


    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * Keyed by page index; a cached ImageView is reused when its page is instantiated again,
         * since destroyItem only detaches it from the container.
         */
        private SparseArrayCompat<ImageView> viewCache = new SparseArrayCompat<>();
        private List<String> urls = new ArrayList<>();

        /**
         * Shared by every page's ImageView, so a tap on any image closes the gallery.
         */
        private View.OnClickListener finishListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        public ImagePagerAdapter(Context context) {
        }

        public void setData(List<String> urls) {
            // A null list leaves the current URLs as they are; otherwise the URLs are copied into
            // this adapter's own list.
            if (urls != null) {
                this.urls.clear();
                this.urls.addAll(urls);
            }
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = viewCache.get(position);
            if (imageView == null) {
                imageView = new ImageView(SubscaleImageListActivity.this);
                imageView.setOnClickListener(finishListener);
                viewCache.put(position, imageView);
            }

            // The image is reloaded on every instantiation, even when the view came from the
            // cache.
            Glide.with(SubscaleImageListActivity.this)
                    .load(urls.get(position))
                    .into(imageView);
            // Tags the view with the URL it shows.
            imageView.setTag(R.id.image_load_tag, urls.get(position));

            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in viewCache for reuse.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
