package com.mq.kiddo.mall.ui.main.event;

import p.Metadata;

/**
 * Carries no data. Subscribers react to the event type alone.
 */
@Metadata
public final class ShowInviteShareEvent {
}
