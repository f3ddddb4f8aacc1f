/*
 * Queues an I18NBundle for the language's locale on the given AssetManager and later takes the
 * loaded bundle from it. Construction queues the load only in non-release builds; otherwise
 * initBundle must be called before fetchBundle.
 */
package localization

import app.share.AppData
import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.utils.I18NBundle
import com.badlogic.gdx.assets.loaders.I18NBundleLoader
import app.model.Language

class LocalizationBundle(private val assetManager: AssetManager,private var language: Language){
     lateinit var bundleDescriptor : AssetDescriptor<I18NBundle>
     lateinit var bundle : I18NBundle

    init {
        if(!AppData.instance.isRelease) {
            initBundle()
        }
    }


    /**
     * Every language uses one base path; the locale in the loader parameter selects which bundle
     * file is resolved.
     */
    fun createBundle(language: Language) =
        AssetDescriptor(getBundlePath(), I18NBundle::class.java, I18NBundleLoader.I18NBundleParameter(language.locale()))

    fun getBundlePath() : String{
        return "i18/MyBundle"
    }

     /**
      * Needs initBundle to have run first, since bundleDescriptor is lateinit and reading it
      * earlier throws.
      */
     fun fetchBundle(){
         // AssetManager.get fails if loading has not finished.
         bundle = assetManager.get(bundleDescriptor)
    }

    fun initBundle() {
        bundleDescriptor = createBundle(language)
        assetManager.load(bundleDescriptor)
    }

}
