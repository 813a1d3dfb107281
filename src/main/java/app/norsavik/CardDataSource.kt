package app.norsavik

// The subsidy cards shown by NorsaVikFragment's CardAdapter (award items of GoldTask104).
object CardDataSource {
    val cardList: MutableList<Any?> = ArrayList()
}
