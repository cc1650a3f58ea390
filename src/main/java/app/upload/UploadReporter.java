/*
 * Builds a signed upload progress report and sends it over HTTP. The constructor sets up client
 * identity (a uuid shared through AppInfo and persisted in SharedPreferences), the phone or tablet
 * terminal type, and reset progress fields; callers then update the public fields before calling
 * reportProgress. authInfo is only refreshed by computeAuthInfo, so it must run after clientId,
 * secret or authTimestamp change for the report to carry a matching value. reportProgress gathers
 * the fields into parameters, sorts and joins them into a canonical query, signs it with
 * HMAC-SHA1, and appends the signature to the URL.
 */
package app.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import app.file.size.HexChars;
import app.http.HttpCallback;
import app.ident.IdUtils;
import app.track.AppInfo;
import app.track.ParamKeyComparator;


import core.net.NetUtils;

import http.HttpResponse;

import java.security.MessageDigest;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 类说明：上传进度上报
 */

@SuppressWarnings("ALL")
public class UploadReporter
{


    /**
     * 签名并发送上传进度报告 {@link ReportTask}
     */
    public final void reportProgress(final String accessKeySecret)
    {

        // A null or empty region falls back to the default region in the endpoint host.
        String regionId = region;

        String REPORT_URL_PRE = "https://vod.";

        if (TextUtils.isEmpty(regionId))
        {
            regionId = "cn-hangzhou";
        }
        final String reportUrl = REPORT_URL_PRE + regionId + ".aliyuncs.com/";
        // All these fields are sent even when empty; only VideoId and UploadAddress below are
        // dropped when empty.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("Action", "ReportUploadProgress");
        requestParams.put("Source", "AndroidSDK");
        requestParams.put("ClientId", clientId);
        requestParams.put("BusinessType", businessType);
        requestParams.put("TerminalType", terminalType);
        requestParams.put("DeviceModel", deviceModel);
        requestParams.put("AppVersion", appVersion);
        requestParams.put("AuthTimestamp", authTimestamp);
        requestParams.put("AuthInfo", authInfo);
        requestParams.put("FileName", fileName);
        // Boxed numeric fields go through String.valueOf, so a null one is sent as the text
        // "null".
        requestParams.put("FileSize", String.valueOf(fileSize));
        requestParams.put("FileCreateTime", fileCreateTime);
        requestParams.put("FileHash", fileHash);
        requestParams.put("UploadRatio", String.valueOf(uploadRatio));
        requestParams.put("UploadId", uploadId);
        requestParams.put("DonePartsCount", String.valueOf(donePartsCount));
        requestParams.put("TotalPart", String.valueOf(totalPart));
        requestParams.put("PartSize", String.valueOf(partSize));
        requestParams.put("UploadPoint", uploadPoint);
        //使用可选参数
        if (!TextUtils.isEmpty(videoId))
        {
            requestParams.put("VideoId", videoId);
        }
        if (!TextUtils.isEmpty(uploadAddress))
        {
            requestParams.put("UploadAddress", uploadAddress);
        }
        // Protocol parameters; unlike the request parameters, these are skipped below when empty.
        Map<String, String> guaranteeParams = new HashMap<String, String>();
        guaranteeParams.put("Format", "JSON");
        guaranteeParams.put("Version", "2017-03-14");
        guaranteeParams.put("SignatureMethod", "HMAC-SHA1");
        guaranteeParams.put("SignatureNonce", IdUtils.newNonce());
        guaranteeParams.put("SignatureVersion", "1.0");
        long curMilliSecond = System.currentTimeMillis();
        Date date = new Date(curMilliSecond);
        // Locale.US keeps ASCII digits and the zero-offset zone makes the time UTC, so 14:05:09
        // UTC ends in "T14:05:09Z".
        SimpleDateFormat simpleDateFormatUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        simpleDateFormatUTC.setTimeZone(new SimpleTimeZone(0, "GMT"));

        guaranteeParams.put("Timestamp", simpleDateFormatUTC.format(date));
        //用于筛选
        List<String> paramKeys = new ArrayList();

        // Keys and values are percent-encoded before joining with "=", so the sort below works on
        // encoded text.
        for (String key : requestParams.keySet())
        {
            String value = requestParams.get(key);
            String eleKey = NetUtils.percentEncode(key);
            String eleValue = NetUtils.percentEncode(value);
            paramKeys.add(eleKey + "=" + eleValue);
        }
        for (String key : guaranteeParams.keySet())
        {
            String value = guaranteeParams.get(key);
            //仅添加非空参数
            if (!TextUtils.isEmpty(value))
            {
                String eleKey = NetUtils.percentEncode(key);
                String eleValue = NetUtils.percentEncode(value);
                paramKeys.add(eleKey + "=" + eleValue);
            }
        }
        // Sorting whole "key=value" strings gives an order independent of HashMap iteration, which
        // the signature depends on.
        Collections.sort(paramKeys, new ParamKeyComparator());
        String queryString = "";
        // Joins with "&" between entries and none at the end, e.g. ["A=1","B=2"] becomes
        // "A=1&B=2"; an empty list gives "".
        for (int i = 0; i < paramKeys.size(); i++)
        {
            queryString = queryString + paramKeys.get(i);
            if (i != (paramKeys.size() - 1))
            {
                queryString = queryString + "&";
            }
        }
        // The text signed is "POST&", the encoded "/", "&", and the query encoded a second time,
        // so its "=" and "&" separators appear encoded.
        String stringToSign = new StringBuilder("POST&").append(NetUtils.percentEncode("/")).append("&").append(NetUtils.percentEncode(queryString)).toString();
        // The HMAC key is the caller's secret followed by "&".
        String accessSecret = accessKeySecret + "&";
        //签名失败时以空签名继续发送
        String signature = "";
        try
        {
            String key = accessSecret;
            String stringToSignString = stringToSign;
            try
            {

                // getBytes uses the platform default charset for both key and message.
                byte[] keyBytes = key.getBytes();
                SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(signingKey);
                byte[] rawHmacBytes = mac.doFinal(stringToSignString.getBytes());
                // The raw 20-byte HMAC-SHA1 result is turned into characters by
                // NetUtils.encodeToChars.
                char[] hexArray = NetUtils.encodeToChars(rawHmacBytes);
                signature = new String(hexArray);
            }
            catch (Exception ex)
            {
                // Any failure in Mac setup or signing is rewrapped so the outer catch alone
                // handles it.
                throw new SignatureException("Failed to generate HMAC : " + ex.getMessage());
            }
        }
        catch (SignatureException e)
        {
            e.printStackTrace();
        }
        // Signature is appended after the sorted query and is not part of the signed text.
        final String finalUrl = reportUrl + new StringBuilder("?").append(queryString).append("&").append(NetUtils.percentEncode("Signature")).append("=").append(NetUtils.percentEncode(signature)).toString();
        //网络访问
        NetUtils.sendRequest(finalUrl, new HttpCallback()
        {
            @Override
            public void onFailure(int statusCode, String errorMsg)
            {
                // Callbacks only defer to HttpCallback; the outcome is not recorded on this
                // object.
                super.onFailure(statusCode, errorMsg);
            }

            @Override
            public void onSuccess(HttpResponse response, Object model)
            {
                super.onSuccess(response, model);
            }
        });
    }

