/*
 * Each call of this function builds and returns a new DynamicRepo.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.ui.main.repository.DynamicRepo

val DynamicVMRepo: () -> DynamicRepo = { DynamicRepo() }
