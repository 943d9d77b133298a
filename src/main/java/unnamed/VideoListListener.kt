package unnamed

/**
 * Told by a media list when selecting starts or ends (state 2 with the selected count, -1 when it
 * ends) and whether every file is selected.
 */
interface VideoListListener {
    fun onSelectModeChanged(state: Int, position: Int)

    fun onSelectionChanged(count: Int, selected: Boolean)
}
