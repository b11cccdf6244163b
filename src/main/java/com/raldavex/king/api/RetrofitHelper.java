/*
 * Builds and caches the Retrofit proxies the app uses: one BaseApi bound to the api_host string
 * resource and one WeixinLoginApi bound to wechat_api_host, each created on first request. Both
 * share one OkHttpClient with 15-second connect, read and write timeouts, Gson for bodies and the
 * RxJava 2 adapter, so calls come back as Observables. uploadImg wraps a file path into the
 * multipart part that BaseApi.uploadImgNet expects and attaches the stored token.
 */
package com.raldavex.king.api;

import com.raldavex.king.R;
import com.raldavex.king.base.BaseApplication;
import com.raldavex.king.bean.UploadBean;

import io.reactivex.Observable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求
 */
public class RetrofitHelper {

    /**
     * Created lazily by getOkHttpClient, which is reached only through the synchronized getters,
     * so the class lock also covers its null check.
     */
    private static OkHttpClient mOkHttpClient;
    private static BaseApi mBaseApi;
    private static WeixinLoginApi mWeixinLoginApi;

    private RetrofitHelper() {
    }

    /**
     * 业务接口
     */
    public static synchronized BaseApi getBaseApi() {
        // The base URL is read from resources through BaseApplication, so this needs the
        // Application's onCreate to have run; the proxy is then reused for the life of the
        // process.
        if (mBaseApi == null) {
            String host = BaseApplication.getInstance().getString(R.string.api_host);
            mBaseApi = createRetrofit(host).create(BaseApi.class);
        }
        return mBaseApi;
    }

    /**
     * 微信授权登录接口
     */
    public static synchronized WeixinLoginApi getWeixinLoginApi() {
        if (mWeixinLoginApi == null) {
            String host = BaseApplication.getInstance().getString(R.string.wechat_api_host);
            mWeixinLoginApi = createRetrofit(host).create(WeixinLoginApi.class);
        }
        return mWeixinLoginApi;
    }

    /**
     * 上传一张图片
     */
    public static Observable<UploadBean> uploadImg(String path) {
        File file = new File(path);
        // The file is not read here; OkHttp streams it when the request is written, so a bad path
        // shows up as an error after subscription, not as an exception from this method.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        // The filename is the last path segment, e.g. "/sdcard/a/b.jpg" is sent as "b.jpg".
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        return getBaseApi().uploadImgNet(BaseApplication.getInstance().getToken(), part);
    }

    private static Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return mOkHttpClient;
    }
}
