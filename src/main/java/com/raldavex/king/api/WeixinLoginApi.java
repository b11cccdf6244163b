/*
 * Retrofit interface for the WeChat OAuth endpoints, resolved against the wechat_api_host base
 * URL. One GET exchanges the authorization code for tokens, a second refreshes them, and a third
 * fetches the user's profile with an access token and openid. LoginActivity chains them in that
 * order.
 */
package com.raldavex.king.api;

import com.raldavex.king.bean.weixin.AccessTokenBean;
import com.raldavex.king.bean.weixin.RefreshTokenBean;
import com.raldavex.king.bean.weixin.WeixinInfoBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 微信授权登录接口
 */
public interface WeixinLoginApi {

    @GET("sns/oauth2/access_token")
    Observable<AccessTokenBean> accessTokenUrl(@Query("appid") String appid, @Query("secret") String secret,
                                               @Query("code") String code, @Query("grant_type") String grant_type);

    @GET("sns/oauth2/refresh_token")
    Observable<RefreshTokenBean> refreshTokenUrl(@Query("appid") String appid, @Query("refresh_token") String refresh_token,
                                                 @Query("grant_type") String grant_type);

    @GET("sns/userinfo")
    Observable<WeixinInfoBean> getWeixinInfoByToken(@Query("access_token") String access_token, @Query("openid") String openid);
}
