package app.search

// One page of search results (dramas for branch 0, stories for 1) into the controller's list.
class SearchResultCallback(val requestId: Int, val controller: SearchResultController, val append: Boolean, val branch: Int) {
    fun onResult(list: List<*>?) {
        val items = list.orEmpty()
        controller.loading = false
        controller.page = requestId
        controller.adapter?.submit(items, append)
        controller.updateEmptyView(items.isEmpty() && !append)
    }
}
