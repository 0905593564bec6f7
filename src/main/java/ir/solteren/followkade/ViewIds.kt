/*
 * Holds, as compile-time constants, the layout ids that screens find views by, each under the same
 * name as its R.id entry, so callers can write ViewIds.x wherever that id is needed. Because they
 * are const, each value is inlined at its use and each R.id field must itself be a constant.
 */
package ir.solteren.followkade

import com.ariana.booster.R

/**
 * The view ids the screens look up, as R.id values.
 */
object ViewIds {
    const val answer = R.id.answer
    const val avatar = R.id.avatar
    const val back = R.id.back
    /**
     * MainActivity finds the bottom bar by this id on create, on each save and on each back press.
     */
    const val bottomNavigation = R.id.bottomNavigation
    const val categoryTabContainer = R.id.categoryTabContainer
    const val codeInput = R.id.codeInput
    const val contactButton = R.id.contactButton
    /**
     * In the tests, container is both the clickable part of a list row and the checkout form's box
     * of field rows.
     */
    const val container = R.id.container
    const val count = R.id.count
    const val description = R.id.description
    const val discount = R.id.discount
    const val emailError = R.id.emailError
    const val emailInput = R.id.emailInput
    /**
     * The tests use errorState as a screen's whole-page error with its retry button, while
     * errorView is the error under one checkout field.
     */
    const val errorState = R.id.errorState
    const val errorText = R.id.errorText
    const val errorView = R.id.errorView
    const val featuresContainer = R.id.featuresContainer
    const val feature_list = R.id.feature_list
    const val followers = R.id.followers
    const val hintButton = R.id.hintButton
    const val historyTabContainer = R.id.historyTabContainer
    const val icon = R.id.icon
    const val iconImg = R.id.iconImg
    const val iconView = R.id.iconView
    const val image = R.id.image
    const val instaInput = R.id.instaInput
    const val instaInputTitle = R.id.instaInputTitle
    const val linkButton = R.id.linkButton
    const val linkTutorial = R.id.linkTutorial
    const val loginButton = R.id.loginButton
    const val message = R.id.message
    const val nextButton = R.id.nextButton
    const val oldPrice = R.id.oldPrice
    const val orderButton = R.id.orderButton
    const val orderIdValue = R.id.orderIdValue
    const val pack = R.id.pack
    const val packageItem = R.id.packageItem
    const val packageItems = R.id.packageItems
    const val parent = R.id.parent
    const val phoneInput = R.id.phoneInput
    const val postOrder = R.id.postOrder
    const val postUsername = R.id.postUsername
    const val preview = R.id.preview
    const val previousButton = R.id.previousButton
    const val price = R.id.price
    const val priceTitle = R.id.priceTitle
    const val priceValue = R.id.priceValue
    const val progress = R.id.progress
    const val progressbar = R.id.progressbar
    const val question = R.id.question
    const val questionButton = R.id.questionButton
    /**
     * Screen lists are found by recycler, but the list inside a picker dialog by recyclerView, so
     * the two ids are not interchangeable.
     */
    const val recycler = R.id.recycler
    const val recyclerView = R.id.recyclerView
    const val resentButton = R.id.resentButton
    const val retryButton = R.id.retryButton
    const val root = R.id.root
    const val sendButton = R.id.sendButton
    const val service = R.id.service
    const val shareButton = R.id.shareButton
    const val skipButton = R.id.skipButton
    const val startButton = R.id.startButton
    const val stateValue = R.id.stateValue
    const val subtitle = R.id.subtitle
    const val subtitle2 = R.id.subtitle2
    const val subtitleText = R.id.subtitleText
    const val supportTabContainer = R.id.supportTabContainer
    const val tabGroup = R.id.tabGroup
    const val tabLayout = R.id.tabLayout
    const val textField = R.id.textField
    /**
     * title is used both in list rows and as a screen heading, so it must be looked up inside the
     * row or screen view, not the activity.
     */
    const val title = R.id.title
    const val titleText = R.id.titleText
    const val username = R.id.username
    const val usernameError = R.id.usernameError
    const val usernameInput = R.id.usernameInput
    const val viewPager = R.id.viewPager
    const val webView = R.id.webView
}
