/*
 * Collects a feedback text and up to three pictures, uploads each picture and then posts the text
 * with the returned picture addresses. The gallery callback fills mPathLoads, which the adapter
 * shows. Submitting runs checkFeedBack, which uploads each picture either at once or after
 * compressing it on a new thread. uploadAvatar counts the responses in uploadNum and uploadUrls,
 * and the last one hands three address slots to submitFeedBackNet. initGallery must run before any
 * picker opens, because the picker configuration takes the callback it creates.
 */
package com.raldavex.king.ui.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.api.RetrofitHelper;
import com.raldavex.king.base.BaseActivity;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.base.OnCallLisetener;
import com.raldavex.king.bean.FeedbackBean;
import com.raldavex.king.bean.UploadBean;
import com.raldavex.king.bean.post.JsonUtil;
import com.raldavex.king.bean.post.PostBean;
import com.raldavex.king.ui.adapter.FeedbackAdapter;
import com.raldavex.king.utils.DoubleClickUtil;
import com.raldavex.king.utils.ImageUtil;
import com.raldavex.king.utils.PathUtil;
import com.raldavex.king.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * @Description : 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    EditText mTextEt;
    TextView mNumberTv;
    TextView mSubmitTv;
    RecyclerView mRecyclerView;
    private FeedbackAdapter mAdapter;

    /**
     * Scratch copy of the current selection, rebuilt just before each picker opening and handed to
     * the gallery as its already-picked list.
     */
    private List<String> mPath = new ArrayList<>();
    /**
     * The selection the adapter displays and checkFeedBack uploads. The adapter holds this same
     * list, so each change here is followed by notifyDataSetChanged.
     */
    private List<String> mPathLoads = new ArrayList<>();

    private GalleryConfig galleryConfig;
    private IHandlerCallBack iHandlerCallBack;
    /**
     * Trimmed text captured at submit time, so the upload callbacks can read it when the last
     * picture finishes.
     */
    private String mContent;


    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        findViewById(R.id.view_stub_left).setVisibility(View.VISIBLE);
        TextView titleTv = findViewById(R.id.title_tv);
        ImageView leftIv = findViewById(R.id.left_iv);
        mTextEt = findViewById(R.id.text_et);
        mNumberTv = findViewById(R.id.number_tv);
        mSubmitTv = findViewById(R.id.submit_tv);
        mRecyclerView = findViewById(R.id.recycler_view);

        setOnClick(leftIv, mSubmitTv);
        titleTv.setText("意见反馈");
        initGallery();
        // Horizontal list, so the chosen pictures appear in one row.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        initAdapter();
        // `EditText` 的输入监听
        mTextEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                int length = text.length();
                if (mNumberTv != null) {
                    // Recomputed from the whole text on each change, e.g. 12 characters show
                    // "12/200".
                    mNumberTv.setText(length + "/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A click is handled only when isFastClick returns true; otherwise it is dropped.
        if (DoubleClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
                case R.id.submit_tv:
                    // Trimmed, so text made only of spaces counts as empty.
                    String content = mTextEt.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showShort("请填写内容");
                    } else {
                        checkFeedBack();
                    }
                    break;
            }
        }
    }

    /**
     * 初始化适配器.
     */
    private void initAdapter() {
        mAdapter = new FeedbackAdapter(this, mPathLoads);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new FeedbackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any item opens the picker; the position is not used.
                selectImage();
            }

            @Override
            public void onItemShow(int position) {

            }

            @Override
            public void onItemDelete(int position) {
                // Removes the picture from the list the adapter shares, then refreshes the row.
                mPathLoads.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 选择图像.
     */
    private void selectImage() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The consumer gets a single Boolean, which is true only when all three permissions are
        // granted.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            galleryPickConfig();
                        } else {
                            ToastUtil.showShort("权限拒绝");
                        }
                    }
                });
    }

    /**
     * 查看配置图片.
     */
    private void galleryPickConfig() {
        // The gallery is given its own copy, so it does not write to mPathLoads directly; the
        // chosen result comes back through the callback instead.
        mPath.clear();
        mPath.addAll(mPathLoads);
        // multiSelect caps the selection at 3, which is why uploadAvatar can pad to exactly three
        // address slots.
        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new ImageUtil.GlideImageLoaderPicView())    // ImageLoader 加载框架
                .iHandlerCallBack(iHandlerCallBack)     // 监听接口
                .provider("com.raldavex.king.fileprovider")   // provider
                .pathList(mPath)                         // 记录已选的图片
                .multiSelect(true, 3)     // 配置是否多选的同时 配置多选数量
                .isShowCamera(true)                // 显示拍照按钮
                .filePath("/king/Pictures")          // 图片存放路径
                .build();

        GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
    }

    /**
     * 初始化相册选择
     */
    private void initGallery() {
        // Built once and stored, because galleryPickConfig passes this reference into every
        // configuration it builds.
        iHandlerCallBack = new IHandlerCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<String> photoList) {
                // Replaces the whole selection with the picker's result instead of appending, so
                // pictures unticked in the picker drop out.
                mPathLoads.clear();
                for (String s : photoList) {
                    mPathLoads.add(s);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError() {

            }
        };
    }

    /**
     * 检查是否符合条件.
     */
    private void checkFeedBack() {
        mContent = mTextEt.getText().toString().trim();
        if (TextUtils.isEmpty(mContent)) {
            ToastUtil.showShort("内容不能为空");
        } else {
            showProgressDialog("正在提交中...");
            // The counter and address list are reset so responses from an earlier attempt don't
            // count toward this one.
            uploadNum = 0;
            uploadUrls.clear();
            if (mPathLoads.size() == 0) {
                // With no pictures, the feedback is posted at once with all three addresses empty.
                commitFeedBack(mContent, "", "", "");
            } else {
                for (String path : mPathLoads) {
                    File f = new File(path);
                    // The limit is 204800 bytes. Larger files are compressed and uploaded from a
                    // new thread, smaller ones are uploaded directly, so responses can arrive in
                    // any order.
                    if (f.length() > 200 * 1024) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                compressBmpToFile(path);
                            }
                        }).start();
                    } else {
                        uploadAvatar(path);
                    }
                }
            }
        }
    }

    /**
     * 压缩图片
     *
     * @param path 本地地址
     */
    public void compressBmpToFile(String path) {
        Bitmap bmp = BitmapFactory.decodeFile(path);
        // The compressed copy goes into the temp folder under a name built from the current time
        // in milliseconds, and the original file is left untouched.
        String tempPath = PathUtil.getTempPath();
        String imagePath = tempPath + "/" + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 95;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Quality steps down by 5 from 95 until the output is at most 200 KB by integer KB, e.g.
        // 95, 90, 85 until it fits. It stops at 0, the lowest quality, even if still too large.
        while ((baos.toByteArray().length / 1024) > 200 && options > 0) {
            baos.reset();
            options -= 5;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        try {
            // The compressed bytes are written out, and that new file, not the original, is the
            // one uploaded.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
            // The bitmap is released once its bytes sit in baos; on an exception it is released
            // too, but no upload is made.
            bmp.recycle();
            uploadAvatar(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            bmp.recycle();
        }
    }

    /**
     * uploadNum counts successful upload responses. uploadUrls holds the first address from each
     * response, in the order the responses arrive.
     */
    int uploadNum = 0;
    List<String> uploadUrls = new ArrayList<>();

    private void uploadAvatar(String path) {
        requestNet(RetrofitHelper.uploadImg(path), new OnCallLisetener<UploadBean>() {
            @Override
            public void onSuccess(UploadBean uploadBean) {
                // A code of "1" marks a successful upload.
                if (uploadBean != null && "1".equals(uploadBean.code)) {
                    if (uploadBean.list != null && uploadBean.list.size() > 0) {
                        uploadUrls.add(uploadBean.list.get(0));
                    }
                    // Every picture has come back: empty slots stand for the missing addresses.
                    if (++uploadNum == mPathLoads.size()) {
                        // Padding to three slots keeps get(0) to get(2) in range. For example, two
                        // pictures returning a and b give [a, b, ""], which leads to
                        // commitFeedBack(content, a, b, "").
                        while (uploadUrls.size() < 3) {
                            uploadUrls.add("");
                        }
                        commitFeedBack(mContent, uploadUrls.get(0), uploadUrls.get(1), uploadUrls.get(2));
                    }
                } else {
                    // On a failed response the dialog is hidden and the counter is not advanced,
                    // so this attempt never reaches commitFeedBack.
                    hideProgressDialog();
                    if (uploadBean != null) {
                        showLoginExpires(uploadBean.msg);
                    } else {
                        ToastUtil.showShort("请求失败");
                    }
                }
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                ToastUtil.showShort("请求失败");
            }
        });
    }

    private void commitFeedBack(String content, String url1, String url2, String url3) {
        submitFeedBackNet(content, url1, url2, url3);
    }


    private void submitFeedBackNet(String content, String url1, String url2, String url3) {
        showProgressDialog("正在提交");
        // The body holds the user id, the text and the three addresses, serialized to JSON. The
        // token travels as a separate argument.
        PostBean postBean = new PostBean();
        postBean.userId = BaseApplication.getInstance().getUserId_2();
        postBean.content = content;
        postBean.url1 = url1;
        postBean.url2 = url2;
        postBean.url3 = url3;
        RequestBody requestBody = JsonUtil.objectToJson(postBean);
        Observable<FeedbackBean> observable = RetrofitHelper.getBaseApi().
                userFeedBackImgUploadNet(BaseApplication.getInstance().getToken(), requestBody);
        requestNet(observable, new OnCallLisetener<FeedbackBean>() {
            @Override
            public void onSuccess(FeedbackBean feedbackBean) {
                hideProgressDialog();
                if (feedbackBean != null) {
                    // Only code "1" closes the screen; any other code passes the server's message
                    // to showLoginExpires.
                    if ("1".equals(feedbackBean.code)) {
                        ToastUtil.showShort("提交成功");
                        finish();
                    } else {
                        showLoginExpires(feedbackBean.msg);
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
}
