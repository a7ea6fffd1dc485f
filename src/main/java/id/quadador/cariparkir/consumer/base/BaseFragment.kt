/*
 * Base fragment: it inflates the layout from getFragmentView without attaching it to the
 * container. onBindView runs once the host activity has been created, so subclasses bind views
 * after both the view and the activity exist.
 */
package id.quadador.cariparkir.consumer.base

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    private var fragmentHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Handler runs on the activity's main looper; the non-null assertion throws if the
        // fragment has no activity at this point.
        fragmentHandler = Handler(activity?.mainLooper!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getFragmentView(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onBindView()
    }

    protected abstract fun getFragmentView(): Int

    protected abstract fun onBindView()

}
