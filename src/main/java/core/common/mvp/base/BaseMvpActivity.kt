package core.common.mvp.base

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** What a presenter may be built from. */
class PresenterArgs(val activity: Activity)

/** Activity base of the MVP screens: the presenter exists from super.onCreate() on. */
abstract class BaseMvpActivity<V, P : Any> : AppCompatActivity() {
    lateinit var presenter: P

    abstract fun createPresenter(args: PresenterArgs?): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter(PresenterArgs(this))
    }
}
