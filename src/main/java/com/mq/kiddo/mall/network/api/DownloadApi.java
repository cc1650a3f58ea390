/*
 * Declares one Retrofit call that fetches a caller-supplied URL as a streamed, unbuffered raw
 * body.
 */
package com.mq.kiddo.mall.network.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface DownloadApi {
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
