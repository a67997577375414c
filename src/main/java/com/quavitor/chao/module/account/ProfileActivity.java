/*
 * Lets the signed-in user edit their profile (name, gender, birthday, headline, avatar and
 * background image), starting from the profile cached by LoginManager. Gender, birthday and
 * background choices go into the shared mProfile object, while name and headline are read straight
 * from their text fields whenever a request is built. Picking a photo first passes the storage
 * permission check in ProfileActivityPermissionsDispatcher, then uploads the file to object
 * storage with a short-lived token and sends the stored key in a profile update. The
 * isSelectAvatar flag must be set before a photo pick starts, because the permission callback, the
 * picker result and the upload all branch on it.
 */
package com.quavitor.chao.module.account;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.model.ProfileBgBean;
import com.quavitor.chao.base.api.model.request.ProfileReq;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.ConfigService;
import com.quavitor.chao.base.api.service.EditorApiService;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.util.PhotoPickUtil;
import com.quavitor.chao.base.util.TimeUtil;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.editor.module.edtior.api.model.Token;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.module.editor.util.RxUtils;
import com.quavitor.chao.widget.dialog.MenuDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@NBSInstrumented
@RuntimePermissions
public class ProfileActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.btnBg)
    Button btnBg;
    @BindView(R.id.ivBg)
    ImageView ivBg;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.btnClose)
    Button btnClose;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.layoutHeader)
    ConstraintLayout layoutHeader;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.layoutName)
    ConstraintLayout layoutName;
    @BindView(R.id.tvGender)
    TextView tvGender;
    @BindView(R.id.tvGenderInput)
    TextView tvGenderInput;
    @BindView(R.id.layoutGender)
    ConstraintLayout layoutGender;
    @BindView(R.id.tvBirth)
    TextView tvBirth;
    @BindView(R.id.tvBirthInput)
    TextView tvBirthInput;
    @BindView(R.id.layoutBirth)
    ConstraintLayout layoutBirth;
    @BindView(R.id.tvDes)
    TextView tvDes;
    @BindView(R.id.etDes)
    EditText etDes;
    @BindView(R.id.layoutDes)
    ConstraintLayout layoutDes;
    @BindView(R.id.bgPprogressBar)
    ProgressBar bgPprogressBar;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Each bound view maps to one action. Only the avatar case sets isSelectAvatar to true before
     * the permission check, so the later picker result and upload go to the avatar; the background
     * path clears the flag from the menu in showAvatarDialog. Save sends the current form through
     * updateProfile, and close leaves without sending anything.
     */
    @OnClick({R.id.btnBg, R.id.btnClose, R.id.btnSave, R.id.ivAvatar, R.id.tvGenderInput, R.id.tvBirthInput})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBg:
                showAvatarDialog();
                break;
            case R.id.btnClose:
                finish();
                break;
            case R.id.btnSave:
                updateProfile(mProfile);
                break;
            case R.id.ivAvatar:
                isSelectAvatar = true;
                ProfileActivityPermissionsDispatcher.selectPhotoWithPermissionCheck(this);
                break;
            case R.id.tvGenderInput:
                showSexDialog();
                break;
            case R.id.tvBirthInput:
                showBirthDialog();
                break;
        }
    }

    /**
     * Working copy of the profile, taken from LoginManager in initViews and changed in place by
     * the gender, birthday and background choices; updateProfile reads it when Save is pressed.
     */
    ProfileBean mProfile;
    /**
     * Stays null until getBackgrounds receives its response, which is why the random choice checks
     * it before use.
     */
    private List<ProfileBgBean> mProfileBgBeans;
    private EditorApiService mEditorApiService;
    private PhotoPickUtil mAvatarPhotoPickUtil;
    private PhotoPickUtil mBackgroundPhotoPickUtil;
    /**
     * True when the next photo pick is for the avatar, false for the background. It is read at
     * three later points, selectPhoto, onActivityResult and uploadAvatar, so it must not change
     * between starting a pick and handling its result.
     */
    private boolean isSelectAvatar = true;
    /**
     * Holds the one running upload; starting a new upload disposes the previous one, and onDestroy
     * disposes it so the upload callbacks stop once the screen is gone.
     */
    private Disposable mUploadAvatarDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The editor API client is built once here and reused by each upload for its upload token
        // request.
        mEditorApiService = HttpManager.getInstance().createApi(EditorApiService.class);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Starts the background list request, builds the two photo pickers that selectPhoto and
     * onActivityResult use, then fills the form from the cached profile.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        getBackgrounds();
        initAvatarPhotoUtil();
        initBackgroundPhotoUtil();
        mProfile = LoginManager.getInstance().getProfile();
        MyImageLoader.load(mProfile.getBackground_url(), ivBg);
        MyImageLoader.loadCircle(mProfile.getAvatar_url(), ivAvatar, 300, 300);
        etName.setText(mProfile.getName());
        // The watcher is attached after etName.setText, so filling in the current name does not
        // count as an edit; the first real change shows a warning toast once, guarded by isShowed.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!isShowed){
                    ToastUtil.showWarn("你的关注者可能会不认识你哦");
                    isShowed = true;
                }
            }
        });
        tvGenderInput.setText(mProfile.getDisplayGender());
        tvBirthInput.setText(mProfile.getDisplayBirthday());
        etDes.setText(mProfile.getHeadline());
    }

    /**
     * Avatar picker; a finished pick goes to uploadAvatar, which still reads isSelectAvatar to
     * choose the target, and a failed pick shows a size warning toast.
     */
    private void initAvatarPhotoUtil() {
        mAvatarPhotoPickUtil = new PhotoPickUtil(this, new PhotoPickUtil.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                uploadAvatar(outputFile);
            }

            @Override
            public void onError() {
                ToastUtil.showWarn("图片的尺寸不能小于100x100");
            }
        }, true);
    }

    /**
     * Background picker, built like the avatar one but with its own constructor arguments; it also
     * hands the file to uploadAvatar, so the background upload relies on isSelectAvatar being
     * false when the result arrives.
     */
    private void initBackgroundPhotoUtil() {
        mBackgroundPhotoPickUtil = new PhotoPickUtil(this, new PhotoPickUtil.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                uploadAvatar(outputFile);
            }

            @Override
            public void onError() {
                ToastUtil.showWarn("图片的尺寸不能小于100x100");
            }
        }, 5, 3);
    }

    /**
     * Each menu item sets the displayed label and the numeric gender code in mProfile: male 1,
     * female 2, other 0. The change stays local until Save sends mProfile's gender in
     * updateProfile.
     */
    private void showSexDialog() {
        final MenuDialog dialog = new MenuDialog(mContext, R.menu.menu_sex, new MenuDialog.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                NBSActionInstrumentation.onMenuItemClickEnter(item, this);
                String sexStr = getString(R.string.sex_male);
                switch (item.getItemId()) {
                    case R.id.action_sex_male:
                        sexStr = getString(R.string.sex_male);
                        tvGenderInput.setText(sexStr);
                        mProfile.setGender(1);
                        break;
                    case R.id.action_sex_female:
                        sexStr = getString(R.string.sex_female);
                        tvGenderInput.setText(sexStr);
                        mProfile.setGender(2);
                        break;
                    case R.id.action_sex_other:
                        sexStr = getString(R.string.sex_other);
                        tvGenderInput.setText(sexStr);
                        mProfile.setGender(0);
                        break;
                }
                NBSActionInstrumentation.onMenuItemClickExit();
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Birthday is kept in seconds since the epoch, so it is multiplied by 1000 for Calendar; for
     * example 946684800 seconds becomes 946684800000 ms. The picker opens on the saved date and
     * limits choices to a range from 1950 up to the current moment, since endDate is created as
     * now.
     */
    private void showBirthDialog() {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(mProfile.getBirthday() * 1000L);

        Calendar startDate = Calendar.getInstance();
        startDate.set(1950, 1, 1);
        Calendar endDate = Calendar.getInstance();
        TimePickerBuilder builder = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String twoDate = TimeUtil.convertDateToString(date, "yyyy-MM-dd");
                tvBirthInput.setText(twoDate);
                // Converting back divides by 1000 and drops any milliseconds, so 946684800123 ms
                // is stored as 946684800.
                long time = date.getTime() / 1000L;
                mProfile.setBirthday(time);
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setSubmitColor(Color.RED)
                .setCancelColor(Color.RED);
        builder.build().show();
    }

    /**
     * Menu shown for the background button. Its upload item clears isSelectAvatar so the
     * permission check, picker and upload treat the photo as a background; its random item only
     * changes the preview and mProfile, and the server sees that choice when Save sends
     * background_url.
     */
    private void showAvatarDialog() {
        final MenuDialog dialog = new MenuDialog(mContext, R.menu.menu_avatar, new MenuDialog.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                NBSActionInstrumentation.onMenuItemClickEnter(item, this);
                switch (item.getItemId()) {
                    case R.id.action_avatar_upload:
                        isSelectAvatar = false;
                        ProfileActivityPermissionsDispatcher.selectPhotoWithPermissionCheck(ProfileActivity.this);
                        break;
                    case R.id.action_avatar_random:
                        // backgrounds may not have loaded yet
                        if (mProfileBgBeans == null || mProfileBgBeans.isEmpty()) {
                            break;
                        }
                        // nextInt(size) returns 0 to size minus 1, so with 5 backgrounds the index
                        // is 0 through 4 and always in range.
                        int index = new Random().nextInt(mProfileBgBeans.size());
                        ProfileBgBean profileBgBean = mProfileBgBeans.get(index);
                        MyImageLoader.load(profileBgBean.getUrl(), ivBg);
                        mProfile.setBackground_url(profileBgBean.getUrl());
                        break;
                }
                NBSActionInstrumentation.onMenuItemClickExit();
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Runs only once storage permission is held, called either directly by the dispatcher or after
     * the user grants it, and opens the picker chosen by isSelectAvatar.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void selectPhoto() {
        if (isSelectAvatar) {
            mAvatarPhotoPickUtil.selectPhoto();
        } else {
            mBackgroundPhotoPickUtil.selectPhoto();
        }
    }

    /**
     * Forwarding to the dispatcher is what turns a grant into selectPhoto and a denial into
     * tipSelectPhoto; without it a permission request would lead nowhere.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ProfileActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Every activity result is passed to the picker that matches isSelectAvatar; the null checks
     * skip forwarding if that picker has not been created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isSelectAvatar) {
            if (mAvatarPhotoPickUtil != null) {
                mAvatarPhotoPickUtil.attachToActivityForResult(requestCode, resultCode, data);
            }
        } else {
            if (mBackgroundPhotoPickUtil != null){
                mBackgroundPhotoPickUtil.attachToActivityForResult(requestCode, resultCode, data);
            }
        }
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void tipSelectPhoto() {
        showPermissionTipDialog();
    }

    /**
     * Explains that storage and camera permissions must be turned on in settings. The positive
     * button opens this app's system details screen, built from the package name, so the user can
     * grant them; the negative button only dismisses the dialog.
     */
    protected void showPermissionTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("在设置-应用-权限 中开启存储、相机权限，才能正常使用存储或图片选择等功能");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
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

    /**
     * Sends the whole editable profile: background, gender and birthday from mProfile, and name
     * and headline read from the text fields at the moment Save is pressed. On success the
     * returned profile replaces the cached one in LoginManager and the screen closes; on failure
     * the error handler reports it and the screen stays open for another try.
     */
    private void updateProfile(ProfileBean mProfile) {
        ProfileReq profileReq = new ProfileReq();
        profileReq.setBackground(mProfile.getBackground_url());
        profileReq.setUsername(etName.getText().toString());
        profileReq.setGender(mProfile.getGender());
        profileReq.setBirthday(mProfile.getBirthday());
        profileReq.setHeadline(etDes.getText().toString());
        HttpManager.getInstance().createApi(MemberService.class).updateProfile(profileReq)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   ProfileBean profile = (ProfileBean) o;
                                   LoginManager.getInstance().cacheProfile(profile);
                                   finish();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ErrorHandler.errorWithLoginShow(throwable);
                            }
                        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_profile;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxUtils.INSTANCE.disposeSafety(mUploadAvatarDisposable);
    }

    /**
     * Chains two steps: fetch an upload token for images, then put the file into the bucket it
     * names and emit the object key. The flag is copied into selectAvatar at the start so the
     * progress bar, the success branch and the error branch all agree even if isSelectAvatar
     * changes while the upload runs. Only one upload runs at a time, since the previous disposable
     * is disposed first.
     */
    private void uploadAvatar(@NonNull File outputFile) {
        ToastUtil.showWarn("上传中...");
        final boolean selectAvatar = isSelectAvatar;
        if (selectAvatar) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            bgPprogressBar.setVisibility(View.VISIBLE);
        }
        RxUtils.INSTANCE.disposeSafety(mUploadAvatarDisposable);
        mUploadAvatarDisposable = mEditorApiService.getUploadToken("image")
                .flatMap(uploadToken -> Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    Token token = uploadToken.getToken();
                    String endpoint = uploadToken.getEndpoint();
                    // The token carries temporary STS credentials and the endpoint, so a new OSS
                    // client is built for each upload instead of being kept in a field.
                    OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(token.getAccessKeyId(),
                            token.getAccessKeySecret(), token.getSecretToken());
                    OSS oss = new OSSClient(this, endpoint, credentialProvider, ClientConfiguration.getDefaultConf());
                    // Key is the upload path, then the 32 hex characters of a UUID with its 4
                    // dashes removed, then the file's extension as returned by MimeTypeMap,
                    // appended after a dot.
                    String fileName = uploadToken.getUploadPath() + UUID.randomUUID().toString().replace("-", "") + "." + MimeTypeMap.getFileExtensionFromUrl(android.net.Uri.fromFile(outputFile).toString());
                    PutObjectRequest putObjectRequest = new PutObjectRequest(uploadToken.getBucket(), fileName, outputFile.getAbsolutePath());
                    try {
                        // putObject blocks until the upload finishes, which is why the chain
                        // subscribes on the io scheduler; the key is emitted only after it
                        // succeeds, and any exception becomes onError.
                        oss.putObject(putObjectRequest);
                        emitter.onNext(fileName);
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }))
                //网络请求 放在子线程
                .subscribeOn(Schedulers.io())
                //更新界面 放在主线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // On success the progress bar stays visible here; updateAvatar or
                    // updateBackground hides it once the profile update answers.
                    ToastUtil.showWarn("上传成功！");
                    // The target is the one chosen when the upload started.
                    if (selectAvatar){
                        updateAvatar(s);
                    }else {
                        updateBackground(s);
                    }
                }, throwable -> {
                    // The error branch hides only the bar that was shown for this upload.
                    throwable.printStackTrace();
                    if (selectAvatar) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        bgPprogressBar.setVisibility(View.GONE);
                    }
                    ToastUtil.showWarn("上传失败，请重试");
                });
    }

    /**
     * Requests the preset background list when the views are set up. The result feeds only the
     * random choice in showAvatarDialog, and a failure leaves the list null so that choice does
     * nothing.
     */
    private void getBackgrounds() {
        HttpManager.getInstance().createApi(ConfigService.class).profileBackgrounds()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   FeedResponse<List<ProfileBgBean>> feedResponse = (FeedResponse<List<ProfileBgBean>>) o;
                                   mProfileBgBeans = feedResponse.data;
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ErrorHandler.errorWithLoginShow(throwable);
                            }
                        });
    }

    /**
     * Saves the uploaded avatar key together with the current name, gender, birthday and headline.
     * It then shows the avatar URL returned by the server, not the key, and stores that URL in
     * mProfile.
     */
    private void updateAvatar(String avatar) {
        ProfileReq profileReq = new ProfileReq();
        profileReq.setAvatar(avatar);
        profileReq.setUsername(etName.getText().toString());
        profileReq.setGender(mProfile.getGender());
        profileReq.setBirthday(mProfile.getBirthday());
        profileReq.setHeadline(etDes.getText().toString());
        HttpManager.getInstance().createApi(MemberService.class).updateProfile(profileReq)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   // This progress bar is hidden on success and on failure.
                                   progressBar.setVisibility(View.GONE);
                                   ProfileBean profile = (ProfileBean) o;
                                   MyImageLoader.loadCircle(profile.getAvatar_url(), ivAvatar,300,300);
                                   mProfile.setAvatar_url(profile.getAvatar_url());
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                progressBar.setVisibility(View.GONE);
                                ErrorHandler.errorWithLoginShow(throwable);
                            }
                        });
    }

    /**
     * Works like updateAvatar but for the background key. Storing the returned URL in mProfile
     * matters because a later Save sends mProfile's background_url again.
     */
    private void updateBackground(String background) {
        ProfileReq profileReq = new ProfileReq();
        profileReq.setBackground(background);
        profileReq.setUsername(etName.getText().toString());
        profileReq.setGender(mProfile.getGender());
        profileReq.setBirthday(mProfile.getBirthday());
        profileReq.setHeadline(etDes.getText().toString());
        HttpManager.getInstance().createApi(MemberService.class).updateProfile(profileReq)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   // This progress bar is hidden on success and on failure.
                                   bgPprogressBar.setVisibility(View.GONE);
                                   ProfileBean profile = (ProfileBean) o;
                                   MyImageLoader.load(profile.getBackground_url(), ivBg,1000,600);
                                   mProfile.setBackground_url(profile.getBackground_url());
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                bgPprogressBar.setVisibility(View.GONE);
                                ErrorHandler.errorWithLoginShow(throwable);
                            }
                        });
    }

    /**
     * This override and the lifecycle overrides below it only wrap the normal super calls with the
     * instrumentation calls and change no screen behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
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

    /**
     * Starts false and becomes true on the first name edit, so the name warning appears at most
     * once per screen instance.
     */
    private Boolean isShowed = false;
}
