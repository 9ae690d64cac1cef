/*
 * Keeps the opened pet IDs as one comma-joined string in KeyValueStore and reads it again on every
 * query, so nothing is cached in memory. Opening a pet moves its ID to the end, which makes the
 * last entry the current pet. The limit check lets an already opened pet pass but blocks a new one
 * once MAX_OPENED IDs are stored. Closing a pet removes its ID and deletes it from PetRepository.
 */
package com.soldalin.android.pet

import com.norrovex.lib.storage.KeyValueStore
import com.soldalin.android.floating.data.PetRepository

/**
 * 已打开（在桌面上）的宠物：打开记录、同时打开的数量上限、关闭
 */
class PetOpenManager private constructor() {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PetOpenManager() }

        /** 同时打开的宠物上限：桌面上只有一个宠物窗口（PetRepository 只存一只，currentPetId 只有一个） */
        const val MAX_OPENED = 1

        private const val KEY_OPENED = "opened_pets"
    }

    /** 最近打开的宠物 ID，没有时为空串 */
    val currentPetId: String get() = openedIds().lastOrNull() ?: ""

    fun isOpened(id: String?): Boolean = id != null && openedIds().contains(id)

    /** 这只宠物还没打开，而打开的数量已到上限 */
    fun isLimitReached(id: String?): Boolean = !isOpened(id) && openedIds().size >= MAX_OPENED

    fun openPet(id: String) {
        // Filtering first and then appending keeps the IDs unique and puts this one last; with [a,
        // b], opening a gives [b, a]. MAX_OPENED is not checked here.
        save(openedIds().filter { it != id } + id)
    }

    /**
     * 宠物已打开时关闭它（从桌面宠物中删除）并返回 true；没打开时返回 false
     */
    fun tryClosePet(id: String): Boolean {
        // An ID that is not stored returns false without touching the store or PetRepository.
        if (!isOpened(id)) return false
        save(openedIds().filter { it != id })
        PetRepository.instance.deletePet(id)
        return true
    }

    /**
     * Empty segments are dropped, so a missing key, an empty stored string or stray commas all
     * read as an empty list.
     */
    private fun openedIds(): List<String> =
        KeyValueStore.getInstance().getString(KEY_OPENED)?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()

    private fun save(ids: List<String>) {
        KeyValueStore.getInstance().putString(KEY_OPENED, ids.joinToString(","))
    }
}
