package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.ui.main.repository.HomeRepo

/**
 * Each call builds a new HomeRepo, so two calls give two separate instances.
 */
val HomeViewModelRepoFactory = { HomeRepo() }
