package listeners

import app.ads.LoginCallback2
import app.ads.ResultCallback2
import drama.DramaLoadCallback

// Kind 20: the stories asked for by id are handed on as a list to the ResultCallback2.
class DramaCallback2(val kind: Int, val target: ResultCallback2) : LoginCallback2, DramaLoadCallback {
    override fun onDramasLoaded(djxDramas: List<*>) = target.onCsjListLoaded(ArrayList(djxDramas))
    override fun onError(message: String) = target.onCsjListLoaded(ArrayList<Any?>())
}