    /**
     * 更新认证信息
     */
    public void computeAuthInfo()
    {
        String info = "";
        // Any null part is concatenated as the text "null".
        String s = clientId + "|" + secret + "|" + authTimestamp;
        if (s != null && !s.isEmpty())
        {
            // If hashing throws, info stays null and that null is stored in authInfo.
            info = null;
            try
            {
                byte[] bt = s.getBytes();
                MessageDigest algorithm = MessageDigest.getInstance("MD5");
                algorithm.update(bt);
                byte[] md5Bytes = algorithm.digest();
                // An MD5 digest has 16 bytes, giving 32 characters: for each byte, the high
                // nibble's character then the low nibble's.
                char[] hexchars = new char[md5Bytes.length * 2];
                for (int j = 0; j < md5Bytes.length; j++)
                {
                    int v = md5Bytes[j];
                    // The mask matters because v is sign-extended: byte 0xF3 gives v = -13, v >>>
                    // 4 is 0x0FFFFFFF, and & 0x0F yields index 15, while v & 0x0F yields index 3.
                    hexchars[j * 2] = HexChars.DIGITS[(v >>> 4) & 0x0F];
                    hexchars[j * 2 + 1] = HexChars.DIGITS[v & 0x0F];
                }
                info = new String(hexchars);
            }
            catch (Exception ignored)
            {
            }
        }
        authInfo = info;
    }

