package app.pear.common.base.net.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * With the system property "pear.server" set to host:port, requests for the example hosts go to
 * that server over plain HTTP; without it they pass unchanged.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val server = System.getProperty("pear.server")
        if (server.isNullOrEmpty() || !request.url.host.endsWith(".example")) return chain.proceed(request)
        val url = request.url.newBuilder()
            .scheme("http")
            .host(server.substringBefore(':'))
            .port(server.substringAfter(':').toInt())
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
