// Stand-in for LoggingInterceptor (com.ihsanbal.logging.LoggingInterceptor): hands on to okhttp's HttpLoggingInterceptor.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor implements Interceptor {

    private final HttpLoggingInterceptor delegate;

    private LoggingInterceptor(Builder builder) {
        // Output is okhttp's own log lines. Those starting with "<--" (responses) are logged under
        // the response tag, and the rest under the request tag.
        delegate = new HttpLoggingInterceptor(message ->
                Log.println(builder.priority, message.startsWith("<--") ? builder.responseTag : builder.requestTag, message));
        delegate.setLevel(HttpLoggingInterceptor.Level.valueOf(builder.level.name()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }

    public static class Builder {
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private String requestTag = "LoggingI";
        private String responseTag = "LoggingI";

        public Builder setLevel(Level level) { this.level = level; return this; }

        public Builder log(int priority) { this.priority = priority; return this; }

        public Builder request(String tag) { this.requestTag = tag; return this; }

        public Builder response(String tag) { this.responseTag = tag; return this; }

        public LoggingInterceptor build() { return new LoggingInterceptor(this); }
    }
}
