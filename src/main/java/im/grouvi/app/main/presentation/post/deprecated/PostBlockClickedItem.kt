/*
 * Lets code in this package use the V2 click item under this name.
 */
package im.grouvi.app.main.presentation.post.deprecated

typealias PostBlockClickedItem = im.grouvi.app.main.presentation.post.recycler.PostBlockClickedItemV2
