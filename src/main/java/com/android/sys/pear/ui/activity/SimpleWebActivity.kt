/*
 * A web page screen driven only by the extras of the intent that started it.
 */
package com.android.sys.pear.ui.activity

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.sys.pear.R

/** Shows the page at the "url" extra under the "title" extra. */
class SimpleWebActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_web)
        // A missing title extra gives null, which shows as empty text.
        findViewById<TextView>(R.id.tv_web_title).text = intent.getStringExtra("title")
        // A missing url extra falls back to the empty string instead of null.
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("url") ?: "")
    }
}
