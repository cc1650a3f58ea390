package app.ident;

import java.util.UUID;

/**
 * Random identifiers.
 */
public final class IdUtils
{
    /** A new random id for this installation's tracker. */
    public static String newUuid()
    {
        return UUID.randomUUID().toString();
    }

    /** A new random value for a request's SignatureNonce. */
    public static String newNonce()
    {
        return UUID.randomUUID().toString();
    }
}
