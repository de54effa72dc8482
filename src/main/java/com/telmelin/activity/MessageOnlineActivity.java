/*
 * Runs a feedback screen where the user picks a category, writes text and an optional email,
 * attaches up to three images, and submits. The screen also lists the user's earlier suggestions,
 * which getUserSuggest reloads after each successful submit. An image goes through these steps: an
 * action sheet, a permission check, the camera or gallery, a crop, then an upload whose returned
 * server file name is stored in imgsPath. list_recycle holds the local thumbnail paths plus a
 * trailing "a" add-slot, and its image entries stay index-aligned with imgsPath. cimmit sends the
 * first three server names with the text and the chosen type.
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
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.RecycleAdapter;
import com.telmelin.adapter.SuggestAdapter;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.calrorio.global.Constants;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.BaseModel;
import com.calrorio.model.ImageAddress;
import com.calrorio.model.UserSuggest;
import com.calrorio.model.UserSuggestList;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MessageOnlineActivity extends XRecycleViewActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int RC_PERMISSION_CODE = 100;

    private RadioGroup rg_suggest;
    private EditText edt_content;
    private EditText edt_email;
    private TextView text_commit;
    private TextView text_img_num;
    /**
     * Maximum number of attached images; it also drives the remaining-count label and the size at
     * which the "a" slot is dropped.
     */
    private int number = 3;
    private RecyclerView recyclerView;
    private RecycleAdapter recycleAdapter;
    private List<String> list_recycle = new ArrayList<>();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context.
     */
    public static void actionStart (Context context) {
        Intent intent = new Intent(context, MessageOnlineActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        getUserSuggest();
    }

    /**
     * Fetches the user's earlier suggestions, signed over token and timestamp, and swaps them into
     * the list adapter; it also runs again after a successful submit.
     */
    private void getUserSuggest() {
        String time = Util.getTime();
        appApi.getSuggest(userInfo.getToken(), time, Util.getSignature(userInfo.getToken(), time))
                .compose(RxResultHelper.<UserSuggestList>handleResult())
                .compose(RxSchedulersHelper.<UserSuggestList>applySchedulers())
                .subscribe(new AppSubscriber<UserSuggestList>(this) {
                    @Override
                    public void call(UserSuggestList suggestList) {
                        list = suggestList.getList();
                        adapter.replace(list);
                        edt_content.requestFocus();
                    }
                });

    }

    @Override
    protected int setHeaderViewResourceID() {
        return R.layout.header_of_suggest;
    }

    @Override
    protected void setUpView() {
        initToolBar();
        setTitle(R.string.suggest);
        // Paging and pull-to-refresh are off, so the list changes only through getUserSuggest.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);

        rg_suggest = header.findViewById(R.id.rg_suggest);
        // Checks the first radio button before setListener attaches onCheckChangeListener, so this
        // initial check does not change type, which keeps its default "1".
        for(int i=0;i<rg_suggest.getChildCount();i++){
            RadioButton rb = (RadioButton)rg_suggest.getChildAt(i);
            if(i == 0){
                rg_suggest.check(rb.getId());
            }
        }
        edt_content = header.findViewById(R.id.edt_suggest);
        edt_content.requestFocus();
        edt_email = header.findViewById(R.id.edt_email);
        text_commit = header.findViewById(R.id.text_commit);
        text_img_num = header.findViewById(R.id.text_img_num);
        // Shows the full allowance of 3 remaining images at start.
        text_img_num.setText(String.format(mContext.getResources().getString(R.string.text_number),number+""));
        // "a" marks the slot that opens the add-image dialog
        if (list_recycle.size() == 0) {
            list_recycle.add("a");
        }
        recyclerView = header.findViewById(R.id.recycle_add);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        recycleAdapter = new RecycleAdapter();
        recycleAdapter.replace(list_recycle);
        recyclerView.setAdapter(recycleAdapter);

        setListener();
    }

    public static final String IMAGE_UNSPECIFIED = "image/*";

    private static final int REQUEST_CROP = 1;

    public static final int REQUEST_TAKE_PHOTO = 0;

    private static final int SCAN_OPEN_PHONE = 2;

    private ActionSheetDialog mDialog;

    private void setListener() {
        rg_suggest.setOnCheckedChangeListener(onCheckChangeListener);
        text_commit.setOnClickListener(this);
        recycleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int position, String item) {
                // Only the "a" add-slot opens the photo/album sheet; taps on image thumbnails do
                // nothing here.
                if (list_recycle.get(position).equals("a")) {
                    getActionDialog(photosItems, photoItemsClick).show();
                }
            }
        });
        recycleAdapter.setMyOnClickListenter(new RecycleAdapter.MyOnClickListenter() {
            @Override
            public void OnClick(int position) {
                // The delete callback keeps the "a" slot at the end only while fewer than 3 images
                // exist. For example, deleting index 1 from a full [p1,p2,p3] gives [p1,p3,"a"].
                // Deleting from [p1,p2,"a"] gives [p1,"a"] with no extra slot.
                if (list_recycle.size() == 3) {
                    if (!list_recycle.get(list_recycle.size() - 1).equals("a")) {
                        list_recycle.remove(position);
                        list_recycle.add("a");
                    } else {
                        list_recycle.remove(position);
                    }
                } else {
                    list_recycle.remove(position);
                }
                // The remaining count is number - size + 1 because the list now ends with "a". For
                // example, [p1,"a"] shows 3-2+1 = 2.
                text_img_num.setText(String.format(mContext.getResources().getString(R.string.text_number), String.valueOf(number - list_recycle.size() + 1)));
                // Removing the same index from imgsPath keeps the server names aligned with the
                // thumbnails.
                imgsPath.remove(position);
                // Advancing image_number gives the next captured or cropped image a new file name.
                image_number++;
                recycleAdapter.replace(list_recycle);
            }
        });
    }

    private File tempFile;
    private int image_number = 1;
    /**
     * Maps each category button to a type value sent with the suggestion. Content maps to "1",
     * product to "2", master to "3" and other to "4".
     */
    RadioGroup.OnCheckedChangeListener onCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_content:
                    type = types[0];
                    break;
                case R.id.rb_master:
                    type = types[2];
                    break;
                case R.id.rb_product:
                    type = types[1];
                    break;
                case R.id.rb_other:
                    type = types[3];
                    break;
            }
        }
    };

    /**
     * Collects the storage and camera permissions that are not granted into mPermissionList. When
     * that list holds no entries, the chosen source starts at once (123 for the camera, 124 for
     * the gallery). Otherwise both permissions are requested, and onRequestPermissionsResult
     * resumes using the field code.
     */
    private void validPermission(int getCode) {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        for (int i = 0; i < perms.length; i++) {
            if (ContextCompat.checkSelfPermission(this, perms[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(perms[i]);
            }
        }
        if (mPermissionList.size() == 0) {
            if (getCode == 123) {
                launchCamera();
            } else if (getCode == 124) {
                launchPhotoList();
            }
        } else {
            ActivityCompat.requestPermissions(MessageOnlineActivity.this, perms, RC_PERMISSION_CODE);
        }
    }

    private void launchPhotoList() {
        //从相册中选择
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType(IMAGE_UNSPECIFIED);
        startActivityForResult(intent, SCAN_OPEN_PHONE);
    }

    private void launchCamera() {

        // The capture target is named from image_number, the same number startPhotoZoom uses for
        // the crop output.
        tempFile = new File(Constants.ImageCachePath+image_number+"avatar.png");

        //调用系统相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果在Android7.0以上,使用FileProvider获取Uri
            intentCamera.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            imgUri = FileProvider.getUriForFile(MessageOnlineActivity.this,
                    "com.telmelin.provider", tempFile);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        } else {
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intentCamera, REQUEST_TAKE_PHOTO);
    }

    private List<String> imgsPath = new ArrayList<>();

    private Uri imgUri;
    private File file;
    private Uri mCutUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop ends the flow here, so nothing is cropped or
        // uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }
        // After capture, the photo in tempFile is sent to the crop step, using the same URI scheme
        // as launchCamera.
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //如果在Android7.0以上,使用FileProvider获取Uri
                imgUri = FileProvider.getUriForFile(MessageOnlineActivity.this,
                        "com.telmelin.provider", tempFile);
                startPhotoZoom(imgUri);
            } else {
                startPhotoZoom(Uri.fromFile(tempFile));
            }

        }
        if (requestCode == SCAN_OPEN_PHONE && data != null) {
            Uri uri = data.getData();
            startPhotoZoom(uri);
        }
        // A finished crop has written to file, which is then uploaded.
        if (requestCode == REQUEST_CROP) {
            updateUserImage();
        }
    }

    private int code;

    List<String> mPermissionList = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_PERMISSION_CODE) {
            boolean hasAllGranted = true;
            // Any single denial makes hasAllGranted false, so the source opens only if every
            // requested permission was granted.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasAllGranted = false;
                }
            }
            if (hasAllGranted) {
                // code was set by photoItemsClick before validPermission, so the same choice
                // resumes after the system dialog.
                if (code == 123) {
                    launchCamera();
                } else if (code == 124) {
                    launchPhotoList();
                }
            } else {
                ToastUtil.show("有权限未通过,可能会影响正常使用");
            }
        }
    }

    /**
     * Uploads the cropped file as a multipart form. The form carries the token, a timestamp, their
     * signature and an "image" part. On success, the server's file name is appended to imgsPath
     * before the thumbnail list is updated.
     */
    private void updateUserImage() {
        String token = PreferenceHelper.getUserInfo().getToken();
        String time = Util.getTime();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("timestamp", time)
                .addFormDataPart("signature", Util.getSignature(token, time));

        RequestBody fileBody = RequestBody.create(MediaType.parse(IMAGE_UNSPECIFIED), file);
        builder.addFormDataPart("image", file.getName(), fileBody);
        List<MultipartBody.Part> parts = builder.build().parts();
        appApi.commitImage(parts).compose(RxResultHelper.<ImageAddress>handleResult())
                .compose(RxSchedulersHelper.<ImageAddress>applySchedulers()).subscribe(new AppSubscriber<ImageAddress>(this) {
            @Override
            public void call(ImageAddress imageAddress) {
                imgsPath.add(imageAddress.getFileName());
                reFreshAdapter();
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Puts the new local path into the thumbnail list. Below the limit, it is inserted just before
     * "a", so [p1,"a"] becomes [p1,p2,"a"] and shows 3-3+1 = 1 remaining. At the limit, "a" at
     * index 2 is replaced by the third image, giving [p1,p2,p3] and showing 3-3 = 0.
     */
    private void reFreshAdapter() {
        if (list_recycle.size() < number) {
            list_recycle.add(list_recycle.size() - 1, Constants.ImageCachePath+image_number+"avatar.png");
            text_img_num.setText(String.format(mContext.getResources().getString(R.string.text_number), String.valueOf(number - list_recycle.size() + 1)));
            image_number++;
        } else {
            list_recycle.remove(number - 1);
            list_recycle.add(Constants.ImageCachePath+image_number+"avatar.png");
            text_img_num.setText(String.format(mContext.getResources().getString(R.string.text_number), String.valueOf(number - list_recycle.size())));
        }


        recycleAdapter.replace(list_recycle);
    }

    /**
     * Asks the system crop activity for a square 200x200 PNG. The output goes to image_number +
     * "avatar.png" under the image cache, and the parent directory is created first if it is
     * missing. The result comes back to onActivityResult as REQUEST_CROP.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("scale", true);
        //这两个属性决定x:y 的值
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("return-data", true);
        String filename = image_number + "avatar.png";
        file = new File(Constants.ImageCachePath, filename);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        mCutUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);

        startActivityForResult(intent, REQUEST_CROP);
    }

    private String suggest;
    private String email;

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        // Assigns the base class's adapter field, which getUserSuggest later fills through
        // replace.
        adapter = new SuggestAdapter();
        return adapter;
    }

    /**
     * Defaults to the first category, matching the radio button checked in setUpView.
     */
    private String type = "1";

    private String[] types = {"1", "2", "3", "4"};

    private final String[] photosItems = new String[]{"拍照", "相册"};

    /**
     * Builds a new action sheet on every call and keeps it in mDialog so that the item listener
     * can dismiss it.
     */
    private ActionSheetDialog getActionDialog(String[] values, OnOperItemClickL listener) {

        mDialog = new ActionSheetDialog(mContext, values, null);
        mDialog.isTitleShow(false).itemTextColor(R.color.color_1a).cancelText(Color.parseColor("#D0021B"));
        mDialog.setOnOperItemClickL(listener);
        return mDialog;
    }

    OnOperItemClickL photoItemsClick = new OnOperItemClickL() {
        @Override
        public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Creates the image cache directory before the camera or crop writes into it.
            File out = new File(Constants.ImageCachePath);
            if (!out.exists()) {
                out.mkdirs();
            }
            switch (position) {
                case 0: {
                    //拍照
                    code = 123;
                    validPermission(123);
                    mDialog.dismiss();
                    break;
                }
                case 1: {
                    //相册
                    code = 124;
                    validPermission(124);
                    mDialog.dismiss();
                    break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_commit:
                cimmit();
                break;
        }
    }

    private String imagePath1;
    private String imagePath2;
    private String imagePath3;

    /**
     * Reads the text and email, and fills each image slot from imgsPath or with an empty string
     * when absent. Nothing is sent if the trimmed suggestion is empty. The signature covers the
     * same fields in the same order as the request, plus the token and time. A response code of 0
     * resets the form; any other code shows the server message.
     */
    private void cimmit() {
        suggest = edt_content.getText().toString().trim();

        email = edt_email.getText().toString().trim();

        imagePath1 = imgsPath.size() >= 1 ? imgsPath.get(0) : "";

        imagePath2 = imgsPath.size() >= 2 ? imgsPath.get(1) : "";

        imagePath3 = imgsPath.size() >= 3 ? imgsPath.get(2) : "";

        if (suggest != null && (suggest.length() != 0)) {
            String time = Util.getTime();
            appApi.commitSuggest(type, suggest, email, imagePath1, imagePath2, imagePath3,
                    userInfo.getToken(), time, Util.getSignature(type, suggest, email, imagePath1, imagePath2, imagePath3,
                            userInfo.getToken(), time)).compose(RxSchedulersHelper.<BaseModel>applySchedulers())
                    .subscribe(new AppSubscriber<BaseModel>(this) {
                        @Override
                        public void call(BaseModel baseModel) {
                            if (baseModel.getCode() == 0) {
                                reFreshAll();
                            } else {
                                ToastUtil.show(baseModel.getMessage());
                            }
                        }
                    });
        } else {
            ToastUtil.show("请输入反馈内容");
        }
    }

    /**
     * Returns the form to its initial state: empty fields, no images, a lone "a" slot and the full
     * count of 3. It then reloads the suggestion list so the new entry appears.
     */
    private void reFreshAll() {
        edt_content.setText("");
        edt_email.setText("");
        list_recycle.clear();
        imgsPath.clear();
        list_recycle.add("a");
        text_img_num.setText(String.format(mContext.getResources().getString(R.string.text_number),number+""));
        recycleAdapter.replace(list_recycle);
        getUserSuggest();
    }

    private List<UserSuggest> list = new ArrayList<>();
}
