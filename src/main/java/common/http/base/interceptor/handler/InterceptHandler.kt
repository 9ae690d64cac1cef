/*
 * Lets an interceptor rewrite each request before it is sent and build the response from the body
 * text it has read.
 */
package common.http.base.interceptor.handler

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 全局请求处理：请求前修改请求，拿到响应体文本后处理响应。
 */
interface InterceptHandler {
    fun onRequest(chain: Interceptor.Chain, request: Request): Request
    fun onResponse(s: String?, chain: Interceptor.Chain, response: Response): Response
}
