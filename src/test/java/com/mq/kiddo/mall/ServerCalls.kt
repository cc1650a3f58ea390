package com.mq.kiddo.mall

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mq.kiddo.mall.utils.Setting
import java.net.HttpURLConnection
import java.net.URL

/** Sets up what a job starts from (an order paid and shipped ...) by calling the stand-in server as the app would, with the session's token. */
object ServerCalls {
    fun post(path: String, body: String): JsonObject {
        val http = URL(Jobs.server.baseUrl() + "api/" + path).openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Content-Type", "application/json")
        http.setRequestProperty("Authorization", Setting.token)
        http.outputStream.use { it.write(body.toByteArray()) }
        val answer = JsonParser.parseString(http.inputStream.reader().readText()).asJsonObject
        check(answer["code"].asInt == 200) { "$path: $answer" }
        return answer
    }

    /** Commits an order (the body of order/commitOrder) and pays it from the balance, which the back office first tops up by its price; answers the order id. */
    fun paid(order: String): String {
        val placed = post("order/commitOrder", order).getAsJsonObject("data")
        Jobs.server.topUp(Jobs.PHONE, placed["payPrice"].asDouble)
        post("pay/accountPay", """{"orderId":"${placed["orderId"].asString}","password":"123456"}""")
        return placed["orderId"].asString
    }

    /** A paid order of one item; answers the order id. */
    fun paidOrder(itemId: String, skuId: String): String = paid("""{"itemList":[{"itemId":"$itemId","skuId":"$skuId","amount":1}],
        "deliveryInfo":{"receiverName":"Lily","receiverPhone":"${Jobs.PHONE}","provinceName":"Zhejiang","cityName":"Hangzhou","detail":"1 Lake Road"}}""")
}
