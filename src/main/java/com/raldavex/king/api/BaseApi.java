/*
 * Declares the app's business endpoints as a Retrofit interface. Each method is a POST whose
 * relative path is resolved against the api_host base URL that RetrofitHelper.getBaseApi() binds
 * it to. The reply is parsed by Gson into the named bean and delivered as an RxJava 2 Observable,
 * which sends nothing until subscribed; BaseActivity.requestNet subscribes on the io scheduler.
 * Every method but uploadImgNet takes a JSON RequestBody, normally built with
 * JsonUtil.objectToJson. All but four send the session token in a "token" header; loginNet,
 * getCaptchaNet, getDownAddressNet and getSysTimeNet go without it and need no stored token.
 */
package com.raldavex.king.api;

import com.raldavex.king.bean.BannerBean;
import com.raldavex.king.bean.BaseNetBean;
import com.raldavex.king.bean.CanOutMoneyBean;
import com.raldavex.king.bean.DownBean;
import com.raldavex.king.bean.FeedbackBean;
import com.raldavex.king.bean.FreeBean;
import com.raldavex.king.bean.FreeQuestionBean;
import com.raldavex.king.bean.InvitationCodeBean;
import com.raldavex.king.bean.InviteFreeBean;
import com.raldavex.king.bean.MemberCountBean;
import com.raldavex.king.bean.MsgBean;
import com.raldavex.king.bean.MsgNoReadBean;
import com.raldavex.king.bean.PriceInfoBean;
import com.raldavex.king.bean.RankingBean;
import com.raldavex.king.bean.SubmitBean;
import com.raldavex.king.bean.SysTimeBean;
import com.raldavex.king.bean.UploadBean;
import com.raldavex.king.bean.UserBean;
import com.raldavex.king.bean.VipBean;
import com.raldavex.king.bean.VipQuestionBean;
import com.raldavex.king.bean.WechatBindBean;
import com.raldavex.king.bean.WeixinPayPreBean;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 业务接口 (JSON body, token header)
 */
public interface BaseApi {

    /********************************** 用户 **********************************/

    @POST("user/login")
    Observable<UserBean> loginNet(@Body RequestBody body);

    /**
     * Sent without a token header: the phone login screen asks for a captcha before any token is
     * stored.
     */
    @POST("user/captcha")
    Observable<BaseNetBean> getCaptchaNet(@Body RequestBody body);

    @POST("user/updateMobile")
    Observable<BaseNetBean> updateMobileNet(@Header("token") String token, @Body RequestBody body);

    /**
     * Unlike the other user update calls, its reply is parsed as WechatBindBean, not the plain
     * BaseNetBean.
     */
    @POST("user/updateWxIds")
    Observable<WechatBindBean> updateWxIdsNet(@Header("token") String token, @Body RequestBody body);

    @POST("user/updateInfo")
    Observable<BaseNetBean> updateUserInfoNet(@Header("token") String token, @Body RequestBody body);

    @Multipart
    @POST("user/uploadImg")
    Observable<UploadBean> uploadImgNet(@Header("token") String token, @Part MultipartBody.Part file);

    @POST("user/settings")
    Observable<BaseNetBean> setUserSettingsNet(@Header("token") String token, @Body RequestBody body);

    @POST("user/invitationCode")
    Observable<InvitationCodeBean> onSubmitInvitationCodeNet(@Header("token") String token, @Body RequestBody body);

    @POST("user/inviteFree")
    Observable<InviteFreeBean> getInviteFreeNet(@Header("token") String token, @Body RequestBody body);

    /**
     * Despite the method name, this takes a JSON body like the rest; only uploadImgNet sends a
     * file part.
     */
    @POST("user/feedback")
    Observable<FeedbackBean> userFeedBackImgUploadNet(@Header("token") String token, @Body RequestBody body);

    @POST("user/useReviveCard")
    Observable<BaseNetBean> useReviveCardNet(@Header("token") String token, @Body RequestBody body);

    /********************************** 钱包 **********************************/

    @POST("wallet/canOutMoney")
    Observable<CanOutMoneyBean> canOutMoneyNet(@Header("token") String token, @Body RequestBody body);

    @POST("wallet/withdraw")
    Observable<BaseNetBean> onWithdrawMoneyNet(@Header("token") String token, @Body RequestBody body);

    @POST("pay/priceInfo")
    Observable<PriceInfoBean> getPriceInfoNet(@Header("token") String token, @Body RequestBody body);

    /**
     * buyVip and buyCoin share WeixinPayPreBean as their reply type, so one handler type serves
     * both purchases.
     */
    @POST("pay/buyVip")
    Observable<WeixinPayPreBean> buyVipNet(@Header("token") String token, @Body RequestBody body);

    @POST("pay/buyCoin")
    Observable<WeixinPayPreBean> buyCoinNet(@Header("token") String token, @Body RequestBody body);

    /********************************** 消息 **********************************/

    @POST("msg/noReadCount")
    Observable<MsgNoReadBean> getNoReadMsgCountNet(@Header("token") String token, @Body RequestBody body);

    @POST("msg/list")
    Observable<MsgBean> getMsgListNet(@Header("token") String token, @Body RequestBody body);

    /********************************** 应用 **********************************/

    @POST("app/downAddress")
    Observable<DownBean> getDownAddressNet(@Body RequestBody body);

    /**
     * Like app/downAddress above, sent without a token header.
     */
    @POST("app/sysTime")
    Observable<SysTimeBean> getSysTimeNet(@Body RequestBody body);

    @POST("app/banner")
    Observable<BannerBean> getBannerNet(@Header("token") String token, @Body RequestBody body);

    /********************************** 答题 **********************************/

    @POST("quiz/free")
    Observable<FreeBean> getFreeNet(@Header("token") String token, @Body RequestBody body);

    /**
     * The apply calls (this one and quiz/vip/apply) reply with the shared BaseNetBean only, while
     * the fetch calls beside them return typed beans.
     */
    @POST("quiz/free/apply")
    Observable<BaseNetBean> applyFreeDT(@Header("token") String token, @Body RequestBody body);

    @POST("quiz/free/questions")
    Observable<FreeQuestionBean> getFreeDTTMListNet_v2(@Header("token") String token, @Body RequestBody body);

    @POST("quiz/vip")
    Observable<VipBean> getVipNet(@Header("token") String token, @Body RequestBody body);

    @POST("quiz/vip/apply")
    Observable<BaseNetBean> applyVipDTNet(@Header("token") String token, @Body RequestBody body);

    @POST("quiz/vip/questions")
    Observable<VipQuestionBean> getVipDTTMList(@Header("token") String token, @Body RequestBody body);

    @POST("quiz/memberCount")
    Observable<MemberCountBean> getMemberCountsNet(@Header("token") String token, @Body RequestBody body);

    @POST("quiz/submit")
    Observable<SubmitBean> addUserAnswers_v2(@Header("token") String token, @Body RequestBody body);

    @POST("ranking/today")
    Observable<RankingBean> getTodaySortListNet(@Header("token") String token, @Body RequestBody body);
}
