/*
 * Uploads one local file to Alibaba Cloud OSS with STS temporary credentials and reports the
 * outcome through an AliyunUploadView. Each upload call builds a fresh credential provider, client
 * configuration and OSSClient, names the object with a fixed a_ prefix and .jpg suffix, and starts
 * an asynchronous put. The task handle is kept so that cancelFile can stop the latest upload. On
 * success the view gets ossUrl joined to the object name; on failure it gets a fixed message. The
 * two upload methods differ only in that one hands width and height back unchanged.
 */
package com.mq.kiddo.mall.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import app.util.CommonUtils;

public class AliyunUploadFile {

    private OSSCredentialProvider credentialProvider;
    private ClientConfiguration conf;
    /**
     * Both oss and ossAsyncTask are overwritten by every upload call. cancelFile therefore reaches
     * only the task of the most recent call, and an earlier upload still in flight keeps running.
     */
    private OSS oss;
    private OSSAsyncTask ossAsyncTask;

    /**
     * 上传回调
     */
    private AliyunUploadView aliyunUploadView;

    /**
     * The view is fixed for the life of this object, and every result of both upload methods goes
     * to it.
     */
    public AliyunUploadFile(AliyunUploadView aliyunUploadView) {
        this.aliyunUploadView = aliyunUploadView;
    }

    /**
     * 初始化配置并上传
     *
     * @param AccessKeyId
     * @param AccessKeySecret
     * @param SecurityToken
     * @param endpoint
     */
    public void UploadFile(Context context, final String AccessKeyId, final String AccessKeySecret, final String SecurityToken,
            final String bucketName, final String endpoint, final String ossUrl, String requestId, String url, final int position) {

        // Each call builds its own provider, configuration and client from its arguments, so
        // successive calls can use different credentials, endpoints or buckets.
        credentialProvider = new OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken);
        conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // Socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试2次
        // The Context, endpoint, credentials and the limits set above are all bound into this
        // client when it is created.
        oss = new OSSClient(context, endpoint, credentialProvider, conf);
        // The name comes from CommonUtils with the prefix a_ and the suffix .jpg, whatever the
        // real type of the local file. The same string serves as the object key, as part of the
        // returned URL and as the returned file name.
        final String fileName = CommonUtils.buildTimeString(CommonUtils.newBuilderOf("a_"), ".jpg");
        final String objectKey = fileName;
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, url);
        // The progress callback body is empty, so no progress ever reaches the view.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        // 异步上传时可以设置回调
        ossAsyncTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            // The URL is ossUrl, a slash and the file name. For example, ossUrl X and name a_T.jpg
            // give X/a_T.jpg, so an ossUrl ending in a slash would yield a double slash.
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Locking on the class object serializes the callbacks of every AliyunUploadFile
                // instance, so concurrent uploads call their views one at a time.
                synchronized (AliyunUploadFile.class) {
                    aliyunUploadView.UploadSuccess(ossUrl + "/" + fileName, position, fileName);
                }
            }

            // The two checks run independently: if the SDK supplies both exceptions, the view
            // receives two failure calls, with the client one first.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                synchronized (AliyunUploadFile.class) {
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                        // The view gets only a fixed message, while the exception's stack trace is
                        // printed.
                        String exceptionMeg = "网络异常";
                        aliyunUploadView.Uploaddefeated(exceptionMeg);
                    }
                    // The service exception is reported with its own fixed message and, unlike the
                    // client exception, is not printed.
                    if (serviceException != null) {
                        String exceptionMeg = "服务异常";
                        aliyunUploadView.Uploaddefeated(exceptionMeg);
                    }
                }
            }
        });
    }

    /**
     * Implemented by the caller: UploadSuccess answers UploadFile, UploadSuccessWidthHeight
     * answers UploadFileWithWidthHeight, and Uploaddefeated handles failures of either.
     */
    public interface AliyunUploadView {

        void Uploaddefeated(String exceptionMeg);

        /**
         * position is the value the caller passed to the upload method, handed back so the caller
         * can match the result to its item.
         */
        void UploadSuccess(String img_url, int position, String fileName);

        void UploadSuccessWidthHeight(String img_url, int position, String fileName, int width, int height);
    }


    /**
     * Does nothing before the first upload. After that, it cancels only the task stored by the
     * latest call.
     */
    public void cancelFile() {
        if (ossAsyncTask != null) {
            ossAsyncTask.cancel();
        }
    }

    /**
     * 带宽高返回
     */
    public void UploadFileWithWidthHeight(Context context, final String AccessKeyId, final String AccessKeySecret, final String SecurityToken,
            final String bucketName, final String endpoint, final String ossUrl, String requestId, String url, final int position, final int width,
            final int height) {
        // Same setup as UploadFile. width and height are not sent to OSS; they are only captured
        // for the success callback.
        credentialProvider = new OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken);
        conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // Socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试2次
        oss = new OSSClient(context, endpoint, credentialProvider, conf);
        final String fileName = CommonUtils.buildTimeString(CommonUtils.newBuilderOf("a_"), ".jpg");
        final String objectKey = fileName;
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, url);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        // 异步上传时可以设置回调
        ossAsyncTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                synchronized (AliyunUploadFile.class) {
                    // Width and height are returned exactly as passed in, not read from the
                    // uploaded file.
                    aliyunUploadView.UploadSuccessWidthHeight(ossUrl + "/" + fileName, position, fileName, width, height);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Failure handling matches UploadFile: fixed messages, possibly two calls, with
                // the lock on the class object.
                synchronized (AliyunUploadFile.class) {
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                        String exceptionMeg = "网络异常";
                        aliyunUploadView.Uploaddefeated(exceptionMeg);
                    }
                    if (serviceException != null) {
                        String exceptionMeg = "服务异常";
                        aliyunUploadView.Uploaddefeated(exceptionMeg);
                    }
                }
            }
        });
    }
}
