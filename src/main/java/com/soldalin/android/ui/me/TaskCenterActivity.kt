/*
 * Lists tasks and runs the task whose row child is tapped, choosing the action from the task's
 * action field. The list reloads on every resume, so tasks finished on other screens show their
 * new state on return. A finished task claims its gold through getGold, which shows the award
 * dialog and then reloads the list.
 */
package com.soldalin.android.ui.me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorlelor.xxzc.R
import com.soldalin.android.ad.AdLoader
import com.soldalin.android.model.DialogAdInfo
import com.soldalin.android.model.event.JumpPageEvent
import com.soldalin.android.model.task.TaskItem
import com.soldalin.android.pet.TaskManager
import com.soldalin.android.ui.ThirdPartActivity
import com.soldalin.android.ui.adapter.TaskAdapter
import com.soldalin.android.ui.dialog.BannerAdDialog
import com.soldalin.android.ui.me.presenter.TaskPresenter
import com.soldalin.android.app.UiStrings
import com.soldalin.android.util.Navigator
import org.greenrobot.eventbus.EventBus

/**
 * 任务中心：按 TaskItem 的 action 执行任务
 */
@Route(path = "/app/TaskCenterActivity")
class TaskCenterActivity : ThirdPartActivity<TaskPresenter>() {

    private val taskAdapter = TaskAdapter()

    override fun createPresenter(): TaskPresenter = TaskPresenter(this)

    override fun createContentView(parentView: ViewGroup, from: LayoutInflater): View {
        return from.inflate(R.layout.layout_list, parentView, false)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(this@TaskCenterActivity)
            adapter = taskAdapter
        }
        // Only taps on a row's child views start a task, not taps on the row itself.
        taskAdapter.setOnItemChildClickListener { _, _, position -> runTask(taskAdapter.data[position]) }
    }

    override fun onResume() {
        super.onResume()
        presenter?.loadTasks { taskAdapter.setList(it) }
    }

    private fun runTask(item: TaskItem) {
        // Items without a task do nothing.
        val task = item.task ?: return
        when (task.action) {
            "sign", "lottery" -> Navigator.navigate(this, "/app/SignInActivity")
            "video" -> if (!TaskManager.instance.isVideoGoldDone()) {
                // Gold is claimed only if the ad reports true; nothing happens once the video gold
                // task is done.
                AdLoader.loadAd(this, "Video_Gold") { if (it) getGold(task.key) }
            }
            else -> if (task.key == "open_pet" && TaskManager.instance.getOpenPetStatus() != 1) {
                // 去首页打开一只宠物
                EventBus.getDefault().post(JumpPageEvent(JumpPageEvent.ITEM_HOME))
                // This screen closes right after the event is posted, and no gold is claimed on
                // this path.
                finish()
            } else {
                // Other actions, and open_pet once its status is 1, claim gold directly.
                getGold(task.key)
            }
        }
    }

    private fun getGold(key: String) {
        // The award dialog shows first; the reload replaces the list when it arrives.
        presenter?.getTaskGold(key) { award ->
            BannerAdDialog.show(this, DialogAdInfo(UiStrings.text14, UiStrings.text10, award, rightText = UiStrings.text3))
            presenter?.loadTasks { taskAdapter.setList(it) }
        }
    }
}
