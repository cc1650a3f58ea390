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

    /** An order of one item, paid from the balance; answers the order id. */
    fun paidOrder(itemId: String, skuId: String): String {
        val orderId = post("order/commitOrder", """{"itemList":[{"itemId":"$itemId","skuId":"$skuId","amount":1}],
            "deliveryInfo":{"receiverName":"Lily","receiverPhone":"${Jobs.PHONE}","provinceName":"Zhejiang","cityName":"Hangzhou","detail":"1 Lake Road"}}""")
            .getAsJsonObject("data")["orderId"].asString
        post("pay/accountPay", """{"orderId":"$orderId","password":"123456"}""")
        return orderId
    }
}
