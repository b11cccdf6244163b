/*
 * Edits the user's avatar and nickname. Tapping the avatar opens PictureSelectDialog, requests
 * storage and camera permissions, then opens GalleryPick with a config built in galleryPickConfig.
 * The picked file comes back through iHandlerCallBack and goes to uploadImgNet, which stores the
 * server path in mHeadImg and shows it. Saving sends the trimmed nickname and mHeadImg, and only a
 * server success updates the cached UserBean, posts RxBusBean(2, true) and closes the screen.
 * mHeadImg starts as the cached avatar, so saving without a new upload keeps it.
 */
package com.raldavex.king.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.api.RetrofitHelper;
import com.raldavex.king.api.RxBus;
import com.raldavex.king.base.BaseActivity;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.base.OnCallLisetener;
import com.raldavex.king.bean.BaseNetBean;
import com.raldavex.king.bean.RxBusBean;
import com.raldavex.king.bean.UploadBean;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.ui.dialog.PictureSelectDialog;
import com.raldavex.king.utils.CommonUtil;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.ImageUtil;
import com.raldavex.king.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * @Description : 个人信息（头像、昵称）
 */
public class PersonalInfoActivity extends BaseActivity {

    ImageView mIconIv;
    EditText mNameEt;
    TextView mSaveTv;

    /**
     * Rebuilt on every pick, so each pick uses the latest type and callback.
     */
    private GalleryConfig galleryConfig;
    /**
     * Created once in initGallery, which initViews calls, so it exists before any
     * galleryPickConfig builds a config that refers to it.
     */
    private IHandlerCallBack iHandlerCallBack;
    /**
     * Passed to GalleryPick as the selected-paths list and cleared before each pick, so no earlier
     * choice is preselected.
     */
    private List<String> mPath = new ArrayList<>();
    /**
     * 头像地址（服务器上的）
     */
    private String mHeadImg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViewById(R.id.view_stub_left).setVisibility(View.VISIBLE);
        TextView titleTv = findViewById(R.id.title_tv);
        ImageView leftIv = findViewById(R.id.left_iv);
        RelativeLayout iconLayout = findViewById(R.id.icon_layout);
        mIconIv = findViewById(R.id.icon_iv);
        mNameEt = findViewById(R.id.name_et);
        mSaveTv = findViewById(R.id.save_tv);

        titleTv.setText("个人信息");
        setOnClick(leftIv, iconLayout, mSaveTv);
        initGallery();

