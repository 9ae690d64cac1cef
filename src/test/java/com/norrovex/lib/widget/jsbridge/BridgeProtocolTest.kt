/*
 * Checks the WebView bridge's message format in plain JVM code. The function name and the JSON
 * queue are cut out of a return URL. An answer built from a message's callbackId survives a toJson
 * and parseList round trip.
 */
package com.norrovex.lib.widget.jsbridge

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The page's queue arrives as yy://return/_fetchQueue/[json]; an answer goes back under responseId = callbackId. */
class BridgeProtocolTest {

    @Test fun fetchedQueueIsParsedAndAnswerCarriesCallbackId() {
        val url = """yy://return/_fetchQueue/[{"handlerName":"share","data":"{\"url\":\"http://a/b\"}","callbackId":"cb_1_9"}]"""
        assertEquals("_fetchQueue", BridgeUtils.getFunctionFromReturnUrl(url))
        // The same name comes out of the JavaScript call that asks the page for its queue.
        assertEquals("_fetchQueue", BridgeUtils.parseFunctionName("javascript:WebViewJavascriptBridge._fetchQueue();"))
        val m = BridgeMessage.parseList(BridgeUtils.getDataFromReturnUrl(url)).single()
        assertEquals("share", m.handlerName)
        assertEquals("{\"url\":\"http://a/b\"}", m.data)

        val answer = BridgeMessage().apply { responseId = m.callbackId; responseData = "ok" }
        val back = BridgeMessage.parseList("[" + answer.toJson() + "]").single()
        assertEquals("cb_1_9", back.responseId)
        assertEquals("ok", back.responseData)
        // An answer carries only responseId and responseData, with no handlerName.
        assertNull(back.handlerName)
    }
}
