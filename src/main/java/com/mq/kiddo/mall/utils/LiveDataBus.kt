/*
 * Routes events by the class name of their payload: each name maps to one MutableLiveData, created
 * the first time someone registers for that class. post looks up the payload's class name and
 * posts the value, so an event with no registered class is dropped. Because LiveData keeps its
 * last value, a new observer on an existing entry receives the latest event once its owner is
 * started. When an owner is destroyed, a delayed check removes the entry if it no longer has
 * observers.
 */
package com.mq.kiddo.mall.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LiveDataBus private constructor() {
    //存储当前所有粘性 liveData
    private val mLiveDataMap: HashMap<String, MutableLiveData<*>> by lazy {
        hashMapOf()
    }

    object SingletonHolder {
        var holder = LiveDataBus()
    }

    /**
     * 事件注册者【 订阅 】
     */
    fun <T> register(owner: LifecycleOwner, eventClazz: Class<T>, observer: Observer<T>) {
        var liveData = mLiveDataMap[eventClazz.name]
        if (liveData == null) {
            liveData = MutableLiveData<T>()
            mLiveDataMap[eventClazz.name] = liveData
        }
        (liveData as? MutableLiveData<T>)?.observe(owner, observer)
        //owner 生命周期监听
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            //当前宿主销毁时，判断是否还有 被注册的回调
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                        delay(3000L)
                        // The identity check stops an old callback from removing a newer LiveData
                        // created for the same name after an earlier removal.
                        if (!liveData!!.hasObservers() && mLiveDataMap[eventClazz.name] === liveData) {
                            mLiveDataMap.remove(eventClazz.name)
                        }
                    }
                }
            }
        })
    }

    /**
     * 事件发送者【 发布 】
     */
    fun <T> post(o: T?, c: Class<T>? = null) {
        // For example, post(RefreshShoppingCart(true)) uses the key
        // "com.mq.kiddo.mall.utils.RefreshShoppingCart"; a null payload needs c to form a key, and
        // a subclass payload uses its own runtime name.
        var key: String ?= if (o == null) c?.name  else o.javaClass.name
        key ?: return
        var liveData = mLiveDataMap[key] as MutableLiveData<T>?
        liveData ?: return
        // postValue may be called from any thread and delivers on the main thread; several posts
        // before delivery yield only the last value.
        liveData.postValue(o)
    }

    companion object {
        val instance = LiveDataBus.SingletonHolder.holder
        private const val LOG_TAG = "LiveDataBus"
    }

}
