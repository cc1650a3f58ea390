/*
 * Each call of this function builds and returns a new HomeRepo.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.ui.main.repository.HomeRepo

val DynamicVMRepoH: () -> HomeRepo = { HomeRepo() }
