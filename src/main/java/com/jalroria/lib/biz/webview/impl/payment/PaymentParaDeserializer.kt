package com.jalroria.lib.biz.webview.impl.payment

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.lang.reflect.Type

/**
 * Reads [PaymentParaResponse] from WeChat's pay parameters (appid, partnerid, prepayid, package,
 * noncestr, timestamp, sign) as an object, or as a string holding that object's JSON. Anything
 * else reads as null.
 */
class PaymentParaDeserializer : JsonDeserializer<PaymentParaResponse> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PaymentParaResponse? {
        val obj: JsonObject = when {
            json == null || json.isJsonNull -> return null
            json.isJsonObject -> json.asJsonObject
            json.isJsonPrimitive && json.asJsonPrimitive.isString ->
                JsonParser.parseString(json.asString).takeIf { it.isJsonObject }?.asJsonObject ?: return null
            else -> return null
        }
        fun text(key: String): String? = obj.get(key)?.takeIf { !it.isJsonNull }?.asString
        return PaymentParaResponse(
            text("appid"), text("partnerid"), text("prepayid"), text("package"),
            text("noncestr"), text("timestamp"), text("sign")
        )
    }
}
