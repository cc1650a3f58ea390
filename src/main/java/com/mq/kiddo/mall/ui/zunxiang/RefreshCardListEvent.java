package com.mq.kiddo.mall.ui.zunxiang;

import kotlin.Metadata;

@Metadata
public final class RefreshCardListEvent {
}
