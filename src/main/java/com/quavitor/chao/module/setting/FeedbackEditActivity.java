/*
 * Lets the user write feedback text, optionally attach one picked image, and submit both with a
 * snapshot of account, device and network details. A picked image is shown at once and cached on
 * disk under KEY_BITMAP_FEEDBACK, and mImagePath together with that cache entry decides what gets
 * uploaded. On submit, doPost resolves an image file on a background task. With an image, upload
 * fetches an upload token, puts the file to OSS and passes the resulting URL to doPostFeedback;
 * without one, doPostFeedback runs directly. It fills the shared mFeedbackReq through loadInfo and
 * sends it, while checkIp, started when lazy data loads, fills the IP and ping fields of the same
 * request object earlier.
 */
package com.quavitor.chao.module.setting;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.support.design.widget.AppBarLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ShellUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.MediaBean;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.model.request.FeedbackReq;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.EditorApiService;
import com.quavitor.chao.base.api.service.OtherService;
import com.quavitor.chao.base.util.PhotoPickUtil;
import com.quavitor.chao.base.util.QQUtil;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.base.widget.image.glide.GlideApp;
import com.quavitor.chao.common.LocationManager;
import com.quavitor.chao.editor.module.edtior.api.model.Token;
import com.quavitor.chao.editor.module.edtior.api.model.UploadToken;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.module.editor.util.RxUtils;
import com.quavitor.chao.widget.title.OnTitleBarListener;
import com.quavitor.chao.widget.title.TitleBar;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@NBSInstrumented
@RuntimePermissions
public class FeedbackEditActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;

    /**
     * Views bound by ButterKnife to the ids in the layout returned by getLayoutId.
     */
    @BindView(R.id.titleBar)TitleBar titleBar;
    @BindView(R.id.mAppBarLayout) AppBarLayout mAppBarLayout;
    @BindView(R.id.layoutIv) RelativeLayout layoutIv;
    @BindView(R.id.et) EditText et;
    @BindView(R.id.iv) ImageView iv;
    @BindView(R.id.tvEtCount) TextView tvEtCount;
    @BindView(R.id.btnQQ) Button btnQQ;
    @BindView(R.id.ibAdd) ImageButton ibAdd;
    @BindView(R.id.ibDel) ImageButton ibDel;

    /**
     * Created in initBackgroundPhotoUtil; selectPhoto and onActivityResult check it for null
     * before using it.
     */
    private PhotoPickUtil mBackgroundPhotoPickUtil;
    /**
     * Disk cache key for the picked bitmap: written after a pick, read by showImage() and doPost,
     * and removed by finish and by the delete button.
     */
    public static final String KEY_BITMAP_FEEDBACK = "KEY_BITMAP_FEEDBACK";

    /**
     * File path of the picked image, set by showImage(String) and cleared by the delete button;
     * doPost prefers it over the cached bitmap.
     */
    private String mImagePath;
    /**
     * Holds the running upload subscription so a new upload can dispose the previous one before
     * starting.
     */
    private Disposable mUploadAvatarDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_edit;
    }

    @Override
    public void finish() {
        // Dropping the cache entry here matters because showImage() restores any cached bitmap, so
        // without this the next opening of the screen would start with the old attachment.
        CacheDiskStaticUtils.remove(KEY_BITMAP_FEEDBACK);
        super.finish();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The picker must exist before the add button can be tapped or a picker result can come
        // back through onActivityResult.
        initBackgroundPhotoUtil();
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle("反馈问题");
        titleBar.setRightTitle("提交");
        titleBar.setRightColor(Color.RED);
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The right title acts as the submit button; the left one behaves like the back key.
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                doPost();
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only displays the count and does not cap the input: 12 characters show as
                // "12/1024", and 1500 characters show as "1500/1024".
                int length = s.length();
                tvEtCount.setText(String.format("%d/1024",length));
            }
        });
    }

    /**
     * Rejects an empty description before any dialog or network work starts; otherwise it resolves
     * the attachment off the main thread and then picks between plain posting and upload.
     */
    private void doPost(){
        if(TextUtils.isEmpty(et.getText().toString())){
            ToastUtil.showWarn("反馈内容为空");
            return;
        }

        new AsyncTask<Void,Void,String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog("Loading...");
            }

            @Override
            protected void onPostExecute(String imagePath) {
                super.onPostExecute(imagePath);
                // An empty result means no attachment, and null means resolving failed; both post
                // the feedback without a snapshot URL. Any other value is a file path to upload
                // first.
                if(TextUtils.isEmpty(imagePath)){
                    doPostFeedback(imagePath);
                }else{
                    upload(new File(imagePath));
                }
            }

            @Override
            protected String doInBackground(Void... voids) {

                try{
                    // A freshly picked file wins, so the cached bitmap is only re-encoded when no
                    // path is held, for example after the screen is reopened with a cached bitmap.
                    if(!TextUtils.isEmpty(mImagePath)){
                        return mImagePath;
                    }
                    Bitmap bitmap = CacheDiskStaticUtils.getBitmap(KEY_BITMAP_FEEDBACK);
                    if(bitmap != null){
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                        // The cache-dir file is named with the current millis, giving a path like
                        // cacheDir/<millis>.png, so repeated submits never overwrite each other.
                        File file = new File(mContext.getCacheDir().getPath()+ File.separator+System.currentTimeMillis()+".png");
                        FileIOUtils.writeFileFromIS(file,bais);
                        return file.getPath();

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Returning null instead of throwing sends onPostExecute down the no-image
                    // branch, so the text is still submitted.
                    return null;
                }
                return "";
            }
        }.execute();


    }

    private EditorApiService mEditorApiService;
    private void upload(@NonNull File file){
        // The API service is created on first upload and reused by later retries.
        if (mEditorApiService == null) {
            mEditorApiService = HttpManager.getInstance().createApi(EditorApiService.class);
        }

        showProgressDialog("Loading...");
        // Disposing first means a second tap on submit cannot leave two uploads racing to call
        // doPostFeedback.
        RxUtils.INSTANCE.disposeSafety(mUploadAvatarDisposable);

        // Captured so the lambdas below call back into this activity instance.
        final FeedbackEditActivity activity = this;

        // The chain is: request an "image" upload token, put the file in the flatMap, then emit
        // the public URL. subscribeOn(io) keeps the blocking put off the main thread, and
        // observeOn(mainThread) lets the callbacks touch UI.
        mUploadAvatarDisposable = mEditorApiService.getUploadToken("image")
                .flatMap(new Function<UploadToken, ObservableSource<String>>(){

                    @Override
                    public ObservableSource<String> apply(UploadToken uploadToken) throws Exception {
                        // uploads the file to OSS and emits its URL
                        return emitter -> {
                            Token token = uploadToken.getToken();
                            String endpoint = uploadToken.getEndpoint();
                            // The token's temporary key id, secret and security token become the
                            // OSS client's credentials, so the client can only be built after the
                            // token request succeeds.
                            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(token.getAccessKeyId(), token.getAccessKeySecret(), token.getSecretToken());
                            OSSClient ossClient = new OSSClient(activity, endpoint, credentialProvider, ClientConfiguration.getDefaultConf());

                            // The object key is the server-given upload path, a dash-free UUID, a
                            // dot and the file's extension. For example, with prefix p/ and a .png
                            // file it becomes p/<32 hex chars>.png. If no extension can be read,
                            // the key ends with a bare dot.
                            String path = uploadToken.getUploadPath() + UUID.randomUUID().toString().replace("-", "")
                                    + "." + MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());

                            PutObjectRequest put = new PutObjectRequest(uploadToken.getBucket(), path, file.getAbsolutePath());
                            try {
                                // putObject runs synchronously, so onNext only fires after the
                                // file is fully stored.
                                ossClient.putObject(put);
                                // The URL is formed by joining the endpoint and the object key
                                // with a slash.
                                emitter.onNext(endpoint + "/" + path);
                                emitter.onComplete();
                            } catch (Exception e) {
                                emitter.onError(e);
                            }
                        };
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    Log.d("zj","upload url:"+url);
                    activity.doPostFeedback(url);
                }, (e) -> {
                    e.printStackTrace();
                    // A failure in either the token request or the put ends here, which only
                    // closes the dialog and shows a retry toast.
                    activity.onFeedbackFail();

                });
    }

    /**
     * url may be null or empty when there is no attachment; the snapshot URL is then left
     * untouched.
     */
    void doPostFeedback(String url){
        showProgressDialog("Loading...");
        // The request is filled just before sending, so the text, time and device state reflect
        // the moment of submitting rather than the moment of opening the screen.
        loadInfo(url);

        HttpManager.getInstance().createApi(OtherService.class).feedback(mFeedbackReq)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object baseBean) throws Exception {
                        try{
                            // On success, finish also clears the cached bitmap through the
                            // overridden finish.
                            dismissProgressDialog();
                            ToastUtil.showWarn("反馈成功");
                            finish();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onFeedbackFail();
                    }

                });
    }

    /**
     * The text and image stay in place, so the user can tap submit again without re-entering
     * anything.
     */
    void onFeedbackFail(){
        dismissProgressDialog();
        ToastUtil.showWarn("失败，请重试");

    }


    /**
     * Shared with checkIp's background thread. Whichever of loadInfo and checkIp runs first
     * creates it, and both then write different fields of the same object.
     */
    private FeedbackReq mFeedbackReq;
    void loadInfo(String url){
        if(mFeedbackReq == null){
            mFeedbackReq = new FeedbackReq();
        }
        // One try covers every field: an exception stops the filling at that point, but
        // doPostFeedback still sends whatever was already set.
        try{
            String etStr = et.getText().toString();
            mFeedbackReq.setDescription(etStr);
            ProfileBean profileBean = LoginManager.getInstance().getProfile();
            // With no logged-in profile, the user id and name keep whatever values the request
            // already held.
            if(profileBean != null){
                String id = profileBean.getId();
                String name = profileBean.getName();
                Log.d("zj","id:"+id);
                Log.d("zj","name:"+name);
                mFeedbackReq.getUser_data().setId(id);
                mFeedbackReq.getUser_data().setName(name);
            }
            // The URL goes into the first snapshot entry of the request, and only when an image
            // was uploaded.
            if(!TextUtils.isEmpty(url)){
                ((MediaBean) mFeedbackReq.getSnapshots().get(0)).setUrl(url);
            }
            // The version code and name are fixed values here rather than read from the package.
            mFeedbackReq.getOccurrence_info().setVersion_code(String.valueOf(42));
            mFeedbackReq.getOccurrence_info().setVersion_name(String.valueOf("0.8.0"));
            mFeedbackReq.getOccurrence_info().setModel(DeviceUtils.getModel());
            mFeedbackReq.getOccurrence_info().setId("com.quavitor.chao");
            mFeedbackReq.getOccurrence_info().setName("CHAO");
            // The channel comes from application metadata. A value containing the checked word in
            // any letter case becomes one fixed label; null or any other value is passed through
            // as is.
            String channel = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");
            if(channel != null && channel.toLowerCase().contains("google")){
                channel = "GooglePlay";
            }
            mFeedbackReq.getOccurrence_info().setChannel(channel);
            mFeedbackReq.getOccurrence_info().setOs_name("android");
            mFeedbackReq.getOccurrence_info().setOs_version(DeviceUtils.getSDKVersionName());
            mFeedbackReq.getOccurrence_info().setCarrier(NetworkUtils.getNetworkOperatorName());
            mFeedbackReq.getOccurrence_info().setCarrier_type(String.valueOf(NetworkUtils.getNetworkType()));
            mFeedbackReq.getOccurrence_info().setWifi(getWifiName());

            Locale locale = getResources().getConfiguration().locale;
            mFeedbackReq.getOccurrence_info().setLocale(locale.toString());
            TimeZone timeZone = TimeZone.getDefault();
            // Uses the short, non-daylight display name of the default zone.
            mFeedbackReq.getOccurrence_info().setTime_zone(timeZone.getDisplayName(false, TimeZone.SHORT));
            long time = System.currentTimeMillis();
            mFeedbackReq.getOccurrence_info().setTime(time);
            // Both the raw millis and a formatted string from the same instant are stored, so the
            // two always agree.
            mFeedbackReq.getOccurrence_info().setTime_fmt(TimeUtils.millis2String(time));
            mFeedbackReq.getOccurrence_info().setOrientation(String.valueOf(ScreenUtils.getScreenRotation(mActivity)));
            mFeedbackReq.getOccurrence_info().setRooted(DeviceUtils.isDeviceRooted());
            mFeedbackReq.getOccurrence_info().setScreen_resolution(ScreenUtils.getScreenWidth()+"x"+ ScreenUtils.getScreenHeight());
            mFeedbackReq.getOccurrence_info().setScreen_dpi(ScreenUtils.getScreenDensityDpi());
            mFeedbackReq.getOccurrence_info().setScreen_density(String.valueOf(ScreenUtils.getScreenDensity()));
            mFeedbackReq.getOccurrence_info().setMemory_free(getAvailMemory(mContext));
            mFeedbackReq.getOccurrence_info().setMemory_total(getTotalMemory(mContext));
            mFeedbackReq.getOccurrence_info().setDisk_free(getAvailableInternalMemorySize(mContext));
            mFeedbackReq.getOccurrence_info().setDisk_total(getInternalMemorySize(mContext));
            mFeedbackReq.getOccurrence_info().setSdk_level(DeviceUtils.getSDKVersionCode());

            // Sends whatever coordinates the location singleton currently holds in its fields;
            // nothing here waits for a fresh fix.
            mFeedbackReq.getOccurrence_info().setLongitude(LocationManager.getInstance().mLng);
            mFeedbackReq.getOccurrence_info().setLatitude(LocationManager.getInstance().mLat);


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String getAvailMemory(Context context) {// 获取android当前可用内存大小

        // availMem is in bytes; Formatter turns it into a readable size such as "1.50 GB" for
        // about 1.5 GB.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        return Formatter.formatFileSize(context, mi.availMem);// 将获取的内存大小规格化
    }

    /**
     * Reads only the first line of /proc/meminfo and returns it formatted, or a zero size if
     * reading fails.
     */
    public static String getTotalMemory(Context context) {

        String str1 = "/proc/meminfo";// 系统内存信息文件

        long totalMemorySize = 0;

        try {
            FileReader fr = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            String line = localBufferedReader.readLine();
            // A line like "MemTotal:   2048000 kB" splits into ["MemTotal:", "2048000", "kB"], so
            // index 1 holds the number in kilobytes.
            String[] arrayOfString = line.split("\\s+");

            for (String num : arrayOfString) {
                Log.i(line, num + "\t");
            }

            // Example: 2048000 kB × 1024 = 2097152000 bytes. The L suffix makes the multiplication
            // long, so large totals do not overflow int.
            totalMemorySize = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            localBufferedReader.close();

        } catch (IOException e) {
        }
        return Formatter.formatFileSize(context, totalMemorySize);// Byte转换为KB或者MB，内存大小规格化
    }

    /**
     * Total size of the data partition as block size × block count, for example 4096 × 1,000,000 =
     * 4,096,000,000 bytes before formatting.
     */
    public static String getInternalMemorySize(Context context){
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long size = statFs.getBlockSizeLong();
        long count = statFs.getBlockCountLong();
        return Formatter.formatFileSize(context,size*count);
    }

    /**
     * Same as getInternalMemorySize, but it counts only the blocks available to the app.
     */
    public static String getAvailableInternalMemorySize(Context context){
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long size = statFs.getBlockSizeLong();
        long available = statFs.getAvailableBlocksLong();
        return Formatter.formatFileSize(context,available*size);
    }

    /**
     * Returns the SSID of the current connection, or "" when the system gives no connection info.
     */
    public String getWifiName() {
        WifiManager manager = (WifiManager)getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        manager.getWifiState();
        WifiInfo wifiInfo = manager.getConnectionInfo();
        if (wifiInfo != null) {
            return wifiInfo.getSSID();
        }
        return "";
    }

    /**
     * An empty path falls back to the cached bitmap. Otherwise it records the path, loads the file
     * with Glide and swaps the add button for the preview.
     */
    void showImage(String imagePath){
        if(TextUtils.isEmpty(imagePath)){
            showImage();
        }else{
            mImagePath = imagePath;
            GlideApp.with(this).load(imagePath).into(iv);
            layoutIv.setVisibility(View.VISIBLE);
            ibAdd.setVisibility(View.GONE);

        }

    }
    /**
     * Shows the preview when a bitmap is cached and the add button when none is, so the two views
     * are never visible together.
     */
    void showImage(){
        Bitmap bitmap = CacheDiskStaticUtils.getBitmap(KEY_BITMAP_FEEDBACK);
        if(bitmap != null){
            layoutIv.setVisibility(View.VISIBLE);
            ibAdd.setVisibility(View.GONE);
            iv.setImageBitmap(bitmap);
        }else{
            layoutIv.setVisibility(View.GONE);
            ibAdd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadDataLazy() {
        super.loadDataLazy();
        // Restores any cached attachment, for example one left by a process restart, and starts
        // collecting network details before the user submits.
        showImage();
        checkIp();
    }

    void checkIp(){
        if(mFeedbackReq == null){
            mFeedbackReq = new FeedbackReq();
        }
        // Both calls below block on the network or a ping process, so they run on a plain thread
        // instead of the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ip = HttpManager.getInstance().getServerIp();
                Log.d("zj","ip:"+ip);
                mFeedbackReq.getUser_data().setIp(ip);
                // Passing null makes isAvailableByPing fall back to its default host.
                boolean isBaiduAble = isAvailableByPing(null);
                Log.d("zj","isBaiduAble:"+isBaiduAble);
                mFeedbackReq.getUser_data().setBaidu(String.valueOf(isBaiduAble));
            }
        }).start();

    }

    /**
     * A null or empty host is replaced by the chao.ping.host system property, or its built-in
     * default. Runs a single non-root "ping -c 1" and returns true only when the exit code is 0.
     * It blocks until ping exits, so call it off the main thread.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    public static boolean isAvailableByPing(String ip) {
        if((ip == null || ip.length() <= 0)){
            ip = System.getProperty("chao.ping.host", "www.baidu.com");
        }
        ShellUtils.CommandResult result = ShellUtils.execCmd(String.format("ping -c 1 %s", ip), false);
        boolean ret = result.result == 0;
        if (result.errorMsg != null) {
            Log.d("NetworkUtils", "isAvailableByPing() called" + result.errorMsg);
        }
        if (result.successMsg != null) {
            Log.d("NetworkUtils", "isAvailableByPing() called" + result.successMsg);
        }
        return ret;
    }

    private void initBackgroundPhotoUtil() {
        // On a finished pick the preview appears at once from the file, and the decode-and-cache
        // step runs afterwards in the background.
        mBackgroundPhotoPickUtil = new PhotoPickUtil(this, new PhotoPickUtil.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                showImage(outputFile.getPath());
                new AsyncTask<Void,Void,Void>(){

                    @Override
                    protected Void doInBackground(Void... voids) {
                        // A file that cannot be decoded gives null, and then nothing is cached;
                        // the preview set from the path still shows.
                        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(outputFile.getPath());
                        if(bitmap != null){
                            CacheDiskStaticUtils.put(KEY_BITMAP_FEEDBACK,bitmap);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // The image was deleted while it was being cached, so drop the cached copy.
                        if(TextUtils.isEmpty(mImagePath)){
                            CacheDiskStaticUtils.remove(KEY_BITMAP_FEEDBACK);
                        }
                    }
                }.execute();


            }

            @Override
            public void onError() {
            }
        }, false);
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void selectPhoto() {
        if(mBackgroundPhotoPickUtil != null){
            mBackgroundPhotoPickUtil.selectPhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the generated dispatcher route the result to selectPhoto on grant or tipSelectPhoto
        // on denial.
        FeedbackEditActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mBackgroundPhotoPickUtil != null){
            // The picker handles the result of the activity it launched; without this call
            // onFinish would never fire.
            mBackgroundPhotoPickUtil.attachToActivityForResult(requestCode,resultCode,data);
        }
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void tipSelectPhoto() {
        showPermissionTipDialog();
    }

    /**
     * Explains why the permissions are needed and offers to open this app's system details page,
     * where the user can grant them.
     */
    protected void showPermissionTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("在设置-应用-权限 中开启存储、相机权限，才能正常使用存储或图片选择等功能");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // NEW_TASK starts the settings page in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @OnClick({R.id.btnQQ, R.id.ibAdd,R.id.ibDel})
    public void onClick(View view) {
        // NBS enter and exit calls bracket the switch so the instrumentation can time each click.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.btnQQ:
                QQUtil.joinQQGroup(mActivity);
                break;
            case R.id.ibDel:
                // Clearing both the path and the cache entry is what makes doPost find no
                // attachment; clearing only one would still upload the other.
                mImagePath = null;
                CacheDiskStaticUtils.remove(KEY_BITMAP_FEEDBACK);
                showImage();
                break;
            case R.id.ibAdd:
                // Checks storage permissions first and calls selectPhoto only if they are granted;
                // otherwise the system request or tipSelectPhoto follows.
                FeedbackEditActivityPermissionsDispatcher.selectPhotoWithPermissionCheck(FeedbackEditActivity.this);

                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the timing covers the whole creation, and it
        // ends right after.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override below wraps its super call in NBS begin and end hooks; keep the
        // begin hook before super and the end hook after it.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
