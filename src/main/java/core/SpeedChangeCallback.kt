package core

import drama.DramaManager

// Speed panel choice (kind 1: the drama player): remembered on the DJX helper.
class SpeedChangeCallback(val kind: Int) {
    fun onSpeedChanged(speed: Float) {
        DramaManager.getInstance().djxHelper.speed = speed
    }
}
