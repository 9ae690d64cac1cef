/*
 * Answers task-progress questions by combining the current user's task data from UserSession with
 * a task list configuration stored through setTaskConfig. getLotteryRemaining returns -999 for
 * missing or empty lottery data, and the lottery helpers compare against its result. Before
 * setTaskConfig is called, results that depend on the configuration fall back: getOpenPetStatus
 * gives 0 instead of 2, and isVideoGoldDone gives false.
 */
package com.soldalin.android.pet

import com.soldalin.android.model.login.UserInfo
import com.soldalin.android.model.task.TaskListEntity

class TaskManager private constructor() {
    private var taskConfig: TaskListEntity? = null

    private fun getTaskData(): UserInfo.TaskData? {
        return UserSession.instance.userInfo?.taskData
    }

    fun getLotteryRemaining(): Int {
        if (getTaskData() == null) return -999
        val canLottery = getTaskData()?.lottery_can
        val doneLottery = getTaskData()?.lottery_already
        // A count of zero allowed and zero done is treated as unavailable, like null. For example,
        // 3 allowed and 1 done returns 2.
        if (canLottery == null || doneLottery == null || (canLottery == 0 && doneLottery == 0)) return -999
        return canLottery - doneLottery
    }

    fun getOpenPetStatus(): Int {
        val openPetCurrent = getTaskData()?.open_pet_curr
        val openPetDone = getTaskData()?.open_pet_over
        if (getTaskData() == null || openPetCurrent == null || openPetDone == null) return 0
        // The result is 1 while current is greater than done. It is 2 when done equals the
        // configured count, for example 2 current, 2 done and a need of 2. Anything else returns
        // 0.
        if (openPetCurrent > openPetDone) return 1
        val needCount = taskConfig?.openPet?.needCount?.toInt()
        return if (openPetDone == needCount) 2 else 0
    }

    fun getVideoGoldTarget(): Int? {
        return taskConfig?.videoGold?.needCount?.toInt()
    }

    fun getVideoGoldOver(): Int {
        return getTaskData()?.video_gold_over ?: 0
    }

    fun isSigned(): Boolean {
        return UserSession.instance.userInfo?.isSign == 1
    }

    fun isLotteryDone(): Boolean {
        return getLotteryRemaining() == 0
    }

    fun isLotteryUnavailable(): Boolean {
        // This differs from isLotteryDone: -999 means no usable data, while 0 means every allowed
        // draw is used.
        return getLotteryRemaining() == -999
    }

    fun isLotteryAlready(): Boolean {
        return getTaskData()?.lottery_already == 2
    }

    fun isVideoGoldDone(): Boolean {
        if (getTaskData() == null) return false
        // 未取到任务配置时视为未完成
        val target = getVideoGoldTarget() ?: return false
        // Example: 3 watched against a target of 3 returns true.
        return getVideoGoldOver() >= target
    }

    fun setTaskConfig(taskConfig: TaskListEntity) {
        this.taskConfig = taskConfig
    }

    companion object {
        private val lazyInstance: kotlin.Lazy<TaskManager> = kotlin.lazy { TaskManager() }
        val instance: TaskManager
            get() = lazyInstance.value
    }
}
