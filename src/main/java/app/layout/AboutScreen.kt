/*
 * Shows the app's about page: name, developer byline, version, three action buttons and a row of
 * social-network icons. The widgets are built once at construction and placed again into one table
 * whenever the screen is resized. The base screen's resize calls relayout, which empties that
 * table and reattaches it under the root. It then calls buildLandscape or buildPortrait, which
 * refill the table from the same widget instances. Button clicks are routed by list index to the
 * website, the platform's rate flow or the privacy page, and each is logged as an analytics event;
 * icon clicks hand their social link to the app.
 */
package app.layout

import app.core.GameApp
import app.core.SoundEffect
import app.share.AppData
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import app.model.AnalyticsEvent
import app.model.SocialLink
import com.badlogic.gdx.Gdx
import java.util.Locale

class AboutScreen(main: GameApp, hasBackButton: Boolean) : ResponsiveScreen(main, hasBackButton) {

    private val layout = Table()

    private val titleLabel = Label(AppData.instance.appName, main.assets.skin)
    /**
     * Uppercased with a fixed English locale so the byline's casing does not depend on the
     * device's default locale.
     */
    private val byLabel = Label("By ${AppData.instance.developerInfo.name}".uppercase(Locale.ENGLISH), main.assets.skin, "default-small")
    private val versionLabel = Label(AppData.instance.versionName, main.assets.skin, "default-small")

    /**
     * Titles are tied to actions only by position: the index given to each listener selects the
     * branch in AboutButtonListener.clicked, so reordering this list changes what each button
     * does.
     */
    private val buttons = mutableListOf<TextButton>().apply {
        listOf("VISIT WEBSITE", "RATE US", "PRIVACY POLICY").forEachIndexed { index, title ->
            add(TextButton(title, main.assets.skin).apply {
                addListener(AboutButtonListener(main, index, this))
            })
        }
    }

    private val followLabel = Label("follow for updates", main.assets.skin)

    private val iconTable = Table().apply {
        defaults().pad(10f, 15f, 10f, 15f)
        // One 44x44 icon per configured social link, in config order; the atlas region is looked
        // up by the network enum constant's name in lower case, so each network needs a region
        // with that name.
        AppData.instance.config.socialLinks().forEach {
            val logo = main.assets.gameAtlas.findRegion(it.network.name.lowercase(Locale.ENGLISH))
            add(Image(logo).apply {
                addListener(AboutAvatarListener(main, it))
            }).width(44f).height(44f)
        }
    }

    /**
     * When the platform blocks back navigation, the click sound still plays but the screen stays;
     * otherwise it returns to the settings screen.
     */
    override fun onBack() {
        if (main.platform.isBackBlocked())
        {
            main.playSound(SoundEffect.CLICK)
            return
        }

        main.setScreen(main.settingsScreen)
        main.playSound(SoundEffect.CLICK)
    }

    /**
     * The base relayout empties root and re-adds the 60-unit top panel, so this table gets the
     * remaining height; it is emptied so the build method that follows can refill it without
     * adding duplicates.
     */
    override fun relayout() {
        super.relayout()
        layout.clear()
        root.add(layout)
            .width(orientation.width())
            .height(orientation.height() - 60f)

        main.platform.setStage(stage)
    }

    /**
     * Two-column grid: header rows span both columns, the first two buttons share a row and the
     * third spans both.
     */
    override fun buildLandscape() {
        layout.add(titleLabel).height(40f).padBottom(10f).colspan(2).row()
        layout.add(byLabel).height(30f).padBottom(20f).colspan(2).row()
        layout.add(versionLabel).height(40f).padTop(20f).colspan(2).row()
        layout.add(buttons[0]).width(300f).height(80f)
        layout.add(buttons[1]).width(300f).height(80f).row()
        layout.add(buttons[2]).width(300f).colspan(2).height(80f).row()
        layout.add(followLabel).padTop(10f).height(30f).colspan(2).row()
        layout.add(iconTable).colspan(2).row()
        layout.padBottom(orientation.height() * 0.05f)
    }

    /**
     * Single column with all three buttons stacked, and a larger bottom pad than landscape (20% of
     * the height instead of 5%).
     */
    override fun buildPortrait() {

        layout.add(titleLabel).row()
        layout.add(byLabel).height(30f).padBottom(20f).row()
        layout.add(versionLabel).height(40f).padTop(20f).row()

        buttons.forEach {
            layout.add(it)
                .width(300f)
                .height(80f)
                .row()
        }

        layout.add(followLabel).padTop(15f).height(30f).row()
        layout.add(iconTable)
            .width(orientation.width())
            .row()

        layout.padBottom(orientation.height() * 0.2f)
    }

    /**
     * super.show rebuilds the stage root before the version text is refreshed and the shared
     * transition flag is passed to the app.
     */
    override fun show() {
        super.show()
        versionLabel.setText(AppData.instance.versionName)
        applyDialogFlag()
    }

    /**
     * index is the button's position in the titles list; a value other than 0, 1 or 2 would only
     * play the sound.
     */
    private class AboutButtonListener(
        private val main: GameApp,
        private val index: Int,
        private val button: TextButton
    ) : ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
            when (index) {
                0 -> {
                    Gdx.net.openURI(AppData.instance.developerInfo.websiteUrl)
                    main.logEvent(AnalyticsEvent.ABOUT_SCREEN_WEBSITE_CLICKED, "website", AppData.instance.developerInfo.websiteUrl)
                }
                1 -> {
                    // Passes the stage the button is attached to at the moment of the click.
                    main.platform.rateApp(button.stage)
                    main.logEvent(AnalyticsEvent.ABOUT_SCREEN_RATE_CLICKED)
                }
                2 -> {
                    Gdx.net.openURI(AppData.instance.developerInfo.privacyUrl)
                    main.logEvent(AnalyticsEvent.ABOUT_SCREEN_PRIVACY_CLICKED, "privacy_url", AppData.instance.developerInfo.privacyUrl)
                }
            }
            super.clicked(event, x, y)
        }
    }

    private class AboutAvatarListener(
        private val main: GameApp,
        private val link: SocialLink
    ) : ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
            main.openSocialLink(link)
            super.clicked(event, x, y)
        }
    }
}