        UserBean userBean = BaseApplication.getInstance().getUserBean();
        // Seeds the avatar path from the cached user; it changes only after a successful upload.
        mHeadImg = userBean.headImg;
        //头像
        ImageUtil.getInstance().displayCricleImage(this, CommonUtil.repaceUrl(userBean.headImg), mIconIv, R.drawable.icon29);
        //昵称
        String name = TextUtils.isEmpty(userBean.nickName) ? "" : userBean.nickName;
        // A missing nickname shows as an empty field instead of null.
        mNameEt.setText(name);
        // Places the cursor after the last character of the loaded nickname.
        mNameEt.setSelection(name.length());
    }

    @Override
    public void onClick(View v) {
        // isFastClick returns true when the click may proceed, that is at least 500 ms after the
        // last accepted click; quicker clicks are ignored.
        if (DoubleClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
                case R.id.icon_layout:
                    showPictureSelectDialog();
                    break;
                case R.id.save_tv:
                    // Trimmed first, so a nickname of only spaces counts as empty and is rejected.
                    String name = mNameEt.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.showShort("昵称不能为空");
                        return;
                    }
                    updateUserInfoNet(name);
                    break;
            }
        }
    }

    /**
     * 选择相册或拍照
     */
    private void showPictureSelectDialog() {
        PictureSelectDialog dialog = new PictureSelectDialog(this, true);
        dialog.show();
        dialog.setOnListenter(new PictureSelectDialog.OnListenter() {
            @Override
            public void onConfirm(final int type) {
                RxPermissions rxPermissions = new RxPermissions(PersonalInfoActivity.this);
                // RxPermissions emits a single true only when all three permissions are granted;
                // if any is refused the gallery is not opened.
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    // The chosen type is passed on unchanged; galleryPickConfig
                                    // shows the camera button only for 1.
                                    galleryPickConfig(type);
                                } else {
                                    ToastUtil.showShort("权限拒绝");
                                }
                            }
                        });
            }
        });
    }

    /**
     * 配置图片选择：0 相册，1 拍照
     */
    private void galleryPickConfig(int type) {
        // Cleared first because the same list object is handed to the new config as the record of
        // selected paths.
        mPath.clear();
        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new ImageUtil.GlideImageLoaderPicView())    // ImageLoader 加载框架
                .iHandlerCallBack(iHandlerCallBack)     // 监听接口
                .provider("com.raldavex.king.fileprovider")   // provider
                .pathList(mPath)                         // 记录已选的图片
                .multiSelect(false, 1)                   // 单选
                .isShowCamera(type == 1)                 // 显示拍照按钮
                .filePath("/king/Pictures")          // 图片存放路径
                .build();

        // Opens the picker for this activity; the result arrives later through
        // iHandlerCallBack.onSuccess.
        GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
    }

    /**
     * 初始化相册选择
     */
    private void initGallery() {
        iHandlerCallBack = new IHandlerCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<String> photoList) {
                // Single-select mode, so only the first path is used; a null or empty list does
                // nothing.
                if (photoList != null && photoList.size() > 0) {
                    uploadImgNet(photoList.get(0));
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError() {
                ToastUtil.showShort("图片读取失败");
            }
        };
    }

    /**
     * 上传头像
     */
    private void uploadImgNet(String path) {
        showProgressDialog("正在上传");
        requestNet(RetrofitHelper.uploadImg(path), new OnCallLisetener<UploadBean>() {
            @Override
            public void onSuccess(UploadBean uploadBean) {
                hideProgressDialog();
                if (uploadBean != null) {
                    if ("1".equals(uploadBean.code)) {
                        // The first entry of list is the server-side path; a success code with an
                        // empty list is still shown as an upload failure.
                        if (uploadBean.list != null && uploadBean.list.size() > 0) {
                            // Only the local field changes here; the cached user keeps the old
                            // avatar until the save succeeds.
                            mHeadImg = uploadBean.list.get(0);
                            ImageUtil.getInstance().displayCricleImage(PersonalInfoActivity.this,
                                    CommonUtil.repaceUrl(mHeadImg), mIconIv, R.drawable.icon29);
                        } else {
                            ToastUtil.showShort("上传失败");
                        }
                    } else {
                        // A response code other than "1" passes the server message to
                        // showLoginExpires.
                        showLoginExpires(uploadBean.msg);
                    }
                } else {
                    ToastUtil.showShort("请求失败");
                }
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                ToastUtil.showShort("请求失败");
            }
        });
    }

    /**
     * 保存头像和昵称
     */
    private void updateUserInfoNet(final String name) {
        showProgressDialog("正在提交");
        // Blocks repeated submits while the request is pending; both callbacks enable the button
        // again.
        mSaveTv.setEnabled(false);
        PostBean postBean = new PostBean();
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        postBean.nickName = name;
        // Either the avatar loaded in initViews or the path from the latest successful upload.
        postBean.headImg = mHeadImg;
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<BaseNetBean> observable = RetrofitHelper.getBaseApi()
                .updateUserInfoNet(BaseApplication.getInstance().getToken(), requestBody);
        requestNet(observable, new OnCallLisetener<BaseNetBean>() {
            @Override
            public void onSuccess(BaseNetBean value) {
                hideProgressDialog();
                mSaveTv.setEnabled(true);
                if (value != null) {
                    if ("1".equals(value.code)) {
                        ToastUtil.showShort("保存成功");
                        // The cache is changed only after the server reports success, so a failed
                        // save leaves the stored nickname and avatar as they were.
                        UserBean userBean = BaseApplication.getInstance().getUserBean();
                        userBean.nickName = name;
                        userBean.headImg = mHeadImg;
                        BaseApplication.getInstance().setUserBean(userBean);
                        // 通知个人中心和排行刷新头像昵称
                        RxBus.getDefault().post(new RxBusBean(2, true));
                        finish();
                    } else {
                        showLoginExpires(value.msg);
                    }
                } else {
                    ToastUtil.showShort("请求失败");
                }
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                mSaveTv.setEnabled(true);
                ToastUtil.showShort("请求失败");
            }
        });
    }
}
