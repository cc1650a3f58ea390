/*
 * Computes the MD5 digest of a string's bytes, encoded with the platform default charset. It
 * returns the digest as 32 lowercase hex characters, or "" if MD5 is unavailable.
 */
package com.mq.kiddo.mall.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Tool {
    public static String encoder(String string) {
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");

            // 计算后获得字节数组
            byte[] bs = md.digest(string.getBytes());

            // 把数组每一字节（一个字节占八位）换成16进制连成md5字符串
            StringBuilder hexValue = new StringBuilder();
            for (byte b : bs) {
                // The mask turns the signed byte into 0–255: byte −1 becomes 255, written "ff".
                int val = ((int) b) & 0xff;
                // Pads one-digit values so each byte gives two characters: 10 becomes "0a".
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            // 如果没有md5这个算法，会抛出异常，其实不可能发生
        }
        // Reached only after NoSuchAlgorithmException.
        return "";
    }
}
