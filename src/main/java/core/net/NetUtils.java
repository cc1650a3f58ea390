package core.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import app.http.HttpCallback;

import http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP helpers of the trackers: query building, percent-encoding and a blocking GET.
 */
public final class NetUtils
{
    /** URL-encodes in UTF-8 with %20 for spaces, %2A for '*' and '~' left as it is. */
    public static String percentEncode(String value)
    {
        if (value == null)
        {
            return "";
        }
        try
        {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        }
        catch (UnsupportedEncodingException e)
        {
            return value;
        }
    }

    /** Base64 characters of the bytes, without line breaks. */
    public static char[] encodeToChars(byte[] bytes)
    {
        return Base64.encodeToString(bytes, Base64.NO_WRAP).toCharArray();
    }

    /** The app's version name, or "" when the package cannot be read. */
    public static String getAppVersion(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return "";
        }
    }

    /** Device model and Android version, plus the package name when a context is given. */
    public static String getClientInfo(Context context)
    {
        String info = Build.MODEL + "|Android " + Build.VERSION.RELEASE;
        return context == null ? info : info + "|" + context.getPackageName();
    }

    /** The track parameters as "&key=value" pairs, the extra params first; null values are left out. */
    public static String buildTrackQuery(Map<String, String> params, String source, String cat, String act, String label, int value, String model, String clientInfo, String version)
    {
        StringBuilder sb = new StringBuilder();
        if (params != null)
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                appendParam(sb, entry.getKey(), entry.getValue());
            }
        }
        appendParam(sb, "source", source);
        appendParam(sb, "cat", cat);
        appendParam(sb, "act", act);
        appendParam(sb, "label", label);
        appendParam(sb, "value", String.valueOf(value));
        appendParam(sb, "model", model);
        appendParam(sb, "clientInfo", clientInfo);
        appendParam(sb, "version", version);
        return sb.toString();
    }

    private static void appendParam(StringBuilder sb, String key, String value)
    {
        if (value != null)
        {
            sb.append('&').append(percentEncode(key)).append('=').append(percentEncode(value));
        }
    }

    /** GETs the URL on the calling thread and reports the outcome to the callback. */
    public static void sendRequest(String url, HttpCallback callback)
    {
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null)
            {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            String body = out.toString("UTF-8");
            if (code == HttpURLConnection.HTTP_OK)
            {
                callback.onSuccess(new HttpResponse(code, body), null);
            }
            else
            {
                callback.onFailure(code, body);
            }
        }
        catch (Exception e)
        {
            callback.onFailure(-1, String.valueOf(e.getMessage()));
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
}
