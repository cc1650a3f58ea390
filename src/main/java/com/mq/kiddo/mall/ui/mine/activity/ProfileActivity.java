/*
 * Shows the signed-in user's profile and lets them change the avatar, gender, birthday and
 * profile-visibility switch; the nickname and introduction rows open other screens. The avatar
 * path runs picker dialog, permission request, gallery or camera launcher, then queryStsToken; the
 * token observer compresses and uploads the file at currentPhotoPath, UploadSuccess sends the new
 * URL to modifyAvatarPic, and the avatar observer caches it in Setting and broadcasts update
 * events. currentPhotoPath is the state these steps share, so it is written before each token
 * query and kept across activity recreation. onResume reloads the user info, and its observer
 * redraws every row and copies the fields into the Setting cache.
 */
package com.mq.kiddo.mall.ui.mine.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.entity.EventUserInfoUpdate;
import com.mq.kiddo.mall.entity.UserEntity;
import com.mq.kiddo.mall.ui.main.viewmodel.MineViewModel;
import com.mq.kiddo.mall.ui.mine.view.SetupItemView;
import com.mq.kiddo.mall.ui.moment.event.UserInfoChangeEvent;
import com.mq.kiddo.mall.ui.order.bean.QuerySksTokenBean;
import com.mq.kiddo.mall.utils.AliyunUploadFile;
import com.mq.kiddo.mall.utils.DateUtils;
import com.mq.kiddo.mall.utils.EventBusUtil;
import com.mq.kiddo.mall.utils.PermissionInterceptor;
import com.mq.kiddo.mall.utils.PhotoPickerDialog;
import com.mq.kiddo.mall.utils.PicUtils;
import com.mq.kiddo.mall.utils.Setting;
import com.mq.kiddo.mall.utils.TextFormat;
import com.mq.kiddo.mall.widget.view.CircleImageView;
import com.qiyukf.unicorn.api.Unicorn;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import app.base.viewmodel.BaseViewModelActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class ProfileActivity extends BaseViewModelActivity<MineViewModel> implements AliyunUploadFile.AliyunUploadView {
    /**
     * Starts empty. createImageFile sets it before the camera opens, and the gallery result sets
     * it after a pick; the token observer reads it when the token arrives.
     */
    private String currentPhotoPath = "";
    /**
     * A new dialog is made on each avatar tap, and both launcher results dismiss whichever one is
     * current.
     */
    private PhotoPickerDialog photoPickerDialog;
    final ActivityResultLauncher<Intent> activityForPickPhoto;
    final ActivityResultLauncher<Intent> activityForTakePhoto;
    /**
     * Created on first upload, then reused for later uploads on this screen.
     */
    private AliyunUploadFile aliyunUploadFile;

    public ProfileActivity() {
        super();
        // Both launchers are registered in the constructor because registerForActivityResult must
        // run before the activity is started. On RESULT_OK the picked path is stored
        // before queryStsToken, since the token observer uploads whatever currentPhotoPath holds
        // when the token arrives.
        ActivityResultLauncher<Intent> launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), it -> {
            if (it.getResultCode() == RESULT_OK) {
                Intent data = it.getData();
                Uri uri = data != null ? data.getData() : null;
                // Turns the content Uri returned by the gallery into a file path, because the
                // upload step compresses from a path.
                String path = PicUtils.getPath(ProfileActivity.this, uri);
                currentPhotoPath = path;
                PhotoPickerDialog picDialog = photoPickerDialog;
                if (picDialog != null) {
                    picDialog.dismiss();
                }
                getMViewModel().queryStsToken();
            }
        });
        this.activityForPickPhoto = launcher;
        launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), it -> {
            if (it.getResultCode() == RESULT_OK) {
                // The result Intent is not read here. The camera wrote into the file created by
                // createImageFile, whose path was stored in currentPhotoPath before launch, so
                // that path is passed to addPicToAlum and later uploaded.
                PicUtils.addPicToAlum(ProfileActivity.this, currentPhotoPath);
                PhotoPickerDialog picDialog = photoPickerDialog;
                if (picDialog != null) {
                    picDialog.dismiss();
                }
                getMViewModel().queryStsToken();
            }
        });
        this.activityForTakePhoto = launcher;
    }

    /**
     * Creates an empty JPEG in the app-specific Pictures directory and records its path in
     * currentPhotoPath as a side effect. The name is "JPEG_", the timestamp, an underscore and a
     * unique suffix added by createTempFile, with ".jpg" at the end. getExternalFilesDir returns
     * null when shared storage is unavailable, and requireNonNull then throws
     * NullPointerException, not IOException.
     */
    @SuppressLint({"SimpleDateFormat"})
    final File createImageFile() throws IOException {
        String timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Objects.requireNonNull(storageDir);
        File image = File.createTempFile(("JPEG_" + timeStamp + '_'), ".jpg", storageDir);
        String absolutePath = image.getAbsolutePath();
        this.currentPhotoPath = absolutePath;
        return image;
    }

    /**
     * Wires every row's click handler through findViewById, so it must run after the layout is
     * inflated; initView calls it after super.initView.
     */
    private final void initClick() {
        ProfileActivity activity = this;
        CircleImageView ivProfileHead = activity.findViewById(R.id.iv_profile_head);
        ivProfileHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                // Both listeners are attached before show, so the dialog never appears without its
                // handlers.
                photoPickerDialog = PhotoPickerDialog.Companion.newInstance();
                PhotoPickerDialog dialog = photoPickerDialog;
                if (dialog != null) {
                    dialog.setOnPickPhotoClickListener(new PhotoPickerDialog.OnPickPhotoClickListener() {
                        @Override
                        public void onPickPhotoClick() {
                            // The gallery opens only when every requested permission is granted
                            // (all == true). A partial grant or a denial does nothing.
                            XXPermissions.with(activity).permission("android.permission.READ_EXTERNAL_STORAGE")
                                    .interceptor(new PermissionInterceptor())
                                    .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (all) {
                                        // ACTION_PICK on the external images collection limits the
                                        // chooser to images; the Uri comes back in the launcher's
                                        // result data.
                                        Intent pickLauncher = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        activity.activityForPickPhoto.launch(pickLauncher);
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                }
                            });
                        }
                    });
                }

                PhotoPickerDialog takeDialog = photoPickerDialog;
                if (takeDialog != null) {
                    takeDialog.setOnTakePhotoClickListener(new PhotoPickerDialog.OnTakePhotoClickListener() {
                        @Override
                        public void onTakePhotoClick() {
                            // The camera needs both CAMERA and WRITE_EXTERNAL_STORAGE granted
                            // before anything launches.
                            XXPermissions.with(activity).permission("android.permission.CAMERA")
                                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                                    .interceptor(new PermissionInterceptor())
                                    .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (all) {
                                        Intent Launcher = new Intent("android.media.action.IMAGE_CAPTURE");
                                        // resolveActivity returns null when no installed app
                                        // handles image capture, and in that case nothing is
                                        // launched.
                                        ComponentName componentName = Launcher.resolveActivity(activity.getPackageManager());
                                        if (componentName != null) {
                                            File photoFile = null;

                                            // If file creation throws IOException, photoFile stays
                                            // null and the camera is not started.
                                            try {
                                                photoFile = activity.createImageFile();
                                            } catch (IOException e) {

                                            }

                                            if (photoFile != null) {
                                                // The FileProvider authority must match a provider
                                                // declared in the manifest, or getUriForFile throws.
                                                // "output" is the MediaStore.EXTRA_OUTPUT key, which
                                                // tells the camera to write the full image into that
                                                // content Uri.
                                                Uri photoURI = FileProvider.getUriForFile(activity, "com.mq.kiddo.mall.fileProvider", photoFile);
                                                Launcher.putExtra("output", photoURI);
                                                activity.activityForTakePhoto.launch(Launcher);
                                            }

                                        }
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                }
                            });
                        }
                    });
                }

                PhotoPickerDialog showDialog = photoPickerDialog;
                if (showDialog != null) {
                    showDialog.show(activity.getSupportFragmentManager(), "PHOTO");
                }

            }
        });
        SetupItemView containerNickname = activity.findViewById(R.id.container_nickname);
        containerNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                ModifyNicknameActivity.Companion.open(activity);
            }
        });
        SetupItemView containerGender = activity.findViewById(R.id.container_gender);
        containerGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                // List order matters: onGenderSelected maps index 0 to the first entry and index 1
                // to the second by comparing the strings.
                final ArrayList<String> data = new ArrayList<>(Arrays.asList("男", "女"));
                OptionsPickerView<String> pickView = new OptionsPickerBuilder(activity, (option1, option2, option3, v) -> onGenderSelected(data, activity, option1, option2, option3, v))
                        .setSelectOptions(0)
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setSubCalSize(16)
                        .setContentTextSize(14)
                        .setTitleSize(17)
                        .setTitleText("性别")
                        .isCenterLabel(true)
                        .setTitleColor(ContextCompat.getColor(activity, R.color.black))
                        .setSubmitColor(ContextCompat.getColor(activity, R.color.black))
                        .setCancelColor(ContextCompat.getColor(activity, R.color.black))
                        .setTitleBgColor(ContextCompat.getColor(activity, R.color.white))
                        .setBgColor(ContextCompat.getColor(activity, R.color.white))
                        .build();
                // Fill the wheels with a single column of options
                pickView.setPicker(data);
                pickView.show();
            }
        });
        SetupItemView containerBirthday = activity.findViewById(R.id.container_birthday);
        containerBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                // Calendar months are zero-based, so (1900, 0, 1) is the first of January 1900.
                // endDate is now, so the wheel opens on today and future dates cannot be picked.
                startDate.set(1900, 0, 1);
                OnTimeSelectListener listener = (date, v) -> {
                    UserEntity userEntity = new UserEntity();
                    // The date is formatted as a four-digit year, two-digit month and two-digit
                    // day joined by hyphens, then sent alone in a fresh UserEntity. The row text
                    // changes only when birthResult emits.
                    String birthday = DateUtils.getDateToString(date.getTime(), "yyyy-MM-dd");
                    userEntity.setBirthday(birthday);
                    getMViewModel().modifyUserBirth(userEntity);
                };
                // setType shows only the year, month and day wheels, so the hour, minute and
                // second labels are never displayed; the year label is empty.
                TimePickerView pickTimeView = new TimePickerBuilder(activity, listener)
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setSubCalSize(16)
                        .setContentTextSize(14)
                        .setTitleSize(17)
                        .setTitleText("出生日期")
                        .isCenterLabel(true)
                        .isCyclic(false)
                        .setTitleColor(ContextCompat.getColor(activity, R.color.black))
                        .setSubmitColor(ContextCompat.getColor(activity, R.color.black))
                        .setCancelColor(ContextCompat.getColor(activity, R.color.black))
                        .setTitleBgColor(ContextCompat.getColor(activity, R.color.white))
                        .setBgColor(ContextCompat.getColor(activity, R.color.white))
                        .setDate(endDate)
                        .setRangDate(startDate, endDate)
                        .setLabel("", "月", "日", "时", "分", "秒")
                        .isDialog(false)
                        .build();
                pickTimeView.show();
            }
        });
        SetupItemView containerIntroduction = activity.findViewById(R.id.container_introduction);
        containerIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                activity.startActivity(new Intent(activity, ModifyPersonalProfileActivity.class));
            }
        });
        SwitchCompat switchProfile = activity.findViewById(R.id.switch_profile);
        // Android also fires this listener for programmatic setChecked calls that change the
        // state. So when the user-info observer sets the switch to a loaded value that differs
        // from its current state, openUserInfo or closeUserInfo runs as well.
        switchProfile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                MineViewModel mViewModel = getMViewModel();
                if (isChecked){
                    mViewModel.openUserInfo();
                } else{
                    mViewModel.closeUserInfo();
                }
            }
        });

    }

    /**
     * Converts the picked index into a gender code: index 0 gives "1", index 1 gives "2", and any
     * other string gives "0". Only this code is set on a new UserEntity before modifyUserGender;
     * the displayed text is updated later by the genderResult observer.
     */
    public static void onGenderSelected(ArrayList data, ProfileActivity activity, int option1, int option2, int option3, View v) {
        UserEntity entity = new UserEntity();
        entity.setGender("男".equals(data.get(option1)) ? "1" : ("女".equals(data.get(option1)) ? "2" : "0"));
        activity.getMViewModel().modifyUserGender(entity);
    }

    /**
     * Sets the title, wires the clicks, then registers the observers with this activity as
     * lifecycle owner, so updates stop when the activity is destroyed.
     */
    @Override
    public void initView() {
        super.initView();
        setToolbarTitle("个人资料");
        this.initClick();
        MineViewModel mViewModel = this.getMViewModel();
        // Redraws every row from the server entity and converts gender codes "1" and "2" back to
        // text, with anything else shown as blank. The consume amount is in hundredths and is
        // divided by 100, so "12345" becomes 123.45 before formatting with at most two decimals
        // and the yuan suffix.
        mViewModel.getUserInfo().observe(this, entity -> {
            Glide.with(this).load(entity.getHeadPicUrl()).apply(new RequestOptions().placeholder(R.drawable.ic_default_avatar))
                    .into((CircleImageView) findViewById(R.id.iv_profile_head));
            ((SetupItemView) findViewById(R.id.container_nickname)).setRightText(entity.getNickName());
            String gender = entity.getGender();
            ((SetupItemView) findViewById(R.id.container_gender))
                    .setRightText("1".equals(gender) ? "男" : ("2".equals(gender) ? "女" : ""));
            ((SetupItemView) findViewById(R.id.container_birthday)).setRightText(entity.getBirthday());
            ((SetupItemView) findViewById(R.id.container_introduction)).setRightText(entity.getPersonalProfile());
            ((SwitchCompat) findViewById(R.id.switch_profile)).setChecked(entity.isShow());
            // Unparseable register times fall back to 0
            long registerTime = 0L;
            try {
                registerTime = Long.parseLong(entity.getRegisterTime());
            } catch (NumberFormatException e) {
            }
            ((TextView) findViewById(R.id.tv_register_time)).setText(DateUtils.getTimeToSecond(registerTime));
            ((TextView) findViewById(R.id.tv_consume_sum))
                    .setText(TextFormat.formatDoubleMaxTwoDecimal(Double.parseDouble(entity.getConsumeAmount()) / 100) + "元");
            // Only the profile fields shown here are copied onto the cached user, then written
            // back through setUserInfo, so other cached fields keep their values.
            Setting setting = Setting.INSTANCE;
            UserEntity userInfo = setting.getUserInfo();
            userInfo.setHeadPicUrl(entity.getHeadPicUrl());
            userInfo.setNickName(entity.getNickName());
            userInfo.setGender(entity.getGender());
            userInfo.setBirthday(entity.getBirthday());
            userInfo.setPersonalProfile(entity.getPersonalProfile());
            userInfo.setShow(entity.isShow());
            setting.setUserInfo(userInfo);
        });
        // A null token is ignored. Otherwise the image at currentPhotoPath at that moment is
        // uploaded, which is why both launcher results set the path before querying.
        mViewModel.getSksToken().observe(this, bean -> {
            if (bean != null) {
                uploadToAliYun(currentPhotoPath, bean);
            }
        });
        // it is the new avatar URL. It is stored in the cached user first, so setUserInfo redraws
        // from the updated cache; the two events then notify other screens, and the
        // customer-service SDK options are rebuilt from the application.
        mViewModel.getAvatarResult().observe(this, it -> {
            Glide.with(this).asDrawable().load(it).apply(new RequestOptions().placeholder(R.drawable.ic_default_avatar))
                    .into((CircleImageView) findViewById(R.id.iv_profile_head));
            Setting setting = Setting.INSTANCE;
            UserEntity userInfo = setting.getUserInfo();
            userInfo.setHeadPicUrl(it);
            setting.setUserInfo(userInfo);
            setUserInfo();
            EventBusUtil.post(new EventUserInfoUpdate(true));
            EventBusUtil.post(new UserInfoChangeEvent());
            Unicorn.updateOptions(KiddoApplication.Companion.getApp().options());
        });
        // Shows the saved gender code as text, with "1" and "2" mapped to the two labels and
        // anything else shown as blank.
        mViewModel.getGenderResult().observe(this, it -> {
            SetupItemView genderView = findViewById(R.id.container_gender);
            String genderText = "1".equals(it) ? "男" : ("2".equals(it) ? "女" : "");
            genderView.setRightText(genderText);
        });
        mViewModel.getBirthResult().observe(this, it -> {
            ((SetupItemView) findViewById(R.id.container_birthday)).setRightText(it);
        });

    }

    /**
     * Redraws the avatar, nickname, gender and birthday from the Setting cache instead of a server
     * entity. The introduction, switch and totals are left as they were.
     */
    private final void setUserInfo() {
        Glide.with(this).load(Setting.INSTANCE.getUserInfo().getHeadPicUrl()).apply(new RequestOptions().placeholder(R.drawable.ic_default_avatar)).into((CircleImageView) findViewById(R.id.iv_profile_head));
        ((SetupItemView) findViewById(R.id.container_nickname)).setRightText(Setting.INSTANCE.getUserInfo().getNickName());
        SetupItemView genderView = findViewById(R.id.container_gender);
        String gender = Setting.INSTANCE.getUserInfo().getGender();
        genderView.setRightText("1".equals(gender) ? "男" : ("2".equals(gender) ? "女" : ""));
        ((SetupItemView) findViewById(R.id.container_birthday)).setRightText(Setting.INSTANCE.getUserInfo().getBirthday());
    }

    private final void uploadToAliYun(String path, QuerySksTokenBean response) {
        // Compresses the image to a new file with a limit of 2048 before uploading, and that
        // file's path is what gets uploaded.
        File file = PicUtils.compressImageToSD(this, path, 2048L);
        if (this.aliyunUploadFile == null) {
            this.aliyunUploadFile = new AliyunUploadFile(this);
        }

        AliyunUploadFile uploader = this.aliyunUploadFile;
        if (uploader != null) {
            // The temporary credentials, bucket and endpoint come from the token bean. Files go
            // under "avatar_image" with position 0, and results come back through the
            // AliyunUploadView callbacks below.
            uploader.UploadFile(this, response.getAccessKeyId(), response.getAccessKeySecret(), response.getSecurityToken(), response.getBucket(), response.getEndpoint(), response.getOssUrl(), "avatar_image", file.getAbsolutePath(), 0);
        }

    }

    @Override
    public int layoutRes() {
        return R.layout.activity_profile;
    }

    @Override
    public Class<MineViewModel> viewModelClass() {
        return MineViewModel.class;
    }

    /**
     * If the uploader reports a null URL, the cached head URL from Setting is sent instead.
     * modifyAvatarPic's outcome then arrives through the avatarResult observer.
     */
    @Override
    public void UploadSuccess(String fileUrl, int position, String allUrl) {
        UserEntity userEntity = new UserEntity();
        if (fileUrl == null) {
            fileUrl = Setting.INSTANCE.getHeadUrl();
        }

        userEntity.setHeadPicUrl(fileUrl);
        this.getMViewModel().modifyAvatarPic(userEntity);
    }

    @Override
    public void UploadSuccessWidthHeight(String s, int i, String s1, int w, int h) {
    }

    @Override
    public void Uploaddefeated(String s) {
    }

    /**
     * Stores the pending photo path so a camera result that arrives after the activity is
     * recreated still finds its file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    /**
     * Applies the saved path only when the key is present; otherwise the field keeps its empty
     * default.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String savedPath = savedInstanceState.getString("currentPhotoPath");
        if (savedPath != null) {
            currentPhotoPath = savedPath;
        }
    }

    /**
     * Reloads the profile each time the screen becomes visible, so changes made in the nickname or
     * introduction screens appear on return through the user-info observer.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.getMViewModel().loadUserInfo();
    }
}
