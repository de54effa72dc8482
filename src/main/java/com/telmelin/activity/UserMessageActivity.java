/*
 * Shows and edits the signed-in user's profile. On create it fetches the user info with a token, a
 * timestamp and a signature, fills the rows and selects the linked-account icons. Row clicks
 * either open a bottom sheet (sex, avatar source) or start other screens, passing values through a
 * shared Bundle. Text and job edits come back through onActivityResult under request code 200,
 * while area and binding changes arrive as EventBus messages. An avatar change runs a permission
 * check, then the camera or gallery, then a system crop into a fixed file, then a multipart
 * upload, and successful updates post EventBus events so other screens reload the user data.
 */
package com.telmelin.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telmelin.R;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.calrorio.event.MessageEvent;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.glide.GlideCircleTransform;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.global.Constants;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.Address;
import com.calrorio.model.JobBean;
import com.calrorio.model.NullBean;
import com.calrorio.model.ParentIcon;
import com.calrorio.model.UserMessage;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息页面
 *
 */
public class UserMessageActivity extends ActionBarBaseActivity {


    /**
     * These two codes are stored in the field code by photoItemsClick. The system permission
     * request itself always uses RC_PERMISSION_CODE, so onRequestPermissionsResult reads code to
     * know which picker to open.
     */
    private static final int RC_PERMISSION_CAMERA_CODE = 123;
    private static final int RC_PERMISSION_PHOTOLIST_CODE = 124;

    /**
     * Activity result codes: camera is 0 and gallery is 2, and onActivityResult chains either of
     * them into the crop, which is 1; a finished crop triggers the upload.
     */
    private static final int SCAN_OPEN_PHONE = 2;
    private static final int RC_PERMISSION_CODE = 100;
    private static final int REQUEST_CROP = 1;

    private static final int REQUEST_TAKE_PHOTO = 0;

