package app.http;

import http.HttpResponse;

/**
 * Result of NetUtils.sendRequest; both outcomes do nothing unless overridden.
 */
public abstract class HttpCallback
{
    public void onFailure(int statusCode, String errorMsg)
    {
    }

    public void onSuccess(HttpResponse response, Object model)
    {
    }
}
