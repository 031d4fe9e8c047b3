/*
 * Shows the idiom screen from activity_idiom and wires its back icon to normal back navigation;
 * there is no other state or logic.
 */
package com.android.sys.pear.idiom

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.android.sys.pear.R

class IdiomActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_idiom)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {//返回
            onBackPressed()
        }
    }



}
