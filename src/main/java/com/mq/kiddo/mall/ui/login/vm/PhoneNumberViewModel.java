package com.mq.kiddo.mall.ui.login.vm;

import g.h.a.b.m_2;

/**
 * Declares no members of its own, so everything it does is inherited from m_2.
 */
public final class PhoneNumberViewModel extends m_2 {
}
