/*
 * Defines a Volley request that returns the raw response body as bytes, with caching turned off in
 * init. parseNetworkResponse keeps the response headers and wraps the body with cache headers
 * parsed from the response. Volley then calls deliverResponse, which passes the bytes through the
 * overridable deliverBytes to the listener. getParams supplies the form parameters given at
 * construction.
 */
package net

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.util.HashMap

open class ByteArrayRequest(
    method: Int,
    url: String?,
    private val listener: Response.Listener<ByteArray>,
    errorListener: Response.ErrorListener?,
    params: HashMap<String, String>): Request<ByteArray>(method, url, errorListener) {
    private var params: HashMap<String, String>?
    private var responseHeaders: Map<String, String>? = null

    init {
        this.params = params
        this.setShouldCache(false)
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> {
        // save response headers.
        responseHeaders = response.headers

        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun getParams(): MutableMap<String, String>? = params

    override fun deliverResponse(response: ByteArray?) {
        deliverBytes(response)
    }

    protected open fun deliverBytes(bs: ByteArray?) {
        listener.onResponse(bs)
    }
}
