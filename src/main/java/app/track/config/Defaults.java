/*
 * Final class with no members.
 */
package app.track.config;

public final class Defaults
{
}
