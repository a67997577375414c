/*
 * Builds and holds the app's single HTTP stack: one OkHttp client and a Retrofit instance over
 * URL_HOST, both created together by init. Every call through the client passes one interceptor.
 * It stamps device, app and auth headers, signs the result into x-chao-sign through SignUtil, and
 * after the response arrives saves any rotated auth tokens into the SP_CHAO preferences, where the
 * next request reads them back. Callers obtain the object through getInstance, which runs init
 * once, and then get service proxies from createApi.
 */
package com.quavitor.chao.base.api;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.quavitor.chao.base.util.UDIDUtil;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Address;
import okhttp3.CertificatePinner;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 该类负责整个app中http的请求构建
 */

@NBSInstrumented
public class HttpManager {

    /**
     * Response header names that carry replacement tokens; saveNewAuth copies their values into
     * the request-side preference keys below.
     */
    public static final String NEW_GUEST_AUTH = "X-New-Guest-Authorization";
    public static final String NEW_REGISTER_AUTH = "X-New-Register-Authorization";

    public static final String SP_NAME = "SP_CHAO";
    /**
     * Each of these names is both a preference key and the request header name, so a stored value
     * is sent under the same name.
     */
    public static final String GUEST_AUTH = "x-guest-authorization";
    public static final String REGISTER_AUTH = "x-register-authorization";

    public static final String KEY_GAID = "KEY_GAID";

    /**
     * The volatile field, together with assigning it only after init has finished, keeps other
     * threads from seeing an instance whose client is still unbuilt.
     */
    private static volatile HttpManager mInstance;

    private OkHttpClient mOkHttpClient;

    /**
     * Static and replaced on every init call, so createApi uses whichever Retrofit instance was
     * built last; it stays null until some init has run.
     */
    private static Retrofit retrofit;


    /**
     * The host can be overridden with the chao.api.host system property; otherwise the default URL
     * is used.
     */
    public static final String URL_HOST =
            System.getProperty("chao.api.host", "https://api.chaotag.com");

