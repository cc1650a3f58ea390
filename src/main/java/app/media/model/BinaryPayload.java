/*
 * Abstract holder pairing a raw byte array with an int length.
 */
package app.media.model;

/**
 * 类说明：对象资源所包含的数据流
 */
public abstract class BinaryPayload
{
    public byte[] data;
    public int length;
}
