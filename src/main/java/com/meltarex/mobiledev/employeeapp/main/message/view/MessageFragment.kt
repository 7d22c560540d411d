/*
 * Binds the messages screen to MessagePresenter. onCreateView builds the views, the adapter and
 * the dialog before it creates the presenter and asks for the first load, so the callbacks below
 * find them ready. The presenter answers through the MessageView methods: setAdapterItem fills the
 * list, the insert methods add items at its head or tail, and cancelRefresh ends a refresh. The
 * hasList flag decides what a pull and a scroll to the end do.
 */
package com.meltarex.mobiledev.employeeapp.main.message.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.main.message.MessageContract
import com.meltarex.mobiledev.employeeapp.main.message.adapter.MessageAdapter
import com.meltarex.mobiledev.employeeapp.main.message.presenter.MessagePresenter
import com.parse.ParseObject
import es.dmoral.toasty.Toasty

/**
 * The messages tab: the company's messages, newest first. Pull to refresh brings changed and new
 * messages, the end of the list loads the next older page, and coming back from a message clears
 * its "new" badge. The presenter never closes the loading dialog or shows the empty view, so this
 * view does both when a list or a refresh arrives.
 */
class MessageFragment : Fragment(), MessageContract.MessageView {

    private var presenter: MessageContract.MessagePresenter? = null
    private var adapter: MessageAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var emptyView: View? = null
    private var loadingDialog: MaterialDialog? = null
    /**
     * Set when the first list arrives and never cleared. Until then, paging is off and a pull
     * repeats the first load.
     */
    private var hasList = false

    companion object {
        fun newInstance(): MessageFragment = MessageFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_message, container, false)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh)
        emptyView = rootView.findViewById(R.id.empty_view)
        adapter = MessageAdapter(context!!, activity!!)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        recyclerView!!.adapter = adapter
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) is false once
                // the bottom is reached. It can therefore fire on several scroll events while the
                // list sits at its end.
                if (dy > 0 && hasList && !recyclerView.canScrollVertically(1)) {
                    presenter!!.getOldMessage()
                }
            }
        })
        // Newer messages are merged into a list once one exists; before that the first load runs again.
        swipeRefresh!!.setOnRefreshListener {
            if (hasList) presenter!!.getNewerMessage() else presenter!!.getLocalMessages()
        }
        // progress(true, 0) makes an indeterminate spinner. The dialog is built once and reused by
        // showLoadingDialog and hideLoadingDialog.
        loadingDialog = MaterialDialog.Builder(context!!)
                .content(R.string.please_wait)
                .progress(true, 0)
                .build()
        // Created after the adapter and the dialog, because the presenter's callbacks into this
        // view use them.
        presenter = MessagePresenter(this, context!!, this)
        presenter!!.getLocalMessages()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this tab, including the first, so read state is updated after a
        // message has been opened.
        presenter!!.setReadState()
    }

    override fun cancelRefresh() {
        swipeRefresh!!.isRefreshing = false
        hideLoadingDialog()
        // With no list yet, a finished refresh means the first load brought nothing, so the empty
        // view replaces the list.
        if (!hasList) {
            showEmptyList()
        }
    }

    override fun setAdapterItem(messageList: List<ParseObject>) {
        hasList = true
        hideLoadingDialog()
        adapter!!.setData(messageList)
        emptyView!!.visibility = View.GONE
        recyclerView!!.visibility = View.VISIBLE
    }

    override fun insertAdapterNewItem(messageList: List<ParseObject>) {
        adapter!!.insertNewItem(messageList)
        // Existing rows shift down by messageList.size. For example, three new messages animate in
        // at positions 0 to 2.
        adapter!!.notifyItemRangeInserted(0, messageList.size)
    }

    override fun insertAdapterOldItem(messageList: List<ParseObject>) {
        adapter!!.insertOldItem(messageList)
    }

    override fun showEmptyList() {
        emptyView!!.visibility = View.VISIBLE
        recyclerView!!.visibility = View.GONE
    }

    override fun showLoadingDialog() {
        loadingDialog!!.show()
    }

    override fun hideLoadingDialog() {
        // Guarded because cancelRefresh and setAdapterItem both call this, even when the dialog
        // was never shown.
        if (loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    override fun showInfoToast(message: String) {
        Toasty.info(context!!, message, Toast.LENGTH_SHORT).show()
    }
}
