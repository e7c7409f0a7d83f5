package uniffi.tern_mobile

/**
 * Only the space id is passed, so implementers must fetch the changed details themselves.
 */
public interface SpaceObserver {
    
    /**
     * Called when the space with the given id has changed.
     */
    fun `onSpaceChanged`(`spaceId`: kotlin.String)
    
    companion object
}
