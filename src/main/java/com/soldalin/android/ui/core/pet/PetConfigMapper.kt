/*
 * Turns a PetInfo into PetSettings. Each GIF config entry becomes a PetStateFrame keyed by its
 * state name. The pet detail config values are then passed one by one to a PetSettingsBuilder,
 * together with that frame map. The result is null when the info or its pet detail config is
 * absent.
 */
package com.soldalin.android.ui.core.pet

import com.soldalin.android.model.home.PetInfo
import com.soldalin.android.pet.model.PetSettings
import com.soldalin.android.pet.model.PetSettingsBuilder
import com.soldalin.android.pet.model.PetStateFrame
import pl.droidsonroids.gif.GifDrawable

object PetConfigMapper {
    fun buildPetParams(info: PetInfo?): PetSettings? {
        val frames = mutableMapOf<String, PetStateFrame>()
        // If two entries share a state name, the later one replaces the earlier one in the map.
        // Both offset arguments are fixed at 0.
        info?.gifMapsList?.items()?.forEach { configMap ->
            frames[configMap.stateName()] = PetStateFrame(
                GifDrawable(configMap.gifSource()),
                configMap.width(),
                configMap.height(),
                0,
                0,
                configMap.startDelay(),
                configMap.endDelay(),
                configMap.loopCount()
            )
        }

        // The frame map is filled before this check, so a missing config still returns null after
        // the frames have been built.
        val config = info?.petDetail?.config ?: return null
        val builder = PetSettingsBuilder.create()
        builder.withName(info.id)
        builder.withGravity(config.jumpTime)
        builder.withInterval(config.jumpDistance)
        builder.withFlip(config.mystic)
        builder.withSpeed(config.runSpeed)
        builder.withJitter(config.runTime)
        builder.withWidth(config.climbSpeed)
        builder.withScale(config.flingCoef)
        builder.withDelaySeconds(config.leapTime)
        builder.withSpeedScale(config.fallTime)
        builder.withLoop(config.hasSpecial())
        builder.withStates(frames)
        return builder.build()
    }
}
