package app.base.viewmodel;

import kotlin.Metadata;

/**
 * Empty class; only its Kotlin metadata annotation is present.
 */
@Metadata
public final class AnnotatedMarker
{
}