    public static HttpManager getInstance(){
        if (mInstance == null){
            synchronized (HttpManager.class){
                if (mInstance == null){
                    HttpManager instance = new HttpManager();
                    instance.init();
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    /**
     * Calls init lazily, which also rebuilds the shared Retrofit; an instance from getInstance
     * already has a client.
     */
    public OkHttpClient getOkHttpClient(){
        if (mOkHttpClient == null) {
            init();
        }
        return mOkHttpClient;
    }

    /**
     * The guest token is written first, so when both headers arrive the register branch blanks it.
     * For example, guest=g1 and register=r1 leave register=r1 and guest empty, and the interceptor
     * then sends only the register header.
     */
    public void saveNewAuth(Headers headers){
        if(headers == null){
            return;
        }
        String newGuestAuth = headers.get(NEW_GUEST_AUTH);
        String newRegisterAuth = headers.get(NEW_REGISTER_AUTH);
        if (!TextUtils.isEmpty(newGuestAuth)) {
            SPUtils.getInstance(SP_NAME).put(GUEST_AUTH, newGuestAuth);
        }
        if (!TextUtils.isEmpty(newRegisterAuth)) {
            SPUtils.getInstance(SP_NAME).put(REGISTER_AUTH, newRegisterAuth);
            SPUtils.getInstance(SP_NAME).put(GUEST_AUTH, "");
        }
    }

    /**
     * An empty string counts as absent, so the interceptor stops sending the register header.
     */
    public void clearAuth(){
        SPUtils.getInstance(HttpManager.SP_NAME).put(REGISTER_AUTH, "");
    }

    /**
     * "ERROR" is non-empty, so it is sent as the register header value until it is replaced or
     * cleared.
     */
    public void setErrorAuth(){
        SPUtils.getInstance(HttpManager.SP_NAME).put(REGISTER_AUTH, "ERROR");
    }


    public void init(){
        // The channel is read once per init and captured by the interceptor, so a later change
        // takes effect only after init runs again.
        final String channelName = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");
        OkHttpClient.Builder builder = NBSOkHttp3Instrumentation.builderInit();
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override public okhttp3.Response intercept(Chain chain) throws IOException {
                // The timestamp is in whole seconds, e.g. 12345678 ms gives "12345". User-Agent is
                // removed before being added so the request carries exactly one.
                Request.Builder request = chain.request().newBuilder()
                        .addHeader("x-device-unique-id", UDIDUtil.getDeviceId())
                        .addHeader("x-channel", channelName)
                        .addHeader("x-app-version", AppUtils.getAppVersionName())
                        .addHeader("x-os-name", "android")
                        .addHeader("x-os-version", DeviceUtils.getSDKVersionName())
                        .addHeader("x-chao-ts", "" + System.currentTimeMillis() / 1000)
                        .addHeader("Content-Type","application/json")
                        .addHeader("Accept-Encoding", "identity")
                        .addHeader("Connection", "keep-alive")
                        .addHeader("Accept", "*/*")
                        .addHeader("Access-Control-Allow-Origin","*")
                        .addHeader("Access-Control-Allow-Headers", "X-Requested-With")
                        .addHeader("Vary", "Accept-Encoding")
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", getUserAgent());
                String guestAuth = SPUtils.getInstance(SP_NAME).getString(GUEST_AUTH);
                String registerAuth = SPUtils.getInstance(SP_NAME).getString(REGISTER_AUTH);
                // Any auth headers set by the caller are dropped, so stored preference values win;
                // an empty stored value means the header is omitted.
                request.removeHeader(GUEST_AUTH);
                request.removeHeader(REGISTER_AUTH);
                if (!TextUtils.isEmpty(guestAuth)) {
                    request.addHeader(GUEST_AUTH, SPUtils.getInstance(SP_NAME).getString(GUEST_AUTH));
                }
                if (!TextUtils.isEmpty(registerAuth)) {
                    request.addHeader(REGISTER_AUTH, SPUtils.getInstance(SP_NAME).getString(REGISTER_AUTH));
                }

                // Headers are added to the builder one by one, so an exception keeps those already
                // added and skips the rest of the block. IMEI is sent only when the phone-state
                // permission is granted.
                try {
                    request.addHeader("x-mac-id", getHeaderStr(DeviceUtils.getMacAddress()))
                            .addHeader("x-advertising-id", SPUtils.getInstance(SP_NAME).getString(KEY_GAID))
                            .addHeader("x-android-id",getHeaderStr(DeviceUtils.getAndroidID()))
                            .addHeader("x-tdid", getHeaderStr(TalkingDataAppCpa.getDeviceId(Utils.getApp())));

                    if (ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                        request.addHeader("x-imei-id", getHeaderStr(PhoneUtils.getIMEI()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A caller-supplied platform header is kept; otherwise it defaults to android_app.
                if (TextUtils.isEmpty(chain.request().header("x-chao-platform"))){
                    request.removeHeader("x-chao-platform");
                    request.addHeader("x-chao-platform", "android_app");
                }

                //添加请求签名header
                Request httpRequest = request.build();
                try {
                    // The signature covers the upper-cased method, the URL-decoded path, the
                    // headers built so far (x-chao-sign itself excluded), the query and the body
                    // text.
                    String method = httpRequest.method().toUpperCase();
                    String urlPath = EncodeUtils.urlDecode(httpRequest.url().encodedPath());

                    Map<String, List<String>> headers = httpRequest.headers().toMultimap();
                    Map<String, List<String>> queryMap = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);

                    // Query names are lower-cased and grouped with their order kept, e.g. ?B=1&b=2
                    // yields b -> [1, 2].
                    int queryCount =  httpRequest.url().querySize();
                    for (int i = 0; i < queryCount; i++) {
                        String key = httpRequest.url().queryParameterName(i).toLowerCase(Locale.US);
                        List<String> valList = queryMap.get(key);
                        if (valList == null) {
                            valList = new ArrayList<String>(2);
                            queryMap.put(key, valList);
                        }
                        valList.add(httpRequest.url().queryParameterValue(i));
                    }

                    String body = bodyToString(httpRequest.body());
                    // If any step throws, the request is still sent, just without x-chao-sign.
                    request.addHeader("x-chao-sign", SignUtil.genSignStr(method, urlPath, headers, queryMap, body));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The builder is rebuilt here so the request also carries the signature header
                // added after the snapshot used for signing.
                okhttp3.Response originResponse = chain.proceed(request.build());

                Headers headers = originResponse.headers();
                // Tokens are saved before the response is returned, so the next request already
                // uses any rotated values.
                saveNewAuth(headers);

                return originResponse;
            }
        });
        // As a network interceptor, the logger runs after the interceptor above and sees its added
        // headers and signature.
        builder.addNetworkInterceptor(new LogInterceptor().setLevel(LogInterceptor.Level.BODY));
        mOkHttpClient = builder.build();

        // Shares the client just built, so Retrofit services get the same headers, signing and
        // token handling.
        retrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(HttpManager.URL_HOST)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Requires init to have run; getInstance guarantees this.
     */
    public <S> S createApi(Class<S> service) {
        return retrofit.create(service);
    }

    /**
     * 构建用户的ua值
     */
    public String getUserAgent(){
        // The OkHttp version at the end is a fixed literal, not read from the library.
        StringBuilder builder = new StringBuilder();
        // With build values this gives e.g. "android/0.8.0(com.quavitor.chao; build:42; android <sdk
        // name>) OkHttp/3.11.0".
        String UA = "android/" +
                AppUtils.getAppVersionName() +
                "(" +
                AppUtils.getAppPackageName() +
                "; " +
                "build:" +
                AppUtils.getAppVersionCode() +
                "; " +
                "android " +
                DeviceUtils.getSDKVersionName() +
                ")" +
                " OkHttp/3.11.0";
        builder.append(UA);
        return builder.toString();
    }

    /**
     * A null body gives "", so GET requests are signed with an empty body.
     */
    public static String bodyToString(RequestBody request){
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if(copy != null){
                copy.writeTo(buffer);
                return buffer.readUtf8();
            }
            else
                return "";
        }
        catch (final IOException e)
        {
            // On write failure this fixed text takes the body's place in the signature.
            return "did not work";
        }
    }

    /* 获得服务器ip */
    public String getServerIp() {

        // Resolves only the API host, using the client's configured DNS rather than the system
        // resolver directly.
        HttpUrl url = HttpUrl.parse(URL_HOST);

        OkHttpClient okHttpClient = getOkHttpClient();

        SSLSocketFactory sslSocketFactory = null;
        HostnameVerifier hostnameVerifier = null;
        CertificatePinner certificatePinner = null;
        // TLS settings are copied only for https, matching what OkHttp expects for plain http
        // addresses.
        if (url.isHttps()) {
            sslSocketFactory = okHttpClient.sslSocketFactory();
            hostnameVerifier = okHttpClient.hostnameVerifier();
            certificatePinner = okHttpClient.certificatePinner();
        }
        Address address = new Address(url.host(), url.port(), okHttpClient.dns(),
                okHttpClient.socketFactory(), sslSocketFactory, hostnameVerifier,
                certificatePinner, okHttpClient.proxyAuthenticator(), okHttpClient.proxy(),
                okHttpClient.protocols(), okHttpClient.connectionSpecs(), okHttpClient.proxySelector());


        try {
            String host = url.host();
            // An empty result is turned into UnknownHostException so it ends in the same catch and
            // returns "".
            List<InetAddress> all = address.dns().lookup(host);
            if (all.isEmpty()) {
                throw new UnknownHostException(address.dns() + " returned no addresses for " + host);
            }
            for (int i = 0, size = all.size(); i < size; ++i) {
                InetAddress inetAddress = all.get(i);
                if (inetAddress != null) {
                    return inetAddress.getHostAddress();
                }

            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * OkHttp rejects null header values, so missing device values are sent as empty strings
     * instead.
     */
    private String getHeaderStr(String input){
        return input == null ? "" : input;
    }

}
