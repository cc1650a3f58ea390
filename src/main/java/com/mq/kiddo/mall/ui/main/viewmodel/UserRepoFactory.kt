/*
 * Singleton function object that builds UserRepo instances on demand.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.network.UserRepo

/**
 * Each invoke() calls the UserRepo constructor, returning a new instance.
 */
object UserRepoFactory : Function0<UserRepo> by ::UserRepo
