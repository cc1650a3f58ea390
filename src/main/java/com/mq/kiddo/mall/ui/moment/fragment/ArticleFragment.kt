/*
 * Shows a paged, pull-to-refresh list of moment entries requested with mediumType 2, and lets the
 * user long-press a video to save it to the device. initView wires the swipe layout, the
 * RecyclerView with ArticleAdapter, the load-more listener and an observer on momentsResult, and
 * both refresh and load-more go through loadData. curPage and mGmtCreateGreater are shared by
 * loadData, refresh and the observer, so refresh has to reset both before page 1 is requested.
 * Saving a video runs in order: save dialog, guest check, storage permission request, Retrofit
 * download, then a background thread that writes the bytes to a file and passes it to MediaUtil.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseViewModelFragment
import app.util.CommonUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.network.api.DownloadApi
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.adapter.ArticleAdapter
import com.mq.kiddo.mall.ui.moment.viewmodel.MomentViewModel
import com.mq.kiddo.mall.utils.MediaUtil
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.SaveBottomDialog
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.widget.KiddolSwipeRefreshLayout
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * 文章等类型
 */
class ArticleFragment : BaseViewModelFragment<MomentViewModel>() {
    /**
     * Timestamp cursor where 0 means none, so loadData leaves out gmtCreateGreater; otherwise it
     * holds the gmtCreate of the first item in the latest non-empty result.
     */
    private var mGmtCreateGreater = 0L
    override fun layoutRes() = R.layout.fragment_moment_article
    private var mArticleAdapter: ArticleAdapter? = null