    /***客户端id，用于标识一个硬件设备***/
    public String clientId = AppInfo.uuid;
    /***业务类型***/
    public String businessType = "UploadVideo";
    /***终端类型***/
    public String terminalType = "APhone";
    /***设备型号***/
    public String deviceModel;
    /***app版本号***/
    public String appVersion = "1.6.1";
    /***认证时间戳***/
    public String authTimestamp = "";
    /***认证md5***/
    public String authInfo = "";
    /***文件名***/
    public String fileName = "";
    /***文件大小***/
    public Long fileSize = 0L;
    /***文件创建时间戳***/
    public String fileCreateTime = "";
    /***文件md5***/
    public String fileHash = "";

    //可变数据

    /***上传比例***/
    public Float uploadRatio = 0.0f;
    /***上传id***/
    public String uploadId = "todo";
    /***已经上传成功的分片数量***/
    public Integer donePartsCount = 0;
    /***总共的分片数量***/
    public Integer totalPart = 0;
    /***分片大小***/
    public Long partSize = 0L;
    /***上传地址***/
    @Deprecated
    public String uploadPoint = "todo";
    /***视频id***/
    public String videoId = "";
    /***上传地址***/
    public String uploadAddress = "todo";

    //可选数据
    /***签名密钥***/
    public String secret = "YOUR_SECRET_KEY";
    /***区域***/
    public String region = null;

    /**
     * 构造方法
     **/
    public UploadReporter(Context context)
    {
        //如果上下文不为空
        if (context != null)
        {
            // Filled once per process, by whichever of this constructor and
            // TrackerRegistry.getOrCreate runs first.
            if (AppInfo.packageName == null)
            {
                AppInfo.packageName = context.getPackageName();
                //返回安装包的版本号
                AppInfo.appVersion = NetUtils.getAppVersion(context);
            }
            // An id already set elsewhere is kept; only a missing one is read from or written to
            // preferences.
            if (AppInfo.uuid == null)
            {
                //读取标识信息
                SharedPreferences sp = context.getSharedPreferences("aliyun_svideo_global_info", Context.MODE_PRIVATE);
                //如果包含标识信息
                if (sp.contains("uuid"))
                {
                    // A stored null falls through to the generation step below.
                    AppInfo.uuid = sp.getString("uuid", null);
                }
                if (AppInfo.uuid == null)
                {
                    //产生客户端标识符
                    AppInfo.uuid = IdUtils.newUuid();
                    //持久化标识符
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("uuid", AppInfo.uuid);
                    // commit writes synchronously, so the id is stored before the constructor
                    // returns.
                    editor.commit();
                }
                // clientId took AppInfo.uuid in its field initializer before this body ran, so it
                // only changes here when the uuid was just loaded or generated.
                clientId = AppInfo.uuid;
            }
        }
        //使用平板终端？
        boolean usingAPadTerminal = context != null && ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        // LARGE and XLARGE screen sizes count as a tablet; a null context gives "APhone".
        terminalType = usingAPadTerminal ? "APad" : "APhone";
        deviceModel = Build.MODEL;
        // Progress fields are reset to their starting values for a fresh report.
        fileSize = 0L;
        uploadId = "todo";
        donePartsCount = 0;
        totalPart = 0;
        partSize = 0L;
        uploadPoint = "todo";
        videoId = "";
        uploadAddress = "todo";
        //默认地区
        region = null;
        secret = "YOUR_SECRET_KEY";
    }
}
