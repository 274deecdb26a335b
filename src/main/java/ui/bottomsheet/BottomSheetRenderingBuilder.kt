package ui.bottomsheet

/** The values a [BottomSheetConfig] is made from: the action's and the cancel's callbacks, and the state. */
class BottomSheetRenderingBuilder {
    var onPrimaryClick: () -> Unit = {}
    var onSecondaryClick: () -> Unit = {}
    var sheetState = BottomSheetState("", "", 0, false, null, null, null)
}
