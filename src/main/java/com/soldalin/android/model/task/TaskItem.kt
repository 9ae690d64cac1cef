/*
 * Mutable pairing of an optional task with a sign-in flag starting at 1.
 */
package com.soldalin.android.model.task

class TaskItem {

    var task: TaskListEntity.Task? = null
    var isSign: Int? = 1 // 标识是否已签到
}
