/*
 * Builds and sends the SDK's HTTP requests to the backend. Most request methods start from the
 * fresh map that getHeadInfo fills with channel, game and device fields. They merge
 * request-specific values over that map and hand it, with an endpoint and a response class, to
 * ApiClient, which reports back through the ApiCallBack. Request objects are flattened by
 * reflection over their public fields in bean2Map or bean2List. The questionnaire and downtime
 * calls do not use the shared map.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new;

import android.content.Context;

import com.welrivel.os.qx_os_base_sdk.common.abs.CommonParams;
import com.welrivel.os.qx_os_base_sdk.common.api_new.request.BindOtherLoingParams;
import com.welrivel.os.qx_os_base_sdk.common.api_new.request.HeartbeatParams;
import com.welrivel.os.qx_os_base_sdk.common.api_new.request.InitParams;
import com.welrivel.os.qx_os_base_sdk.common.api_new.request.LoginParams;
import com.welrivel.os.qx_os_base_sdk.common.api_new.request.OrderParams;
import com.welrivel.os.qx_os_base_sdk.common.api_new.request.SubmitDataParams;
import com.welrivel.os.qx_os_base_sdk.common.api_new.request.SupportQuestionPararms;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.BasePostResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.DowntimeResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.InitResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.IsSupportQuestionnaireResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.LoginResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.SubmitDataResponse;
import com.welrivel.os.qx_os_base_sdk.common.bean.IOrder;
import com.welrivel.os.qx_os_base_sdk.common.bean.IResponse;
import com.welrivel.os.qx_os_base_sdk.common.bean.OrderStatus;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AssetUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.LanguageUtils;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ManifestUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.PhoneInfo;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiManager {

    /**
     * Every request builder catches its own exceptions and logs them. A failure before the post,
     * such as a null commonAbs, fails init and login through their callbacks; the other requests
     * never invoke the callback.
     */
    public static void initNaf(ICommonInterface commonAbs, InitParams initParams, ApiCallBack<InitResponse> callBack) {
        try {
            // The channel fields come from commonAbs, so a null commonAbs throws here and ends in
            // the catch below.
            Map<String, String> headInfo = getHeadInfo(commonAbs.getChannelName(),
                    commonAbs.getChannelId(), commonAbs.getChannelVersion());
            // Request params are merged after the base fields, so any key present in both ends up
            // with the request's value, because putAll replaces existing entries.
            if (initParams != null && initParams.getParams() != null && !initParams.getParams().isEmpty()) {
                headInfo.putAll(initParams.getParams());
            }
            // ApiClient posts the merged map to the init endpoint and parses the reply as
            // InitResponse for the callback.
            ApiClient.postNafCommonApi(Api.BASIC_URL_INIT_SDK, headInfo, InitResponse.class, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
            // The callback receives null rather than a response object, so it must handle null as
            // the failure case.
            callBack.onFinish(null);
        }
    }

    public static void login(ICommonInterface commonAbs, LoginParams loginParams, ApiCallBack<LoginResponse> callBack) {
        try {
            Map<String, String> headInfo = getHeadInfo(commonAbs.getChannelName(),
                    commonAbs.getChannelId(), commonAbs.getChannelVersion());
            if (loginParams != null && loginParams.getParams() != null && !loginParams.getParams().isEmpty()) {
                headInfo.putAll(loginParams.getParams());
            }
            ApiClient.postNafCommonApi(Api.BASIC_URL_USER_LOGIN, headInfo, LoginResponse.class, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
            // Unlike initNaf, login reports a local failure as a real response with code -1 and
            // the exception text as msg.
            LoginResponse failed = new LoginResponse();
            failed.setCode(-1);
            failed.setMsg(e.toString());
            callBack.onFinish(failed);
        }
    }

    /**
     * clazz decides what the reply is parsed into, while the callback is typed IOrder, so the
     * class passed in must yield something usable as an IOrder.
     */
    public static void order(ICommonInterface commonAbs, OrderParams orderParams, Class<? extends IResponse> clazz, ApiCallBack<IOrder> callBack) {
        try {
            Map<String, String> headInfo = getHeadInfo(commonAbs.getChannelName(),
                    commonAbs.getChannelId(), commonAbs.getChannelVersion());
            // Only public String and Integer fields of orderParams are sent; a null orderParams
            // makes bean2Map throw, and the request is dropped after logging.
            Map<String, String> beanParams = bean2Map(orderParams);
            if (beanParams != null && !beanParams.isEmpty()) {
                headInfo.putAll(beanParams);
            }
            ApiClient.postNafCommonApi(Api.BASIC_URL_ORDER, headInfo, clazz, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
    }

    /**
     * Sends the same fields as order, but to the status query endpoint, and parses the reply as
     * OrderStatus.
     */
    public static void queryOrderStatus(ICommonInterface commonAbs, OrderParams orderParams, ApiCallBack<OrderStatus> callBack) {
        try {
            Map<String, String> headInfo = getHeadInfo(commonAbs.getChannelName(),
                    commonAbs.getChannelId(), commonAbs.getChannelVersion());
            Map<String, String> beanParams = bean2Map(orderParams);
            if (beanParams != null && !beanParams.isEmpty()) {
                headInfo.putAll(beanParams);
            }
            ApiClient.postNafCommonApi(Api.BASIC_URL_ORDER_QUERY, headInfo, OrderStatus.class, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
    }

    public static void submitData(ICommonInterface commonAbs, SubmitDataParams submitDataParams, int type, ApiCallBack<SubmitDataResponse> callBack) {
        // type 2, 3 or 4 picks one of three role endpoints; any other value leaves url as the
        // empty string, and the post still goes ahead with it.
        String url = "";
        switch (type) {
            case 2:
                url = Api.BASIC_URL_ROLD_ADD;
                break;
            case 3:
                url = Api.BASIC_URL_ROLD_LOGIN;
                break;
            case 4:
                url = Api.BASIC_URL_ROLD_LEVEL;
                break;
            default:
                break;
        }
        FLogger.e("naf_sdk", "submitData ===> !!!!!");
        try {
            Map<String, String> headInfo = getHeadInfo(commonAbs.getChannelName(),
                    commonAbs.getChannelId(), commonAbs.getChannelVersion());
            // The SubmitDataParams fields are merged over the base map the same way as in order.
            Map<String, String> beanParams = bean2Map(submitDataParams);
            if (beanParams != null && !beanParams.isEmpty()) {
                headInfo.putAll(beanParams);
            }
            ApiClient.postNafCommonApi(url, headInfo, SubmitDataResponse.class, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
    }

    /**
     * Takes the channel fields as plain arguments instead of reading them from an
     * ICommonInterface; otherwise it is built like order.
     */
    public static void bindOtherLoginAccout(BindOtherLoingParams bindOtherLoingParams, String channelName, int channelId, String channelVersion, ApiCallBack<BasePostResponse> callBack) {
        try {
            Map<String, String> headInfo = getHeadInfo(channelName, channelId, channelVersion);
            Map<String, String> beanParams = bean2Map(bindOtherLoingParams);
            if (beanParams != null && !beanParams.isEmpty()) {
                headInfo.putAll(beanParams);
            }
            ApiClient.postNafCommonApi(Api.BASIC_URL_BIND_OTHER_LOGIN, headInfo, BasePostResponse.class, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
    }

    /**
     * Issues a GET with no extra parameters and has no try/catch, so any exception thrown while
     * starting the request reaches the caller.
     */
    public static void getDowntime(ApiCallBack<DowntimeResponse> callBack) {
        ApiClient.getNafCommonApi(Api.BASIC_URL_DOWNTIME, null, DowntimeResponse.class, callBack);
    }

    public static void isSupportQuestionnaire(SupportQuestionPararms supportQuestionPararms, ApiCallBack<IsSupportQuestionnaireResponse> callBack) {
        try {
            // Uses a different ApiClient entry point and sends only the public String fields of
            // the params as name-value pairs, without any of the getHeadInfo fields.
            ApiClient.postKaiserCommonApi(Api.BASIC_URL_SUPPORT_QUESTIONNAIRE, bean2List(supportQuestionPararms),
                    IsSupportQuestionnaireResponse.class, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
    }

    public static void sendData2Heartbeat(HeartbeatParams params, ApiCallBack<BasePostResponse> callBack) {
        try {
            // Channel fields and user id come from HeartbeatParams itself, and the role fields
            // come from its nested getParams() object; if that object is null, the call throws and
            // the heartbeat is dropped after logging.
            Map<String, String> headInfo = getHeadInfo(params.getChannelName(), params.getChannelId(), params.getChannelVersion());
            headInfo.put("role_id", params.getParams().getRoleId());
            headInfo.put("role_name", params.getParams().getRoleName());
            // Numeric getters become strings through string concatenation. String getters are
            // stored as returned, so a null role name or guild name goes into the map as a null
            // value.
            headInfo.put("role_level", params.getParams().getRoleLevel() + "");
            headInfo.put("server_id", params.getParams().getServerId() + "");
            headInfo.put("server_name", params.getParams().getServerName());
            headInfo.put("vip_level", params.getParams().getVip() + "");
            headInfo.put("balance", params.getParams().getRemainCoinNum() + "");
            headInfo.put("guild_name", params.getParams().getPartyName());
            headInfo.put("guild_id", params.getParams().getPartyId() + "");
            headInfo.put("fighting", params.getParams().getPower() + "");
            // Milliseconds since the epoch, taken when the request is built.
            headInfo.put("time_stamp", String.valueOf(System.currentTimeMillis()));
            headInfo.put("user_id", params.getUserId());
            ApiClient.postNafCommonApi(Api.BASIC_URL_HEART_BEAT, headInfo, BasePostResponse.class, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
    }

    /**
     * Returns a new mutable HashMap on every call, so callers can add to it freely. Values come
     * from the SDK context, CommonParams, the manifest and PhoneInfo, and a getter that returns
     * null is stored as a null value.
     */
    public static Map<String, String> getHeadInfo(String channelName, int channelId, String channelVersion) {
        Context context = NafCommonSdk.getInstance().getContext();

        Map<String, String> baseInfoMap = new HashMap<String, String>();
        baseInfoMap.put("channel", channelName);//通道名称
        baseInfoMap.put("channel_id", String.valueOf(channelId));//渠道id

        baseInfoMap.put("platform_version", channelVersion);//渠道版本号
        baseInfoMap.put("game_id", CommonParams.getInstance().getNafGameId());//游戏ID
        baseInfoMap.put("game_name", CommonParams.getInstance().getNafGameName());//游戏名称
        baseInfoMap.put("from_id", CommonParams.getInstance().getNafPackageId());//游戏渠道ID
        baseInfoMap.put("version", "2.0");//SDK版本号
        baseInfoMap.put("version_int", "2");//SDK版本号
        baseInfoMap.put("game_version", ManifestUtil.getVersionName(context));//游戏版本号

        //设备信息
        baseInfoMap.put("imei", PhoneInfo.getInstance(context).IMEI);//IMEI
        baseInfoMap.put("mac", PhoneInfo.getInstance(context).mac);//mac地址
        baseInfoMap.put("deviceId", PhoneInfo.getInstance(context).deviceInfo);//设备信息
        baseInfoMap.put("utma", PhoneInfo.getInstance(context).utma);
        baseInfoMap.put("screen", PhoneInfo.getInstance(context).resolution);//屏幕信息

        baseInfoMap.put("model", PhoneInfo.model);//手机型号
        baseInfoMap.put("brand", PhoneInfo.brand);//品牌
        baseInfoMap.put("os", "1");//操作系统
        baseInfoMap.put("os_api", PhoneInfo.getInstance(context).androidLevel + "");//api等级
        baseInfoMap.put("os_version", PhoneInfo.getInstance(context).androidVersion);//系统版本
        baseInfoMap.put("simulator", PhoneInfo.getInstance(context).isEmulator);//模拟器
        baseInfoMap.put("isroot", PhoneInfo.getInstance(context).isRoot);//是否Root
        baseInfoMap.put("serial", PhoneInfo.getInstance(context).serial);//串号
        baseInfoMap.put("serial_number", PhoneInfo.getInstance(context).serialNumber);//序列号
        baseInfoMap.put("imsi", PhoneInfo.getInstance(context).IMSI);//IMSI
        baseInfoMap.put("android_id", PhoneInfo.getInstance(context).android_Id);
        baseInfoMap.put("net", PhoneInfo.getInstance(context).getNetWorkType());//网络信息
        baseInfoMap.put("operators", PhoneInfo.getInstance(context).operatCodeStr);//运营商
        baseInfoMap.put("location", PhoneInfo.getInstance(context).getLocation());//位置信息
        baseInfoMap.put("local_uuid", PhoneInfo.getInstance(context).uuidstr);//UUID
        // The ks_tf_id entry from the SDK params is sent as tf_id when present; otherwise tf_id
        // falls back to 0, and both paths log the value sent.
        if (AssetUtil.getSDKParams().get("ks_tf_id") != null) {
            baseInfoMap.put("tf_id", AssetUtil.getSDKParams().get("ks_tf_id"));//推广ID
            FLogger.e("naf_sdk", "ks_tf_id =====> " + AssetUtil.getSDKParams().get("ks_tf_id"));
        } else {
            baseInfoMap.put("tf_id", "0");//推广ID
            FLogger.e("naf_sdk", "ks_tf_id =====> 0");
        }
        // These three keys are sent with fixed values here, and request params merged later by a
        // caller can replace them.
        baseInfoMap.put("phone", "");//手机号
        baseInfoMap.put("is_bind_phone", "0");//是否绑定手机号
        baseInfoMap.put("is_realname", "0");//是否实名
        baseInfoMap.put("language", LanguageUtils.getLanguage(context));//语言
        return baseInfoMap;
    }

    /**
     * Flattens the bean's public fields into name-to-string entries, including inherited public
     * ones, because getFields returns those too. Only String and Integer values are kept, and an
     * int field counts because Field.get boxes it to Integer. For example, public String a = "x"
     * and public int b = 5 yield {a=x, b=5}, while long or boolean fields are skipped.
     */
    private static Map<String, String> bean2Map(Object bean) throws IllegalAccessException {
        Class<?> aClass = bean.getClass();
        Map<String, String> result = new HashMap<String, String>();
        Field[] fields = aClass.getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            // Synthetic fields are not declared bean properties, so they are skipped.
            if (field.isSynthetic()) {
                continue;
            }

            String name = field.getName();
            Object value = field.get(bean);
            // A null value fails both instanceof checks, so that field is left out entirely rather
            // than sent as null.
            if (value instanceof String) {
                result.put(name, (String) value);
            }
            if (value instanceof Integer) {
                result.put(name, String.valueOf(value));
            }
        }
        return result;
    }

    /**
     * Same walk as bean2Map, but only String values are kept, so Integer fields are not sent; the
     * result is a list of name-value pairs for the postKaiserCommonApi path.
     */
    private static List<NameValuePair> bean2List(Object bean) throws IllegalAccessException {
        Class<?> aClass = bean.getClass();
        List<NameValuePair> result = new ArrayList<NameValuePair>();
        Field[] fields = aClass.getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (field.isSynthetic()) {
                continue;
            }

            String name = field.getName();
            Object value = field.get(bean);
            if (value instanceof String) {
                result.add(new BasicNameValuePair(name, (String) value));
            }
        }
        return result;
    }

    /**
     * True only for classes whose class loader is reported as null, i.e. those loaded by the
     * bootstrap loader, such as java.lang.String; false for null and for application classes.
     */
    public static boolean isJavaClass(Class<?> clz) {
        return clz != null && clz.getClassLoader() == null;

    }

}
