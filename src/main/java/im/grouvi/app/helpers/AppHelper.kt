/*
 * Provides app-wide configuration values taken from App.s lookups on R.string keys, each worked
 * out on first access and then reused. Some values use lazy delegates and others use nullable
 * backing fields that the first call fills. Boolean settings go through Kotlin's toBoolean, so
 * only a case-insensitive "true" turns a flag on.
 */
package im.grouvi.app.helpers

import im.grouvi.app.App
import im.grouvi.app.R

object AppHelper {

    private val isCategoriesEditEnabled = false

    val isOrganizationApp by lazy { appType == AppType.ORGANIZATION }
    val postListAdUnitIds by lazy { App.s(R.string.post_list_ad_unit_ids).split(",") }
    val postAdUnitIds by lazy { App.s(R.string.post_ad_unit_ids).split(",") }
    val global by lazy { App.s(R.string.is_global).toBoolean() }
    /**
     * A missing or non-numeric value becomes 0, and isAppPostsEnabled treats 0 as posts being off.
     */
    val postsGroupId by lazy { App.s(R.string.posts_group_id).toLongOrNull() ?: 0L }
    /**
     * The JVM name is changed because a function called getPostsGroupId would clash with the
     * getter generated for the postsGroupId property.
     */
    @JvmName("postsGroupIdValue") fun getPostsGroupId(): Long = postsGroupId
    val isGroupCreationAllowed by lazy { App.s(R.string.group_creation_allowed).toBoolean() }
    val isMandatoryGroupAllowed by lazy { App.s(R.string.mandatory_group_allowed).toBoolean() }

    private var _appId: Long? = null
    private var anonymousGroupsAvailable: Boolean? = null
    private var appLocalized: Boolean? = null
    private var cachedLoginMethods: List<LoginMethod>? = null

    /**
     * toLong throws NumberFormatException on a non-numeric value, and in that case nothing is
     * cached.
     */
    val appId: Long get() = _appId ?: App.s(R.string.app_id).toLong().also { _appId = it }

    internal val appType by lazy {
        // Any value other than exactly "organization" gives REGULAR, and the match is
        // case-sensitive.
        if (App.s(R.string.app_type) == "organization") AppType.ORGANIZATION else AppType.REGULAR
    }

    val isAppPostsEnabled: Boolean get() = postsGroupId != 0L

    fun isCategoriesEditEnabled(): Boolean = isCategoriesEditEnabled

    fun isAnonymousGroupsAvailable(): Boolean {
        if (anonymousGroupsAvailable == null) {
            anonymousGroupsAvailable = App.s(R.string.anonymous_groups_allowed).toBoolean()
        }

        return anonymousGroupsAvailable!!
    }

    fun isAppLocalized(): Boolean {
        if (appLocalized == null) {
            appLocalized = App.s(R.string.has_groups_default_location).toBoolean()
        }

        return appLocalized!!
    }

    fun getLoginMethods(): List<LoginMethod> {
        val cachedLoginMethods = cachedLoginMethods

        if (cachedLoginMethods != null) {
            return cachedLoginMethods
        }

        val supportedLoginMethodsRaw = App.s(R.string.login_methods).split(",")
        val supportedLoginMethods = mutableListOf<LoginMethod>()

        for (loginMethodRaw in supportedLoginMethodsRaw) {
            // Entries that fromRawValue maps to null are dropped. The filtered list is cached even
            // when it is empty.
            val loginMethod = LoginMethod.fromRawValue(loginMethodRaw)

            if (loginMethod != null) {
                supportedLoginMethods.add(loginMethod)
            }
        }

        this.cachedLoginMethods = supportedLoginMethods

        return supportedLoginMethods
    }

    fun getSupportedEmailDomains(): List<String> {
        val emailDomains = mutableListOf<String>()

        // A blank value gives an empty list. Otherwise the entries are kept untrimmed, so "a.com,
        // b.com" gives " b.com" with a leading space.
        if (!App.s(R.string.email_domains).isBlank()) {
            val splitDomains = App.s(R.string.email_domains).split(",")

            if (splitDomains.isNotEmpty()) {
                emailDomains.addAll(splitDomains)
            }
        }

        return emailDomains
    }

    enum class AppType {
        REGULAR, ORGANIZATION
    }

}