    /**
     * MIME type set on the gallery pick intent and on the crop input.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";   //调用的文件类型
    /**
     * Position 0 sends sex "1" and position 1 sends "2" in onOperItemClickL, so this order must
     * match those values.
     */
    private final String[] stringItems = {"男", "女"};
    /**
     * In photoItemsClick, position 0 leads to the camera and position 1 to the gallery.
     */
    private final String[] photosItems = {"拍照", "相册"};
    /**
     * Current values handed to NickNameActivity; they are replaced when its result returns under
     * code 200.
     */
    private String nickname;
    private String signature;
    /**
     * Shared by most row clicks, so keys put by an earlier click (tag, nickname, jobid, area) stay
     * in it for later screens. The reset-password click builds its own Bundle instead.
     */
    private Bundle bundle = new Bundle();
    /**
     * On API 24 and above this holds the FileProvider content Uri for tempFile, which is given to
     * the camera and later to the crop.
     */
    private Uri imgUri;
    /**
     * tempFile is the camera output and file is the crop output that gets uploaded; both are
     * icon.png under Constants.UserIcon.
     */
    private File tempFile, file;
    /**
     * Set only when getUserInfo succeeds; the work, address and reset-password clicks read it, so
     * they rely on that load having finished.
     */
    private UserMessage userMessage;
    /**
     * File Uri of the crop output, loaded into img_user as a preview once the crop returns.
     */
    private Uri mCutUri;
    private JobBean jobBean;
    private RelativeLayout rl_user, rl_work, rl_signature, rl_nickname, rl_sex, rl_address, rl_phone, rl_bind, rl_reset_password;
    private ImageView img_user, img_qq, img_wechat, img_sina;
    private TextView text_sex, text_area, text_user_work, text_user_signature, text_user_nickname, text_user_phone;
    /**
     * Split from the area full id on the address click; city_id keeps its earlier value when the
     * id has no second part.
     */
    private String provice_id, city_id;
    /**
     * Binding codes from the server; isBind looks for "1", "2" and "3" in it, and it is passed on
     * to the binding screen.
     */
    private String bind;
    private String[] selects;
    /**
     * Latest sheet built by getActionDialog; both item listeners dismiss this instance.
     */
    private ActionSheetDialog mDialog;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, UserMessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout is set before initView looks up views, and views are bound
        // before initData's callback and setListener use them.
        initMultiStateView(R.layout.activity_user_message);
        initTitle();
        initView();
        initData();
        setListener();

    }

    private void initData() {
        // One timestamp goes both into the request and into the signature computed from token and
        // time, so the two agree.
        String time = Util.getTime();
        appApi.getUserInfo(PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxResultHelper.<UserMessage>handleResult())
                .compose(RxSchedulersHelper.<UserMessage>applySchedulers())
                .subscribe(new AppSubscriber<UserMessage>(this) {
                    @Override
                    public void call(UserMessage result) {
                        userMessage = result;
                        // Job, intro, nickname and mobile rows are filled only for non-empty
                        // values, so the layout defaults stay when a value is missing; sex "2" and
                        // "1" pick the two labels.
                        nickname = userMessage.getNickname();
                        signature = userMessage.getIntro();
                        BaseImageManager.loadUrlCircleImage(mContext, img_user, userMessage.getAvatar(), R.drawable.icon_user_default, R.drawable.icon_user_default);
                        if (userMessage.getJobName() != null && userMessage.getJobName().length() != 0)
                            text_user_work.setText(userMessage.getJobName());
                        if (userMessage.getIntro() != null && userMessage.getIntro().length() != 0)
                            text_user_signature.setText(userMessage.getIntro());
                        if (userMessage.getNickname() != null && userMessage.getNickname().length() != 0)
                            text_user_nickname.setText(userMessage.getNickname());
                        if (!userMessage.getSex().equals(0)) {
                            if (userMessage.getSex().equals("2")) {
                                text_sex.setText("女");
                            } else if (userMessage.getSex().equals("1")) {
                                text_sex.setText("男");
                            }
                        }
                        if (userMessage.getMobile() != null && userMessage.getMobile().length() != 0)
                            text_user_phone.setText(userMessage.getMobile());
                        bind = userMessage.getBinding();
                        // isBind only ever sets icons to selected and never clears them.
                        isBind(bind);
                        text_area.setText(userMessage.getAreaName());
                    }
                });
    }

    /**
     * 判断是哪个图标变亮
     *
     * @param bind
     */
    private void isBind(String bind) {
        // Each code is tested with contains, so one string can select several icons; for example
        // "1,3" selects img_wechat and img_qq while img_sina is left as it was.
        if (bind != null && bind.length() != 0) {
            if (bind.contains("1")) {
                img_wechat.setSelected(true);
            }
            if (bind.contains("2")) {
                img_sina.setSelected(true);
            }
            if (bind.contains("3")) {
                img_qq.setSelected(true);
            }
        }
    }

    private void setListener() {
        // Every row routes to this Activity's onClick, which switches on the view id.
        rl_user.setOnClickListener(this);
        rl_work.setOnClickListener(this);
        rl_signature.setOnClickListener(this);
        rl_nickname.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_bind.setOnClickListener(this);
        rl_reset_password.setOnClickListener(this);
    }

    private void initView() {
        title.setText(R.string.user_title);
        // Several field names differ from their view ids (rl_work is rl_user_work), and onClick
        // switches on the ids, not the names.
        rl_user = ((RelativeLayout) findViewById(R.id.rl_user));
        rl_work = ((RelativeLayout) findViewById(R.id.rl_user_work));
        rl_signature = ((RelativeLayout) findViewById(R.id.rl_user_signature));
        rl_nickname = ((RelativeLayout) findViewById(R.id.rl_user_nickname));
        rl_sex = ((RelativeLayout) findViewById(R.id.rl_user_sex));
        rl_address = ((RelativeLayout) findViewById(R.id.rl_user_address));
        rl_phone = ((RelativeLayout) findViewById(R.id.rl_user_phone));
        rl_bind = ((RelativeLayout) findViewById(R.id.rl_user_bind));
        rl_reset_password = ((RelativeLayout) findViewById(R.id.rl_reset_password));
        text_area = ((TextView) findViewById(R.id.text_user_address));
        text_sex = ((TextView) findViewById(R.id.text_user_sex));
        text_user_work = ((TextView) findViewById(R.id.text_user_work));
        text_user_signature = ((TextView) findViewById(R.id.text_user_signature));
        text_user_nickname = ((TextView) findViewById(R.id.text_user_nickname));
        text_user_phone = ((TextView) findViewById(R.id.text_user_phone));
        img_user = ((ImageView) findViewById(R.id.img_user_icon));
        img_qq = (ImageView) findViewById(R.id.img_qq_bind);
        img_wechat = (ImageView) findViewById(R.id.img_wechat_bind);
        img_sina = (ImageView) findViewById(R.id.img_sina_bind);
    }

    /**
     * 底部选择Dialog
     *
     * @param meunItem
     * @param listener
     * @return
     */
    private ActionSheetDialog getActionDialog(String[] meunItem, OnOperItemClickL listener) {
        // A fresh dialog is built on each call and kept in mDialog so the item listener can
        // dismiss it; the title is hidden and the cancel text gets a fixed colour.
        mDialog = new ActionSheetDialog(mContext, meunItem, null);
        mDialog.isTitleShow(false).itemTextColor(R.color.color_1a)
                .cancelText(Color.parseColor("#D0021B"));
        mDialog.setOnOperItemClickL(listener);
        return mDialog;
    }


    /**
     * 修改用戶個人信息(性別)
     */
    public void upDateUser(String nickname, String avatar, String sex, String intro, String jobId, String areaId, String token, String timestamp, String signature) {
        // All nine values go to the server as given; on success a RESET_USERINFO event tells other
        // screens to reload the user data.
        appApi.upDateUser(nickname, avatar, sex, intro, jobId, areaId, token, timestamp, signature)
                .compose(RxResultHelper.<NullBean>handleResult())
                .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                .subscribe(new AppSubscriber<NullBean>(this) {
                    @Override
                    public void call(NullBean result) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.RESET_USERINFO));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, then the id switch below handles this screen's
        // rows.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_user_bind:
                // bind comes from the loaded user info and is null if that load has not completed.
                bundle.putString("bind", bind);
                ToBindThirdActivity.actionStart(mContext, bundle);
                break;
            case R.id.rl_user:
                getActionDialog(photosItems, photoItemsClick).show();
                break;
            case R.id.rl_user_nickname:
                bundle.putString("tag", "nickname");
                bundle.putString("nickname", nickname);
                NickNameActivity.actionStartForResult(this, bundle);
                break;
            case R.id.rl_user_work:
                // The job id comes from userMessage and is refreshed when the job screen returns a
                // jobbean, so the next open passes the latest choice.
                bundle.putString("jobid", userMessage.getJobId());
                UserJobActivity.actionStartForResult(this, bundle);
                break;
            case R.id.rl_user_signature:
                bundle.putString("tag", "signature");
                bundle.putString("signature", signature);
                NickNameActivity.actionStartForResult(this, bundle);
                break;
            case R.id.rl_user_address:
                // For example "11,1101" gives provice_id "11" and city_id "1101". The chosen area
                // comes back as an EventBus message of type 100, not through onActivityResult.
                selects = userMessage.getAreaFullId().split(",");
                if (selects.length > 0) {
                    provice_id = selects[0];
                }
                if (selects.length > 1) {
                    city_id = selects[1];
                }
                bundle.putString("area", text_area.getText().toString());
                bundle.putString("provice_id", provice_id);
                bundle.putString("city_id", city_id);
                ProvinceActivity.actionStart(mContext, bundle);
                break;
            case R.id.rl_user_sex:
                getActionDialog(stringItems, onOperItemClickL).show();
                break;
            case R.id.rl_reset_password:
                // This local Bundle shadows the field, so the reset screen receives only the
                // phone.
                Bundle bundle = new Bundle();
                bundle.putString("phone", userMessage.getMobile());
                ResetPasswordActivity.actionStart(mContext, bundle);
                break;
        }
    }

    OnOperItemClickL onOperItemClickL = new OnOperItemClickL() {
        @Override
        public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The signature is computed over the same eight values, in the same order, that
            // upDateUser sends, using one shared timestamp.
            String time = Util.getTime();
            switch (position) {
                case 0:
                    text_sex.setText("男");
                    upDateUser("", "", "1", "", "", "", PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature("", "", "1", "", "", "", PreferenceHelper.getUserInfo().getToken(), time));
                    mDialog.dismiss();
                    break;
                case 1:
                    text_sex.setText("女");
                    upDateUser("", "", "2", "", "", "", PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature("", "", "2", "", "", "", PreferenceHelper.getUserInfo().getToken(), time));
                    mDialog.dismiss();
                    break;
            }
        }
    };
    OnOperItemClickL photoItemsClick = new OnOperItemClickL() {
        @Override
        public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The directory is created before either choice so that the camera and the crop can
            // both write icon.png into it.
            File picDir = new File(Constants.UserIcon);
            if (!picDir.exists()) {//判断目录存在 ,不存在则创建
                picDir.mkdirs();
            }
            switch (position) {
                case 0:
                    // Stored in the field because the permission callback receives only
                    // RC_PERMISSION_CODE.
                    code = RC_PERMISSION_CAMERA_CODE;
                    validPermission(RC_PERMISSION_CAMERA_CODE);
                    mDialog.dismiss();
                    break;
                case 1:
                    code = RC_PERMISSION_PHOTOLIST_CODE;
                    validPermission(RC_PERMISSION_PHOTOLIST_CODE);
                    mDialog.dismiss();
                    break;
            }
        }
    };
    List<String> mPermissionList = new ArrayList<>();
    private int code;


    private void validPermission(int code) {
        // Both storage write and camera are checked for either source. When any is missing, the
        // whole array is requested and the launch continues in onRequestPermissionsResult.
        String[] mPermissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        for (int i = 0; i < mPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, mPermissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                // Collects each permission not yet granted; the list's size decides between
                // launching now and asking first.
                mPermissionList.add(mPermissions[i]);
            }
        }
        //权限都已通过则直接执行，否则申请权限
        if (mPermissionList.size() == 0) {
            // The codes must match the values stored in code by photoItemsClick, or nothing
            // launches.
            if (code == RC_PERMISSION_CAMERA_CODE) {
                launchCamera();
            } else if (code == RC_PERMISSION_PHOTOLIST_CODE) {
                launchPhotoList();
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    mPermissions, RC_PERMISSION_CODE);
        }

    }

    /**
     * 调用相机拍摄
     */
    private void launchCamera() {
        // On API 24 and above the camera gets a FileProvider content Uri with write permission
        // granted; older versions get a plain file Uri for the same icon.png.
        tempFile = new File(Constants.UserIcon, "icon.png");
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果在Android7.0以上,使用FileProvider获取Uri
            takePhotoIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            imgUri = FileProvider.getUriForFile(this, "com.telmelin.provider", tempFile);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);

        } else {
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(takePhotoIntent, REQUEST_TAKE_PHOTO);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_PERMISSION_CODE) {
            // The flag stays true only when every entry in grantResults is granted; any denial
            // shows a toast and launches nothing.
            boolean hasPermissionDismiss = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasPermissionDismiss = false;
                }
            }

            if (hasPermissionDismiss == false) {
                //有权限被拒绝
                ToastUtil.show("有权限未通过,可能会影响正常使用");
            } else {
                if (code == RC_PERMISSION_CAMERA_CODE) {
                    launchCamera();
                } else if (code == RC_PERMISSION_PHOTOLIST_CODE) {
                    launchPhotoList();
                }
            }
        }
    }

    private void launchPhotoList() {
        // The picked image comes back as a Uri in data.getData(), which onActivityResult passes to
        // the crop.
        Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        innerIntent.setType(IMAGE_UNSPECIFIED);
        startActivityForResult(innerIntent, SCAN_OPEN_PHONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            // The Uri is rebuilt for the same tempFile the camera wrote, then cropped with
            // openCameral set to true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //如果在Android7.0以上,使用FileProvider获取Uri
                imgUri = FileProvider.getUriForFile(this, "com.telmelin.provider", tempFile);
                startPhotoZoom(imgUri, true);

            } else {
                startPhotoZoom(Uri.fromFile(tempFile), true);
            }
        }

        // Gallery results need data to be non-null because the picked Uri is read from it.
        if (requestCode == SCAN_OPEN_PHONE && resultCode == RESULT_OK && data != null) {
            startPhotoZoom(data.getData(), false);
        }

        if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
            // Shows the cropped file right away as a round preview, then uploads it; on success
            // the preview is replaced by the server's avatar URL.
            Glide.with(this)
                    .asBitmap()
                    .load(mCutUri)
                    .apply(new RequestOptions().placeholder(R.drawable.icon_user_default).error(R.drawable.icon_user_default).transform(new GlideCircleTransform()))
                    .into(img_user);
            updateUserImage(file);

        }
        // Results under code 200 are told apart by which extra is present: nickname, signature or
        // jobbean. Each is checked on its own. Leaving those screens with Back returns no data.
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            // Each extra is read separately, and a jobbean also writes its id into userMessage so
            // the next work click passes it.
            if (data.getStringExtra("nickname") != null) {
                text_user_nickname.setText(data.getStringExtra("nickname"));
                nickname = data.getStringExtra("nickname");
            }
            if (data.getStringExtra("signature") != null) {
                text_user_signature.setText(data.getStringExtra("signature"));
                signature = data.getStringExtra("signature");
            }
            if (data.getSerializableExtra("jobbean") != null) {
                jobBean = (JobBean) data.getSerializableExtra("jobbean");
                text_user_work.setText(jobBean.getName());
                userMessage.setJobId(jobBean.getJobId());
            }
        }
    }

    /**
     * 上传头像
     *
     * @param file
     */
    private void updateUserImage(File file) {
        // Form parts: token, timestamp and a signature over token and time, then the avatar file
        // under its own name, icon.png.
        String token = PreferenceHelper.getUserInfo().getToken();
        String time = Util.getTime();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType
                (MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("timestamp", time)
                .addFormDataPart("signature", Util.getSignature(token, time));
        //无论是拍照还是相册  最终传出去的是名为file的path对应的文件
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        builder.addFormDataPart("avatar", file.getName(), body);
        // Only the parts of the built body are passed to uploadMemberIcon.
        List<MultipartBody.Part> parts = builder.build().parts();
        appApi.uploadMemberIcon(parts)
                .compose(RxResultHelper.<ParentIcon>handleResult())
                .compose(RxSchedulersHelper.<ParentIcon>applySchedulers())
                .subscribe(new AppSubscriber<ParentIcon>(this) {
                    @Override
                    public void call(ParentIcon model) {
                        // Loads the avatar URL returned by the server into the round image view.
                        BaseImageManager.loadUrlCircleImage(mContext, img_user, model.getUserInfo().getAvatar(), R.drawable.icon_user_default, R.drawable.icon_user_default);
                        ToastUtil.show("上传成功");
                        // The avatar URL is posted with type CHANGE_AVATAR so other screens can refresh it,
                        // then RESET_USERINFO is posted to reload user data.
                        EventBus.getDefault().post(new MessageEvent(model.getUserInfo().getAvatar(), MessageEvent.CHANGE_AVATAR));
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.RESET_USERINFO));
                    }
                });
    }

    private void startPhotoZoom(Uri uri, boolean openCameral) {
        // Crop request: 1:1 aspect, scaled to 200x200, PNG output, with read and write access
        // granted on the source Uri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("return-data", true);

        // Both sources crop into the same icon.png, so the crop output overwrites the camera shot
        // at that path and becomes the file that is uploaded.
        if (openCameral) {
            file = new File(Constants.UserIcon, "icon.png");
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            mCutUri = Uri.fromFile(file);

        } else {
            file = new File(Constants.UserIcon, "icon.png");
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            mCutUri = Uri.fromFile(file);
        }

        //set on file
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);

        // Asks the media scanner to index the source image before the crop starts.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        this.sendBroadcast(mediaScanIntent);
        //start Activity
        startActivityForResult(intent, REQUEST_CROP);

    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);
        // Type 100 carries an Address. Its ids are stored back as "provice_id,city_id", which is
        // the form the address click splits next time. Type 1 carries a single binding code string
        // and selects one matching icon.
        if (event.getType() == 100) {
            Address model = (Address) event.getMessageBody();
            text_area.setText(model.getProvice() + " " + model.getCity());
            userMessage.setAreaFullId(model.getProvice_id() + "," + model.getCity_id());
        }
        if (event.getType() == 1) {
            String body = (String) event.getMessageBody();
            if (body.equals("1")) {
                img_wechat.setSelected(true);
            } else if (body.equals("2")) {
                img_sina.setSelected(true);
            } else if (body.equals("3")) {
                img_qq.setSelected(true);
            }
        }

    }

    @Override
    public int getBaseView() {
        // Layout the base class uses for the action bar frame around this screen's content.
        return R.layout.activity_actionbar_base;
    }
}
