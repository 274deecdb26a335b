package picker

/** What the photo picker is asked to show. */
interface PickerInput

/** Images only. */
object ImagesOnlyInput : PickerInput

/** Videos only. */
object VideosOnlyInput : PickerInput

/** Images and videos. */
object AnyMediaInput : PickerInput
