package im.grouvi.app.entity

/**
 * An action offered in the bottom context menus; title is the menu label.
 */
enum class Action(val title: String) {
    SavePost("Save"),
    SharePost("Share"),
    SelectFontSize("Font size"),
    TypeFaceRoboto("Roboto"),
    TypeFaceGeorgia("Georgia"),
    NightModeToggle("Night mode"),
    CopyNumber("Copy number"),
    AddToContacts("Add to contacts"),
    Call("Call"),
    Copy("Copy"),
    Share("Share"),
    ForwardPost("Forward"),
    OpenLink("Open link")
}
