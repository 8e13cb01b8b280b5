/*
 * Declares the backend's HTTP endpoints for Retrofit, which turns each method into a request whose
 * reply Gson parses into the declared type and hands back as an RxJava 2 Observable. Most calls
 * identify the user with uid and token headers, but login, registration, code sending, searching
 * and the config lookups send neither. Relative paths resolve against the base URL, paths starting
 * with "/" replace its path part, and @Url methods take a full address instead. Form posts carry
 * @Field values in the body, while @Query values go into the URL even on POST.
 */
package com.welbebex.mocha.http;

import com.welbebex.mocha.component.contract.http.ContractModel;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.http.response.EpidemicResponse;
import com.welbebex.mocha.http.response.FatherResponse;
import com.welbebex.mocha.pro.entity.BannerResponse;
import com.welbebex.mocha.pro.entity.BillingInfo;
import com.welbebex.mocha.pro.entity.BorrowInfo;
import com.welbebex.mocha.pro.entity.BorrowOneInfo;
import com.welbebex.mocha.pro.entity.ChargeInfo;
import com.welbebex.mocha.pro.entity.CircleBalanceInfo;
import com.welbebex.mocha.pro.entity.CircleNumber;
import com.welbebex.mocha.pro.entity.CountryInfo;
import com.welbebex.mocha.pro.entity.CouponsInfo;
import com.welbebex.mocha.pro.entity.CurrentOrderInfo;
import com.welbebex.mocha.pro.entity.FileUpdateInfo;
import com.welbebex.mocha.pro.entity.HasBankInfo;
import com.welbebex.mocha.pro.entity.HomeListInfo;
import com.welbebex.mocha.pro.entity.LanguageInfo;
import com.welbebex.mocha.pro.entity.MerchantDetailInfo;
import com.welbebex.mocha.pro.entity.NewsInfo;
import com.welbebex.mocha.pro.entity.NewsListInfo;
import com.welbebex.mocha.pro.entity.NewsReadStatusInfo;
import com.welbebex.mocha.pro.entity.PointInfo;
import com.welbebex.mocha.pro.entity.ProfileInfo;
import com.welbebex.mocha.pro.entity.PromotionInfo;
import com.welbebex.mocha.pro.entity.QueryBorrowOneInfo;
import com.welbebex.mocha.pro.entity.RecordMoneyInfo;
import com.welbebex.mocha.pro.entity.RegisterCheckInfo;
import com.welbebex.mocha.pro.entity.RewardResponse;
import com.welbebex.mocha.pro.entity.SearchHomeInfo;
import com.welbebex.mocha.pro.entity.SystemConfig;
import com.welbebex.mocha.pro.entity.UseCouponResponse;
import com.welbebex.mocha.pro.entity.UserChargeInfo;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.entity.VerificationCodeInfo;
import com.welbebex.mocha.pro.entity.WalletInfo;
import com.welbebex.mocha.pro.function.entity.QuestionnaireEntity;
import com.welbebex.mocha.pro.function.entity.QuestionnaireSubmitEntity;
import com.welbebex.mocha.pro.pay.entity.PaymentAuthResponse;
import com.welbebex.mocha.pro.pay.entity.PaymentMethodBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BackendApi {
    // 查询币充值 basic config
    @GET("japan_api/systemController/getCharge")
    Observable<ChargeInfo> getCharge();

    /**
     * Searches devices by name around a point. It sends no uid or token headers, so the request
     * carries no user identity. lat, lng and distance are primitives and are always present in the
     * query string. For example, 35.5, 139.7, "cafe", 500 produces
     * lat=35.5&lng=139.7&name=cafe&distance=500. A null name drops only the name parameter.
     */
    @GET("japan_api/deviceController/getHomeListByName")
    Observable<SearchHomeInfo> searchHomeByName(
            @Query("lat") double lat,
            @Query("lng") double lng,
            @Query("name") String name,
            @Query("distance") long distance);

    // 商家详情
    @GET("japan_api/mallController/getShopDetail")
    Observable<MerchantDetailInfo> getShopDetail(@Query("id") int id);
    // 该手机号是否注册
    @POST("japan_api/onepay/tpa/hasRegByPhone")
    Observable<RegisterCheckInfo> hasRegisteredByPhone(@Query("phone") String phone);
    // 验证手机和验证码
    @POST("japan_api/onepay/tpa/rightPhoneAndCode")
    Observable<RegisterCheckInfo> verifyPhoneAndCode(@Query("phone") String phone,
                                            @Query("used_to") int usedTo,
                                            @Query("code") String code);
    // 获取用户资料
    @GET("japan_api/personController/getProfile")
    Observable<ProfileInfo> getProfile(@Header("uid") String uid,
                              @Header("token") String token);

    // 阅读消息
    @FormUrlEncoded
    @POST("japan_api/personController/readMsg")
    Observable<BaseResponse> readMessage(@Header("uid") String uid,
                                @Header("token") String token,
                                @Field("type") int type);

    // 圈子设置余额
    @FormUrlEncoded
    @POST("japan_api/circleController/setCircleBalance")
    Observable<BaseResponse> setCircleBalance(@Header("uid") String uid,
                                     @Header("token") String token,
                                     @Field("qid") int qid,
                                     @Field("balance") int balance);

    // 新闻列表
    @GET("japan_api/news/list")
    Observable<NewsListInfo> getNewsList(@Header("uid") String uid,
                                @Header("token") String token,
                                @Query("currentPage") int page,
                                @Query("pageSize") int pageSize,
                                @Query("newsType") String type);

    // 获取签到状态
    @GET("japan_api/userController/getSign")
    Observable<RewardResponse> getSign(@Header("token") String token,
                              @Header("uid") String uid,
                              @Query("type") int type,
                              @Query("timestamp") long timestamp);

    // 发送意见
    @FormUrlEncoded
    @POST("japan_api/systemController/feedback")
    Observable<CouponsInfo> submitFeedback(@Header("uid") String uid,
                                  @Header("token") String token,
                                  @Field("content") String content);

    // 使用促销码
    @FormUrlEncoded
    @POST("japan_api/promoController/usePromoCode")
    Observable<BaseResponse> usePromoCode(@Header("uid") String uid,
                                 @Header("token") String token,
                                 @Field("orderNo") String orderNo,
                                 @Field("promoCode") String promoCode);

    // 绑定手机号
    @FormUrlEncoded
    @POST("japan_api/userController/bindPhone")
    Observable<BaseResponse> bindPhone(@Header("uid") String uid,
                              @Header("token") String token,
                              @Field("phone") String phone,
                              @Field("pwd") String pwd,
                              @Field("code") String code,
                              @Field("pCode") String pCode);

    // 用户修改信息
    @FormUrlEncoded
    @POST("japan_api/personController/uptProfile")
    Observable<BaseResponse> updateProfile(@Header("uid") String uid,
                                  @Header("token") String token,
                                  @FieldMap Map<String, String> data);

    // 上传图片
    @Multipart
    @POST("japan_api/personController/uploadImage")
    Observable<FileUpdateInfo> uploadImage(@Header("uid") String uid,
                                  @Header("token") String token,
                                  @Part MultipartBody.Part imagePart);

    // 提交问卷调查
    @Multipart
    @POST("japan_api/question/sub")
    Observable<QuestionnaireSubmitEntity> submitQuestionnaire(@Header("token") String token,
                                                      @PartMap Map<String, RequestBody> formData);

    // 用户注册
    @FormUrlEncoded
    @POST("japan_api/userController/userRegister")
    Observable<BaseResponse> registerUser(@FieldMap Map<String, String> data);

    // 用户获取国家
    @GET("japan_api/systemController/getCountry")
    Observable<CountryInfo> getCountry();

    // 获取系统配置
    @GET("japan_api/systemController/getSystemConfig")
    Observable<SystemConfig> getSystemConfig(@Query("type") int type);

    // 下载文件
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    // 查询用户币余额
    @GET("japan_api/walletController/queryWallet")
    Observable<WalletInfo> getWallet(@Header("uid") String uid,
                            @Header("token") String token);

    // 查询借用列表
    @GET("japan_api/personController/queryBorrow")
    Observable<BorrowInfo> getBorrowList(@Header("uid") String uid,
                                @Header("token") String token,
                                @Query("page") int page);

    // 使用优惠券
    @GET("japan_api/mallController/useCouponNew")
    Observable<UseCouponResponse> useCoupon(@Header("uid") String uid,
                                   @Header("token") String token,
                                   @Query("type") int type,
                                   @Query("coupon_id") int couponId);

    // 优惠详情
    @GET("japan_api/promoController/getPromoDetail")
    Observable<PromotionInfo> getPromoDetail(@Header("uid") String uid,
                                    @Header("token") String token,
                                    @Query("promoId") String promoId);

    // 用户修改密码
    @FormUrlEncoded
    @POST("japan_api/userController/uptPwd")
    Observable<BaseResponse> updatePassword(@Header("uid") String uid,
                                   @Header("token") String token,
                                   @Field("opwd") String oldPwd,
                                   @Field("npwd") String newPwd);

    // 获取用户优惠券
    @GET("japan_api/personController/myCoupon")
    Observable<CouponsInfo> getMyCoupons(@Header("uid") String uid,
                                @Header("token") String token,
                                @QueryMap Map<String, String> params);

    // 根据账号查询用户信息
    @GET("japan_api/personController/getProfileByAccount")
    Observable<ProfileInfo> getProfileByAccount(@Header("uid") String uid,
                                       @Header("token") String token,
                                       @Query("phone") String phone);

    // 使用Multipart格式发送图片
    @Multipart
    @POST("japan_api/personController/uploadImageFile")
    Observable<FileUpdateInfo> uploadImageFile(@Header("uid") String uid,
                                      @Header("token") String token,
                                      @Part MultipartBody.Part imagePart);

    // 发送 Firebase 多部分消息
    @Multipart
    @POST("japan_api/mes/firebase")
    Observable<BaseResponse> sendFirebaseMessage(@Header("token") String token,
                                        @PartMap Map<String, RequestBody> formData);

    // 发送验证码
    @GET("japan_api/userController/phoneCode")
    Observable<VerificationCodeInfo> sendVerificationCode(@QueryMap Map<String, String> params);

    // 获取系统语言
    @GET("japan_api/systemController/getSystemLanguage")
    Observable<LanguageInfo> getSystemLanguage();

    // 疫情信息
    @GET
    Observable<EpidemicResponse> fetchEpidemicInfo(@Url String url);

    // 消息阅读信息
    @GET("japan_api/personController/getReadStatus")
    Observable<NewsReadStatusInfo> getReadStatus(@Header("uid") String uid,
                                        @Header("token") String token);

    // 删除圈子联系人信息
    @FormUrlEncoded
    @POST("japan_api/circleController/deleteCircleNumber")
    Observable<BaseResponse> deleteCircleNumber(@Header("uid") String uid,
                                       @Header("token") String token,
                                       @Field("qid") int qid);

    // 查询积分流水记录
    @GET("japan_api/walletController/queryRecordPoint")
    Observable<PointInfo> getPointRecords(@Header("uid") String uid,
                                 @Header("token") String token,
                                 @Query("page") int page,
                                 @Query("size") int size);

    // 新增圈子联系人
    @FormUrlEncoded
    @POST("japan_api/circleController/addCircleNumber")
    Observable<CircleNumber> addCircleNumber(@Header("uid") String uid,
                                    @Header("token") String token,
                                    @Field("phone") String phone,
                                    @Field("relat") String relat);

    // 查询圈子余额
    @GET("japan_api/circleController/getCircleBalance")
    Observable<CircleBalanceInfo> getCircleBalance(@Header("uid") String uid,
                                          @Header("token") String token,
                                          @QueryMap Map<String, String> params);

    // 用户登录
    @FormUrlEncoded
    @POST("japan_api/userController/login")
    Observable<UserInfo> login(@FieldMap Map<String, String> data);

    // 获取合同版本信息
    @GET("japan_api/userController/contractVersion")
    Observable<ContractModel> getContractVersion();

    // 用户登出
    @POST("japan_api/userController/logout")
    Observable<BaseResponse> logout(@Header("uid") String uid,
                           @Header("token") String token);

    // 查询圈子记录
    @GET("japan_api/circleController/getCircleRecord")
    Observable<RecordMoneyInfo> getCircleRecord(@Header("uid") String uid,
                                       @Header("token") String token,
                                       @Query("qid") int qid);

    // 解除授权支付账户
    @FormUrlEncoded
    @POST("/japan_api/pay/deauthorize")
    Observable<BaseResponse> deauthorizePaymentMethod(@Header("token") String token,
                                            @Header("uid") String uid,
                                            @Field("id") int id,
                                            @Field("paymentMethod") int paymentMethod);

    // 绑定银行卡
    @FormUrlEncoded
    @POST("japan_api/walletController/bindBankSafety")
    Observable<BaseResponse> bindBankCard(@Header("uid") String uid,
                                 @Header("token") String token,
                                 @Field("bm") String bm);

    // 上报盒子异常
    @GET("japan_api/deviceController/errorDevice")
    Observable<BaseResponse> reportDeviceError(@Header("uid") String uid,
                                      @Header("token") String token,
                                      @Query("orderno") String orderNo,
                                      @Query("sno") String serialNo);

    // 提现
    @FormUrlEncoded
    @POST("japan_api/walletController/withdraws")
    Observable<BaseResponse> withdraw(@Header("uid") String uid,
                             @Header("token") String token,
                             @FieldMap Map<String, String> params);

    // 用户重置密码
    @FormUrlEncoded
    @POST("japan_api/userController/resetPwd")
    Observable<BaseResponse> resetPassword(@FieldMap Map<String, String> data);

    // 查询横幅
    @GET("japan_api/systemController/banners")
    Observable<BannerResponse> getBanners();

    // 查询促销活动
    @GET("japan_api/promoController/getPromoList")
    Observable<NewsInfo> getPromoList(@Header("uid") String uid,
                             @Header("token") String token);

    /**
     * Posts amount as a form field in the body with the user's uid and token headers. As an int it
     * is always present, so 0 is sent as amount=0 and never dropped. The path has no leading "/",
     * so it is appended to the base URL's path, and the reply parses as a plain BaseResponse.
     */
    @FormUrlEncoded
    @POST("japan_api/userController/setPayAmount")
    Observable<BaseResponse> setPayAmount(@Header("uid") String uid,
                                @Header("token") String token,
                                @Field("amount") int amount);

    // 授权支付账户
    @FormUrlEncoded
    @POST("/japan_api/pay/authorize")
    Observable<PaymentAuthResponse> authorizePaymentMethod(@Header("token") String token,
                                                 @Header("uid") String uid,
                                                 @Header("client") int client,
                                                 @Field("paymentMethod") int paymentMethod);

    // 查询订单详情
    @GET("japan_api/walletController/queryOrderDetail")
    Observable<BillingInfo> getOrderDetail(@Header("uid") String uid,
                                  @Header("token") String token,
                                  @Query("orderno") String orderNo);

    // 绑定开放ID
    @FormUrlEncoded
    @POST("japan_api/userController/bindOpenId")
    Observable<BaseResponse> bindOpenId(@Header("uid") String uid,
                               @Header("token") String token,
                               @Field("open_type") String openType,
                               @Field("open_id") String openId);

    // 上报盒子损坏
    @FormUrlEncoded
    @POST("japan_api/deviceController/reportDamage")
    Observable<BaseResponse> reportDamage(@Header("uid") String uid,
                                 @Header("token") String token,
                                 @FieldMap Map<String, String> params);

    // 查询首页列表
    @GET("japan_api/deviceController/getHomeList")
    Observable<HomeListInfo> getHomeList(@QueryMap Map<String, String> params);

    // 查询圈子联系人信息
    @GET("japan_api/circleController/getCircleNumber")
    Observable<CircleNumber> getCircleNumber(@Header("uid") String uid,
                                    @Header("token") String token);

    // 查询可用的支付方式
    @GET("/japan_api/pay/getUsablePaymentMethod")
    Observable<PaymentMethodBean> getUsablePaymentMethods(@Header("token") String token,
                                                @Header("uid") String uid,
                                                @Header("client") int client);

    // 上报设备丢失
    @GET("japan_api/deviceController/lostDevice")
    Observable<UserChargeInfo> reportDeviceLost(@Header("uid") String uid,
                                       @Header("token") String token,
                                       @Query("orderno") String orderNo);

    // 单借盒子
    @GET("japan_api/deviceController/borrowOne")
    Observable<BorrowOneInfo> borrowDevice(@Header("uid") String uid,
                                  @Header("token") String token,
                                  @Query("sno") String serialNo,
                                  @Header("client") String client);

    // 提交支付
    @Multipart
    @POST("/japan_api/pay/payment")
    Observable<BaseResponse> submitPayment(@Header("token") String token,
                                  @Header("uid") String uid,
                                  @PartMap Map<String, RequestBody> formData);

    // 分页查询首页列表
    @GET("japan_api/deviceController/getHomeListPage")
    Observable<HomeListInfo> getHomeListPage(@QueryMap Map<String, String> params);

    // 查询当前借用订单信息
    @GET("japan_api/deviceController/queryTime")
    Observable<CurrentOrderInfo> getCurrentOrder(@Header("uid") String uid,
                                        @Header("token") String token);

    // 设置默认支付方式
    @FormUrlEncoded
    @POST("/japan_api/pay/setDefaultPaymentMethod")
    Observable<BaseResponse> setDefaultPaymentMethod(@Header("token") String token,
                                           @Header("uid") String uid,
                                           @Field("id") int id);

    // 用户不检查修改密码
    @FormUrlEncoded
    @POST("japan_api/userController/uptPwdNoCheck")
    Observable<BaseResponse> updatePasswordNoCheck(@Header("uid") String uid,
                                         @Header("token") String token,
                                         @Field("npwd") String newPassword);

    // 自动登录
    @FormUrlEncoded
    @POST("japan_api/userController/autoLogin")
    Observable<UserInfo> autoLogin(@FieldMap Map<String, String> params);

    // 查询圈子父账号
    @GET("japan_api/circleController/getCircleFather")
    Observable<FatherResponse> getCircleFather(@Header("uid") String uid,
                                      @Header("token") String token);

    // 查询借用详情
    @GET("japan_api/personController/queryBorrowOne")
    Observable<QueryBorrowOneInfo> getBorrowOne(@Header("uid") String uid,
                                       @Header("token") String token,
                                       @Query("orderno") String orderNo);

    // 同意条款
    @POST("japan_api/userController/agreeTerms")
    Observable<BaseResponse> agreeTerms(@Header("uid") String uid,
                               @Header("token") String token);

    // 短信登录
    @POST("japan_api/userController/loginSms")
    Observable<UserInfo> loginBySms(@Query("code") String code,
                          @Query("pCode") String pCode,
                          @Query("phone") String phone);

    // 打开问卷调查
    @POST("japan_api/question/open")
    Observable<QuestionnaireEntity> openQuestionnaire(@Header("token") String token,
                                              @Query("fno") String fno);

    // 查询银行卡绑定状态
    @GET("/japan_api/walletController/binding")
    Observable<HasBankInfo> getBankBinding(@Header("token") String token,
                                  @Header("uid") String uid);
}
