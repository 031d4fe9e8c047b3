/*
 * A single shared instance that forwards draw-widget creation to the content SDK's factory;
 * createWidget passes on a null result unchanged.
 */
package shared.core.biz.app.dp

import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPWidget

/**
 * Creates the content SDK's widgets.
 */
class DpWidgetFactory private constructor() {
    fun createWidget(params: DPWidgetDrawParams): IDPWidget? = DPSdk.factory().createDraw(params)

    companion object {
        private val factory = DpWidgetFactory()

        fun getFactory() = factory
    }
}
