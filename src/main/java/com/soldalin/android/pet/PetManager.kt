/*
 * Keeps the pet's stat record in memory and in a cache under the key pet_property_config, plus a
 * random tick threshold that raises a refresh flag. getPetProperty loads the record from the cache
 * only while the field is still null. The sleep, feed and decrease methods read only the field,
 * change one stat by a small step and save it through savePetProperty with isLocalOnly set, so
 * they write only the cache. savePetProperty can also reconcile gold with the user session and
 * post a HatchMenuEvent.
 */
package com.soldalin.android.pet

import com.norrovex.lib.util.CacheManager
import com.soldalin.android.model.appjs.PetPropertyEntity
import com.soldalin.android.model.event.HatchMenuEvent
import org.greenrobot.eventbus.EventBus
import java.util.Random

class PetManager {
    var isRefreshPending = false
    private val maxTicks = 360
    private val minTicks = 180
    private var threshold: Int

    private fun randomThreshold(): Int {
        // nextInt(180) returns 0 to 179, so the result is always 180 to 359.
        return minTicks + Random().nextInt(maxTicks - minTicks)
    }

    fun tick(ticks: Int) {
        // The threshold grows by another 180 to 359 each time the count passes it, so it stays
        // ahead of a rising count. For example, threshold 200 and ticks 201 move it to somewhere
        // from 380 to 559. A count at or below the threshold leaves the flag as it is.
        if (ticks > threshold) {
            threshold += randomThreshold()
            isRefreshPending = true
        }
    }

    private var petProperty: PetPropertyEntity? = null

    fun getPetProperty(): PetPropertyEntity? {
        if (petProperty == null) {
            petProperty = CacheManager.getInstance().getObject(
                "pet_property_config",
                PetPropertyEntity::class.java
            )
        }
        return petProperty
    }

    fun sleep() {
        val rest = petProperty?.rest?.toInt() ?: 0
        if (rest < 100) {
            // The step never takes rest past 100: 98 becomes 100, and 99 becomes 100.
            val step = if (rest > 98) 1 else 2
            petProperty?.rest = rest + step
            savePetProperty(petProperty, false, 0, true, false, false)
        }
    }

    fun resetThreshold() {
        threshold = randomThreshold()
    }

    fun isReady(): Boolean {
        val eat = petProperty?.eat?.toInt() ?: 0
        val wash = petProperty?.wash?.toInt() ?: 0
        val rest = petProperty?.rest?.toInt() ?: 0
        // These are the same limits getStatusCode checks, so isReady is true exactly when that
        // method returns 1014.
        return eat >= 40 && wash >= 30 && rest >= 25
    }

    fun getStatusCode(): Int {
        val eat = petProperty?.eat?.toInt() ?: 0
        val wash = petProperty?.wash?.toInt() ?: 0
        val rest = petProperty?.rest?.toInt() ?: 0
        // Stats are checked in a fixed order, so the first one below its limit picks the code. For
        // example, eat 10 and wash 10 give 1023.
        return when {
            eat < 40 -> 1023
            wash < 30 -> 1024
            rest < 25 -> 1025
            else -> 1014
        }
    }

    fun feed() {
        val eat = petProperty?.eat?.toInt() ?: 0
        if (eat > 0) {
            val rest = petProperty?.rest?.toInt() ?: 0
            // When rest is below 40, eat falls by 2 instead of 1.
            petProperty?.eat = eat - (if (rest < 40) 2 else 1)
            savePetProperty(petProperty, false, 0, true, false, false)
        }
    }

    fun decreaseHeart() {
        val heart = petProperty?.heart?.toInt() ?: 0
        if (heart > 0) {
            petProperty?.heart = heart - 1
            savePetProperty(petProperty, false, 0, true, false, false)
        }
    }

    fun decreaseRest() {
        val rest = petProperty?.rest?.toInt() ?: 0
        if (rest > 0) {
            petProperty?.rest = rest - 1
            savePetProperty(petProperty, false, 0, true, false, false)
        }
    }

    fun decreaseWash() {
        val wash = petProperty?.wash?.toInt() ?: 0
        if (wash > 0) {
            petProperty?.wash = wash - 1
            savePetProperty(petProperty, false, 0, true, false, false)
        }
    }

    fun savePetProperty(
        data: PetPropertyEntity?,
        shouldNotify: Boolean = false,
        delay: Long = 0L,
        isLocalOnly: Boolean = false,
        fromWeb: Boolean = false,
        showToast: Boolean = false
    ) {
        // A null data argument is replaced by a new entity. The cache is written before any early
        // return.
        petProperty = data ?: PetPropertyEntity()
        CacheManager.getInstance().putObject("pet_property_config", petProperty)
        if (isLocalOnly) {
            return
        }
        if (showToast) {
            val session = UserSession.instance
            val oldUser = session.getUserEntity()
            val petGold = petProperty?.userExtra?.gold
            // A zero gold value in the pet config is taken from the user, otherwise the user takes the pet config's value
            if (petGold == 0L) {
                petProperty?.userExtra?.gold = oldUser?.userInfo?.gold ?: 0L
            } else {
                // A null pet gold leaves the user's gold as it was, or sets it to 0 if that is
                // also null.
                oldUser?.userInfo?.gold = petProperty?.userExtra?.gold ?: (oldUser?.userInfo?.gold ?: 0L)
            }
            // This second write stores the gold value after reconciliation.
            CacheManager.getInstance().putObject("pet_property_config", petProperty)
            session.saveUser(oldUser)
        }
        if (shouldNotify) {
            // hatchOutTime comes from the argument, so it is null when data was null, even though
            // the field now holds a new entity.
            EventBus.getDefault()
                .post(HatchMenuEvent(System.currentTimeMillis(), data?.petInfo?.hatchOutTime, delay, fromWeb))
        }
    }

    companion object {
        /**
         * The shared instance is created on first access.
         */
        private val lazyInstance: kotlin.Lazy<PetManager> = kotlin.lazy { PetManager() }
        val instance: PetManager
            get() = lazyInstance.value
    }

    init {
        // Init blocks run after the property initializers above them, so minTicks and maxTicks are
        // already set here.
        threshold = randomThreshold()
    }
}