    companion object {
        /**
         * Stores pageSource in the arguments bundle; initView reads it back and falls back to an
         * empty string when it is missing.
         */
        fun newInstance(pageSource: String = ""): ArticleFragment {
            val bundle = Bundle()
            bundle.putString("pageSource", pageSource)
            val fragment =
                    ArticleFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The first lazy load goes through refresh, so it starts at page 1 with the cursor cleared.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        refresh()
    }

    private var pageSource = ""

    override fun initView() {
        super.initView()
        // This must run before any loadData call, because every request sends pageSource.
        pageSource = arguments?.getString("pageSource") ?: ""
        initSwipe()
        val rv_moment_content = view!!.findViewById<RecyclerView>(R.id.rv_moment_content)
        rv_moment_content.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The adapter starts empty; the observer fills it with setNewData on page 1 and addData on
        // later pages.
        mArticleAdapter = ArticleAdapter(ArrayList())
        mArticleAdapter?.mListener = object : ArticleAdapter.AdapterClick {
            override fun VideoLongPress(url: String) {
                val dialog = SaveBottomDialog.newInstance(1)
                dialog.show(childFragmentManager, "ARTICLE_SAVE_VIDEO")
                dialog.setOnSaveClickListener(object : SaveBottomDialog.OnSaveClickListener {
                    override fun onSaveClick() {
                        // Guests are sent to phone login instead of downloading, and nothing here
                        // resumes the save after login.
                        if (KiddoApplication.isGuest()) {
                            PhoneLoginActivity.open(
                                requireContext(),
                                true
                            )
                            return
                        } else {
                            val permissionRequest = XXPermissions.with(this@ArticleFragment)
                            permissionRequest.permission("android.permission.WRITE_EXTERNAL_STORAGE")
                            permissionRequest.permission("android.permission.READ_EXTERNAL_STORAGE")
                            permissionRequest.interceptor(PermissionInterceptor())
                            permissionRequest.request(object : OnPermissionCallback {
                                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                    // Continues only when every requested permission was granted,
                                    // so a partial grant does nothing.
                                    if (!all) return
                                    showProgressDialog(null)
                                    val rootFile = File(
                                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                        "Kiddol"
                                    )

                                    // mkdir creates only this last folder level inside the public
                                    // pictures directory.
                                    if (!rootFile.exists()) rootFile.mkdir()

                                    // The file name comes from CommonUtils.buildTimeString with an
                                    // .mp4 suffix.
                                    val videoName = CommonUtils.buildTimeString(StringBuilder(), ".mp4")
                                    val file = File(rootFile, videoName)
                                    // The application context is captured here so the background
                                    // thread can pass it to MediaUtil without calling
                                    // requireContext, which throws once the fragment is detached.
                                    val appContext = requireContext().applicationContext
                                    val retrofit: Retrofit = Retrofit.Builder()
                                        .baseUrl("https://frontapi.shop.example/")
                                        .client(OkHttpClient().newBuilder().build())
                                        .build()
                                    val downloadApi = retrofit.create(DownloadApi::class.java)
                                    // The long-pressed video url is passed to downloadApi.download
                                    // unchanged.
                                    val call = downloadApi.download(url)

                                    call.enqueue(object : Callback<ResponseBody> {
                                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                            // A non-successful response or a null body only closes
                                            // the progress dialog and shows no toast, unlike
                                            // onFailure.
                                            if (!response.isSuccessful || response.body() == null) {
                                                dismissProgressDialog()
                                                return
                                            }
                                            // The copy runs on its own thread because Retrofit
                                            // delivers onResponse on the Android main thread, and
                                            // file I/O there would block the UI.
                                            object : Thread() {
                                                override fun run() {
                                                    var input = response.body()!!.byteStream()
                                                    val length = response.body()!!.contentLength()
                                                    var output: OutputStream? = null
                                                    // saved becomes true only when the read loop reaches
                                                    // end of stream without an exception, and it gates
                                                    // both the album step and the success toast.
                                                    var saved = false
                                                    try {
                                                        output = FileOutputStream(file)
                                                        var readLength = 0L
                                                        // The body is copied in 1 KB chunks, so a 10 MB
                                                        // video takes about 10,240 reads.
                                                        val buffer = ByteArray(1024)
                                                        var len = 0
                                                        while (input.read(buffer).also { len = it } != -1) {
                                                            output.write(buffer, 0, len)
                                                            readLength += len.toLong()
                                                            val currentProgress = (readLength * 100 / length).toInt()
                                                        }
                                                        saved = true
                                                    } catch (e: FileNotFoundException) {
                                                        e.printStackTrace()
                                                    } catch (e: IOException) {
                                                        e.printStackTrace()
                                                    } finally {
                                                        // Each stream is closed in its own try block, so a
                                                        // failure while closing the output still lets the
                                                        // input close.
                                                        try {
                                                            output?.close()
                                                        } catch (e: IOException) {
                                                            e.printStackTrace()
                                                        }
                                                        try {
                                                            input.close()
                                                        } catch (e: IOException) {
                                                            e.printStackTrace()
                                                        }
                                                        // Album registration runs only after both streams
                                                        // are closed, so MediaUtil receives a complete file.
                                                        if (saved) MediaUtil.saveVideoToAlbum(appContext, file)
                                                        dismissProgressDialog()
                                                        // Toast 在主线程 Looper 上显示
                                                        if (saved) Handler(Looper.getMainLooper()).post { ToastUtil.showShortToast("保存成功") }
                                                    }
                                                }
                                            }.start()
                                        }

                                        // No file was opened on a network failure, so this only
                                        // closes the dialog and shows a failure toast.
                                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                            dismissProgressDialog()
                                            ToastUtil.showShortToast("保存失败")
                                        }
                                    })

                                }

                                override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                                }
                            })
                        }
                    }

                })
            }

        }
        // The page number is advanced before loadData so the request asks for the next page, while
        // the cursor kept from the last result is sent with it.
        mArticleAdapter?.setOnLoadMoreListener({
            curPage++
            loadData()
        }, rv_moment_content)
        view!!.findViewById<RecyclerView>(R.id.rv_moment_content).adapter = mArticleAdapter
        // Every emission, null included, stops the refresh spinner, and a null result leaves the
        // list unchanged.
        mViewModel.momentsResult.observe(this) {
            view!!.findViewById<KiddolSwipeRefreshLayout>(R.id.moment_refresh).isRefreshing = false
            if (it == null) return@observe
            if (it.isNotEmpty()) {
                // Recorded as the cursor; for example, after page 1 arrives, the page 2 request
                // filters on the gmtCreate of page 1's first item.
                mGmtCreateGreater = it.first().gmtCreate
                mArticleAdapter?.let { adapter ->
                    if (it.isNotEmpty()) {
                        // Page 1 replaces the list, for example after a pull-to-refresh, and later
                        // pages append; loadMoreComplete then lets the adapter ask for more.
                        if (curPage == 1) {
                            adapter.setNewData(it)
                        } else {
                            adapter.addData(it)
                        }
                        adapter.loadMoreComplete()
                    } else {
                        adapter.loadMoreEnd(true)
                        if (curPage == 1) {
                            adapter.setNewData(null)
                            adapter.setEmptyView(R.layout.empty_moment_common_circle)
                        }
                    }

                }
            } else {
                // An empty result on page 1 clears the list and shows the empty layout; on any
                // page loadMoreEnd stops further load-more requests.
                if (curPage == 1) {
                    mArticleAdapter!!.setNewData(null)
                    mArticleAdapter!!.setEmptyView(R.layout.empty_moment_common_circle)
                }
                mArticleAdapter!!.loadMoreEnd(true)
            }
        }
    }

    private fun initSwipe() {
        // Pull-to-refresh restarts from page 1 through the same path as the first lazy load.
        view!!.findViewById<KiddolSwipeRefreshLayout>(R.id.moment_refresh).setOnRefreshListener {
            refresh()
        }
    }


    private var curPage = 1
    private var pageSize = 5
    private fun loadData() {
        val params = HashMap<String, Any>()
        // currentPage and pageSize page the list; with pageSize 5, page 3 asks for items 11 to 15
        // of the result set.
        params["currentPage"] = curPage
        params["pageSize"] = pageSize
        params["pageSource"] = pageSource
        // mediumType is fixed at 2 for every request this fragment makes.
        params["mediumType"] = 2
        // The cursor is sent only when it is nonzero, so the first request after a refresh has no
        // gmtCreateGreater.
        if (mGmtCreateGreater != 0L) params["gmtCreateGreater"] = mGmtCreateGreater
        mViewModel.getChoiceList(params)
    }

    private fun refresh() {
        // Load-more is switched back on because an earlier empty page may have called loadMoreEnd.
        mArticleAdapter?.setEnableLoadMore(true)
        curPage = 1
        // The cursor is cleared so that page 1 is requested without a timestamp filter.
        mGmtCreateGreater = 0L
        loadData()
    }


    override fun onDestroyView() {
        // Only delegates to the base class, so no view state is cleared here.
        super.onDestroyView()
    }

    /**
     * Tells the base class which view model type to create for mViewModel.
     */
    override fun viewModelClass(): Class<MomentViewModel> = MomentViewModel::class.java

}
