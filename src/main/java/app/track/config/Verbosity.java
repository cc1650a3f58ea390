package app.track.config;

/**
 * 详细程度 {@link TrackerConfig}
 */

public enum Verbosity
{
    /**
     * TrackerConfig's constructor picks FULL as the default.
     */
    FULL, NONE
}
