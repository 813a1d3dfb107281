package model

import app.ads.ContentType

// A row of the editable continue-watching list.
class ContinueItem(
    val title: String,
    val imageUrl: String,
    val type: ContentType,
    var selected: Boolean = false
)
