package com.mq.kiddo.mall

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mq.kiddo.mall.utils.Setting
import java.net.HttpURLConnection
import java.net.URL

/** Sets up what a job starts from (an order paid and shipped ...) by calling the stand-in server as the app would, with the session's token. */
object ServerCalls {
    /** POSTs [body] to api/[path] as the app does (the token in Authorization) and answers the envelope, refused or not. */
    fun call(path: String, token: String = Setting.token, body: String = "{}"): JsonObject {
        val http = URL(Jobs.server.baseUrl() + "api/" + path).openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Content-Type", "application/json")
        http.setRequestProperty("Authorization", token)
        http.outputStream.use { it.write(body.toByteArray()) }
        return http.inputStream.use { JsonParser.parseString(it.readBytes().toString(Charsets.UTF_8)).asJsonObject }
    }

    /** [call] with the session's token, for a call that must succeed. */
    fun post(path: String, body: String): JsonObject = call(path, body = body).also { check(it["code"].asInt == 200) { "$path: $it" } }

    /** Commits an order (the body of order/commitOrder) and [pay]s it; answers the order id. */
    fun paid(order: String): String = post("order/commitOrder", order).getAsJsonObject("data")["orderId"].asString.also { pay(it) }

    /** Pays an unpaid order from the balance, which the back office first tops up by its price. */
    fun pay(orderId: String) {
        Jobs.server.topUp(Jobs.PHONE, post("order/getOrderById", """{"orderId":"$orderId"}""").getAsJsonObject("data").getAsJsonObject("orderPrice")["payPrice"].asDouble)
        post("pay/accountPay", """{"orderId":"$orderId","password":"123456"}""")
    }

    /** A paid order of one item; answers the order id. */
    fun paidOrder(itemId: String, skuId: String): String = paid("""{"itemList":[{"itemId":"$itemId","skuId":"$skuId","amount":1}],
        "deliveryInfo":{"receiverName":"Lily","receiverPhone":"${Jobs.PHONE}","provinceName":"Zhejiang","cityName":"Hangzhou","detail":"1 Lake Road"}}""")
}
