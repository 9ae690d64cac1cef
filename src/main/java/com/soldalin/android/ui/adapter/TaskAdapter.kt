/*
 * Renders the task list, where each row's button label, icon and selected state come from
 * TaskManager rather than from the TaskItem. The three button labels are read from resources in
 * onAttachedToRecyclerView, so rows can only be bound after the adapter is attached. convert picks
 * a bind helper by task key. Taps on the state button are reported as child clicks for the host to
 * handle.
 */
package com.soldalin.android.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorlelor.xxzc.R
import com.norrovex.lib.adapter.recycler.BaseQuickAdapter
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder
import com.soldalin.android.model.task.TaskItem
import com.soldalin.android.pet.TaskManager

/**
 * 任务列表
 */
class TaskAdapter : BaseQuickAdapter<TaskItem, BaseViewHolder>(R.layout.item_task) {

    /**
     * The three labels are shared by all bind helpers and are filled in onAttachedToRecyclerView;
     * reading one before then throws UninitializedPropertyAccessException.
     */
    private lateinit var unFinishedText: String//去完成
    private lateinit var finishedText: String//已完成
    private lateinit var getGoldText: String//领取金币

    init {
        // Registers the state button for child click callbacks, keeping its taps apart from taps
        // on the whole row.
        addChildClickViewIds(R.id.btn_item_task_state)
    }

    override fun convert(helper: BaseViewHolder, item: TaskItem) {
        val task = item.task
        // If task is null, nothing is bound, and a reused row keeps the texts and state of the
        // task it showed before.
        task?.let {
            helper.setText2(R.id.tv_item_task_title, it.title)
            helper.setText2(R.id.tv_item_task_desc, it.desc)
            // 复用的行先隐藏观看次数，只有看视频任务显示
            helper.setVisible(R.id.btn_item_task_count, false)


            // Title, description and the hidden counter are already set for every key above. A key
            // not listed here leaves the button and icon as the reused row last had them.
            when (it.key) {
                "video_gold" -> bindVideoGoldState(helper)
                "signin" -> bindSignInState(helper)
                "open_pet" -> bindOpenPetState(TaskManager.instance.getOpenPetStatus(), helper)
                "sign_card" -> bindSignCardState(helper)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        unFinishedText = adapterContext.getString(R.string.task_go_to_finish)
        finishedText = adapterContext.getString(R.string.task_finished)
        getGoldText = adapterContext.getString(R.string.task_wait_get_gold)
    }

    /**
     * Status 0, 1 and 2 map to go-to-finish, waiting-to-collect and finished. Any other value
     * leaves the button untouched but still sets the icon. This is the only helper that sets the
     * button's text colour and background.
     */
    private fun bindOpenPetState(status: Int, helper: BaseViewHolder) {
        when(status) {
            0 -> {//去完成
                helper.setText2(R.id.btn_item_task_state, unFinishedText)
                helper.setTextColor2(R.id.btn_item_task_state, ContextCompat.getColor(adapterContext, R.color.white))
                helper.setBackgroundRes(R.id.btn_item_task_state, R.drawable.bg_task_not_finish)
            }
            1 -> {//待领取
                helper.setText2(R.id.btn_item_task_state, getGoldText)
                helper.setTextColor2(R.id.btn_item_task_state, ContextCompat.getColor(adapterContext, R.color.white))
                helper.setBackgroundRes(R.id.btn_item_task_state, R.drawable.bg_task_get_gold)
            }
            2 -> {//已完成
                helper.setText2(R.id.btn_item_task_state, finishedText)
                helper.setTextColor2(R.id.btn_item_task_state, ContextCompat.getColor(adapterContext, R.color.C_7275FF))
                helper.setBackgroundRes(R.id.btn_item_task_state, R.drawable.bg_task_finished)
            }
        }

        helper.setImageRes(R.id.iv_item_task_icon, R.drawable.ic_task_open_pet)
    }

    /**
     * The label switches to finished only when TaskManager reports the video task done. The
     * counter is made visible and its format string gets the completed count and the target count
     * as its two arguments.
     */
    private fun bindVideoGoldState(helper: BaseViewHolder) {
        var btnText = unFinishedText
        if (TaskManager.instance.isVideoGoldDone()) {
            btnText = finishedText
        }
        helper.setText2(R.id.btn_item_task_state, btnText)
        helper.setVisible(R.id.btn_item_task_count, true)
        val desc = adapterContext.getString(R.string.me_task_video)
        helper.setText2(R.id.btn_item_task_count, String.format(desc, TaskManager.instance.getVideoGoldOver(), TaskManager.instance.getVideoGoldTarget()))
        helper.setImageRes(R.id.iv_item_task_icon, R.drawable.ic_task_ad_video)

        val tvTaskBtn = helper.requireView<TextView>(R.id.btn_item_task_state)
        // isSelected follows the same done check, so the button's state-based styling matches its
        // label.
        tvTaskBtn.isSelected = TaskManager.instance.isVideoGoldDone()
    }

    /**
     * The description from the item is replaced with a fixed resource string. Signed state drives
     * both the label and isSelected.
     */
    private fun bindSignInState(helper: BaseViewHolder) {
        val btnText = if (TaskManager.instance.isSigned()) {
            finishedText
        } else {
            unFinishedText
        }
        helper.setText2(R.id.btn_item_task_state, btnText)
        helper.setImageRes(R.id.iv_item_task_icon, R.drawable.ic_task_sign_in)
        helper.setText2(R.id.tv_item_task_desc, adapterContext.getString(R.string.me_task_sign_in_desc))
        val tvTaskBtn = helper.requireView<TextView>(R.id.btn_item_task_state)
        tvTaskBtn.isSelected = TaskManager.instance.isSigned()
    }

    /**
     * There are three outcomes. If the lottery is unavailable, the label is go-to-finish and the
     * button is unselected. If it is done, the label is finished and the button is selected.
     * Otherwise the label is go-to-finish and the selected state is not touched.
     */
    private fun bindSignCardState(helper: BaseViewHolder) {
        var btnText = unFinishedText
        if (TaskManager.instance.isLotteryUnavailable()) {
            val tvTaskBtn = helper.requireView<TextView>(R.id.btn_item_task_state)
            tvTaskBtn.isSelected = false
        } else  if (TaskManager.instance.isLotteryDone()) {
            btnText = finishedText
            val tvTaskBtn = helper.requireView<TextView>(R.id.btn_item_task_state)
            tvTaskBtn.isSelected = true
        }
        helper.setText2(R.id.btn_item_task_state, btnText)
        helper.setText2(R.id.tv_item_task_desc, adapterContext.getString(R.string.me_task_sign_card_desc))
        helper.setImageRes(R.id.iv_item_task_icon, R.drawable.ic_task_sign_card)
    }
}
