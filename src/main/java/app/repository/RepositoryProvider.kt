/*
 * Returns the shared DramaRepository, created lazily on first call.
 */
package app.repository

import app.ads.DramaRepository

object RepositoryProvider {
    fun dramaRepository(): DramaRepository = DramaRepository.lazyRepo.value
}
