/*
 * Delegates hostname checks to the platform's default HttpsURLConnection verifier, with two added
 * rules: a null or empty host name is rejected at once, and any exception from the default
 * verifier is swallowed and counted as a failed match.
 */
package app.net.security;

import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 类说明：兼容主机名校验器
 */
public final class PermissiveHostnameVerifier implements HostnameVerifier
{
    @Override
    public boolean verify(String hostName, SSLSession sslSession)
    {
        if (TextUtils.isEmpty(hostName))
        {
            return false;
        }
        //URL校验
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        boolean verified = false;
        try
        {
            verified = hv.verify(hostName, sslSession);
        }
        catch (Exception e)
        {
            e.getMessage();
        }
        //返回默认校验器的结果
        return verified;
    }
}
