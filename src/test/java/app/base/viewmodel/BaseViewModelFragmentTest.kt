/*
 * Mounts a subclass of BaseViewModelFragment in a bare FragmentActivity and checks when its hooks
 * run. Inside initView the view can already be searched and mViewModel can be written.
 * lazyLoadData runs once after the first resume and not again after a pause and resume.
 */
package app.base.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BaseViewModelFragmentTest {

    class ListPage : BaseViewModelFragment<BaseViewModel>() {
        var listInInitView: RecyclerView? = null
        var loads = 0
        override fun layoutRes() = R.layout.base_fragmnt_list
        override fun viewModelClass() = BaseViewModel::class.java
        override fun initView() {
            listInInitView = requireView().findViewById(R.id.recyclerView)
            // Touching the view model here fails the test if the model is not created before
            // initView.
            mViewModel.showLoading.value = false
        }
        override fun lazyLoadData() {
            loads++
        }
    }

    @Test
    fun theViewAndViewModelAreReadyInInitViewAndDataLoadsOnceOnTheFirstResume() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val page = ListPage()
        activity.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        ShadowLooper.idleMainLooper()
        assertNotNull(page.listInInitView)
        assertEquals(1, page.loads)

        activity.pause().resume()
        assertEquals(1, page.loads)
    }
}
